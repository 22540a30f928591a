/*
 * Shows in-app messages as a bottom-anchored dialog over whichever activity is current, and keeps
 * that dialog alive across rotation and activity recreation. The class registers for activity
 * lifecycle callbacks to track the current activity through a weak reference, and for an
 * orientation listener to detect rotation. showAlertDialog builds a template view from the
 * message's templateId, wraps it in a rounded container, shows it in an AlertDialog, styles the
 * window and slides it up. canShowInAppMessage gates this, so one dialog is shown at a time.
 * Template actions come back through communicator, and the dismiss listener resets shared state
 * and frees template instances.
 */
package net.dorletia.app.zetacore.inappmessage

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import java.lang.ref.WeakReference

import kotlin.math.max

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import net.dorletia.app.zetacore.R
import net.dorletia.app.zetacore.common.Utils
import net.dorletia.app.zetacore.inappmessage.inappcomponent.ZTLayoutStyle
import net.dorletia.app.zetacore.inappmessage.inappcomponent.ZTTemplateConfig
import net.dorletia.app.zetacore.inappmessage.inappcomponent.template.TemplateCommunicator
import net.dorletia.app.zetacore.inappmessage.inappcomponent.template.ZTInAppTemplate
import net.dorletia.app.zetacore.inappmessage.inappcomponent.template.ZTTemplate01
import net.dorletia.app.zetacore.inappmessage.inappcomponent.template.ZTTemplateEmail
import net.dorletia.app.zetacore.inappmessage.model.ZTInAppWebViewConfig
import net.dorletia.app.zetacore.inappmessage.model.ZTUIInput
import net.dorletia.app.zetacore.ui.ZTHtmlActivity

open class ZTInAppMessageUICommunicator(context: Context) :
    ZTInAppMessageHandler,
    Application.ActivityLifecycleCallbacks {

    /**
     * Weak so that a destroyed activity can still be collected; it is replaced in
     * onActivityCreated and onActivityResumed and cleared when that same activity is destroyed.
     */
    var currentActivityRef: WeakReference<Activity>? = null
    private val applicationContext: Context

    private val mainScope = MainScope()

    open var inAppCommunicatorListener: ZTInAppCommunicatorListener? = null
    var inAppDialog: AlertDialog? = null
    /**
     * The gate for showAlertDialog: it is closed as soon as a show starts and reopened by the
     * dismiss listener or just before a rotation-driven re-show.
     */
    var canShowInAppMessage = true
    private var ztInAppWebViewConfig: ZTInAppWebViewConfig? = null

    private var currentTemplateEmail:ZTTemplateEmail? = null
    private var currentTemplate01: ZTTemplate01? = null
    private var inAppMessageScrollerView: ZTInAppMessageScrollerView? = null

    /**
     * -1 is the unset value that handleOrientationChange treats as always different; init replaces
     * it with the configuration orientation right away.
     */
    private var lastKnownOrientation: Int = -1
    /**
     * Reports sensor angles, so it fires many times per physical rotation; handleOrientationChange
     * filters these down to real configuration changes.
     */
    private val orientationEventListener: OrientationEventListener

    // Property to store the content of inappmessage.
    var inAppMessageContent: ZTInAppUIMessage? = null

    init {
        // Registration only happens when the application context is an Application; otherwise
        // currentActivityRef stays null unless set directly, and showAlertDialog returns early.
        applicationContext = context.applicationContext
        (applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
        // Initialize last known orientation
        lastKnownOrientation = applicationContext.resources.configuration.orientation
        // Listen for device orientation changes
        orientationEventListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                // ORIENTATION_UNKNOWN is reported when the device lies flat or the angle can't be
                // read.
                if (orientation == ORIENTATION_UNKNOWN) return
                handleOrientationChange()
            }
        }
        orientationEventListener.enable()
    }

    /**
     * Handed to every template instance; each action ends in dismissing the dialog except
     * onLayoutRefresh, which only reposts a layout pass.
     */
    val communicator: TemplateCommunicator = object : TemplateCommunicator {
        override fun onClicked() {
            inAppMessageContent?.let { inAppCommunicatorListener?.onClicked(it) }
            inAppDialog?.dismiss()
        }

        override fun onSubmit(email: String) {
            inAppMessageContent?.let { inApp ->
                val emailInput = inApp.content.components.firstOrNull { it is ZTUIInput && it.subtype == "email" } as? ZTUIInput
                emailInput?.email = email

                inAppCommunicatorListener?.onClicked(inApp)
            }
            inAppDialog?.dismiss()
        }

        override fun onDismiss() {
            inAppDialog?.dismiss()
        }

        override fun onLayoutRefresh() {
            inAppDialog?.let { dialog ->
                val window = dialog.window
                if (window != null) {
                    val decorView = window.decorView
                    // Posting defers the relayout to the decor view's queue, and the decor view's
                    // first child is asked to lay out again as well.
                    decorView.post {
                        decorView.requestLayout()
                        (decorView as? ViewGroup)?.getChildAt(0)?.requestLayout()
                    }
                }
            }
        }
    }

    /**
     * Compares configuration orientations, not sensor angles. For example, after turning from
     * portrait (1) to landscape (2), the first callback stores 2 and rebuilds the dialog, and
     * every later callback in landscape returns early.
     */
    internal fun handleOrientationChange() {
        val activity = getCurrentActivity()
        // Get current orientation
        val currentOrientation = activity?.resources?.configuration?.orientation
            ?: applicationContext.resources.configuration.orientation

        // Check if application is already running on specific orientation
        if (lastKnownOrientation != -1 && lastKnownOrientation == currentOrientation) {
            return
        } else {
            lastKnownOrientation = currentOrientation
        }

        if (inAppDialog?.isShowing == true) {
            inAppMessageContent?.let { messageContent ->
                // Dismiss and clean up current dialog
                inAppDialog?.setOnDismissListener(null)
                inAppDialog?.dismiss()
                cleanupTemplateInstances()
                inAppDialog = null

                // Get the current activity context for showing the recreated dialog
                val currentActivity = getCurrentActivity()
                // runOnUiThread plus a post on the decor view delay the re-show until the
                // dismissal above has been processed.
                currentActivity?.runOnUiThread {
                    // Post to let the cleanup finish before recreating
                    getCurrentActivity()?.window?.decorView?.post {
                        messageContent?.let {
                            // showAlertDialog rejects calls while the gate is closed, so it is
                            // reopened here; isRotated true keeps onAppeared from being reported a
                            // second time.
                            canShowInAppMessage = true
                            showAlertDialog(it,true)
                        }
                    }
                }
            }
        }
    }

    private fun getCurrentActivity(): Activity? = currentActivityRef?.get()

    /**
     * Returns silently when the gate is closed, no activity is tracked, or the activity is
     * finishing or destroyed. The gate closes before the coroutine is launched, so a second call
     * that arrives before the dialog appears is rejected.
     */
    override fun showAlertDialog(zTInAppUIMessage: ZTInAppUIMessage, isRotated: Boolean) {
        if (!canShowInAppMessage) return
        val activity = getCurrentActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed || !canShowInAppMessage) return
        canShowInAppMessage = false

        // MainScope dispatches on the main thread, so the dialog is built there even if this is
        // called from elsewhere.
        mainScope.launch {
            val oldContext: Context =
                ContextThemeWrapper(activity, R.style.MyTransparentDialogTheme)
            val dialogBuilder = AlertDialog.Builder(oldContext)

            // Stored before building so that the communicator callbacks and the dismiss listener
            // can reach the message.
            inAppMessageContent = zTInAppUIMessage

            // Only config.layout is used after this, for the container's corner radius.
            var (view, config) = setTemplateView(zTInAppUIMessage.content.templateId, activity, zTInAppUIMessage)
            val container = createContainerView(view, oldContext, config.layout)

            showDialog(dialogBuilder, container, isRotated)
            inAppDialog?.setOwnerActivity(activity)
        }
    }

    /**
     * Every branch returns template01Config, and unknown ids fall back to template 01. The created
     * template is kept in a field so cleanupTemplateInstances can release it later.
     */
    internal fun setTemplateView(
        templateId: String, activity: Activity, inAppMessageContent: ZTInAppUIMessage
    ): Pair<View, ZTTemplateConfig> {
        val view: View
        var config: ZTTemplateConfig
        when (templateId) {
            "zt-template-01" -> {
                config = ZTInAppTemplate.template01Config
                currentTemplate01 = ZTTemplate01(
                    activity,
                    config,
                    inAppMessageContent.content,
                    communicator
                )
                view = currentTemplate01!!.getTemplateView() as ZTInAppMessageScrollerView
                config = ZTInAppTemplate.template01Config
            }

            "zt-template-form-email" -> {
                currentTemplateEmail = ZTTemplateEmail(
                    activity, inAppMessageContent.content, communicator
                )

                view = currentTemplateEmail!!.templateView as ConstraintLayout
                config = ZTInAppTemplate.template01Config // Map to 01 for further styles
            }

            else -> {
                config = ZTInAppTemplate.template01Config
                currentTemplate01 = ZTTemplate01(
                    activity,
                    config,
                    inAppMessageContent.content,
                    communicator
                )
                view = currentTemplate01!!.getTemplateView() as ZTInAppMessageScrollerView
                config = ZTInAppTemplate.template01Config
            }
        }
        return Pair(view, config)
    }

    internal fun createContainerView(view: View, context: Context, layoutStyle: ZTLayoutStyle): FrameLayout {
        val container =
            FrameLayout(context).apply {
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                background = GradientDrawable().apply { cornerRadius = Utils.dpToPx(layoutStyle.cornerRadius, context).toFloat() }
                // Clipping to the outline of the rounded background makes the template's corners
                // follow the radius.
                clipToOutline = true
            }
        // Remove view from its current parent, if any, to avoid a crash when adding it
        if (view.parent != null) (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return container
    }

    /**
     * Builds and shows the dialog, then styles its window, animates it in and attaches the dismiss
     * listener. It closes the gate and stores the dialog last; isRotated only decides whether
     * onAppeared is reported.
     */
    fun showDialog(dialogBuilder: AlertDialog.Builder, container: FrameLayout, isRotated: Boolean = false) {
        container.let {
            dialogBuilder.setView(it)
            val dialog = dialogBuilder.create()
            dialog.show()

            dialog.window?.let { window ->
                configureDialogWindow(window, container)
            }

            animateDialog(it)

            // The only place that reports onDismissed and reopens the gate for the next message;
            // handleOrientationChange and onActivityDestroyed remove it before dismissing, so
            // those paths skip this reset.
            dialog.setOnDismissListener {
                inAppMessageContent?.let { data -> inAppCommunicatorListener?.onDismissed(data) }
                inAppMessageContent = null // reset content once closed
                canShowInAppMessage = true
                inAppDialog = null
                cleanupTemplateInstances()
            }
            canShowInAppMessage = false
            inAppMessageContent?.let { data -> if(!isRotated) inAppCommunicatorListener?.onAppeared(data) }
            inAppDialog = dialog
        }

    }

    /**
     * Starts 1000px below its resting place and moves to 0 over 400ms; the overshoot interpolator
     * passes 0 slightly before settling, which gives a small bounce.
     */
    fun animateDialog(container: View) {
        container.translationY = 1000f
        ObjectAnimator.ofFloat(container, "translationY", 0f).apply {
            duration = 400
            interpolator = OvershootInterpolator()
            start()
        }
    }

    fun configureDialogWindow(window: Window, container: FrameLayout) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // With decor fitting turned off, the dialog draws behind the system bars, so the insets
        // listener below pads the content by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val params = window.attributes
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // Bottom gravity with full width and a y offset of 0 pins the dialog to the screen's
        // bottom edge.
        params.gravity = Gravity.BOTTOM or Gravity.CENTER

        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.y = 0

        window.attributes = params

        // Pad the container so it stays clear of the navigation bar and display cutout
        ViewCompat.setOnApplyWindowInsetsListener(container) { v, insets ->
            val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())

            val bottomMargin = navBarInsets.bottom
            // Each side takes the larger of the navigation-bar and cutout insets. For example, a
            // left nav bar of 0 and a left cutout of 80 give 80px of left padding; the bottom gets
            // the nav bar height plus 8dp.
            val horizontalPadding = max(navBarInsets.left, cutoutInsets.left)
            val rightPadding = max(navBarInsets.right, cutoutInsets.right)

            v.setPadding(horizontalPadding, 0, rightPadding, bottomMargin + Utils.dpToPx(8, v.context))
            insets
        }

// Force initial insets to be applied
        window.decorView.post {
            ViewCompat.requestApplyInsets(container)
        }
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    override fun setInAppLifeCycle(inAppCommunicatorListener: ZTInAppCommunicatorListener) {
        this.inAppCommunicatorListener = inAppCommunicatorListener
    }

    /**
     * Every newly created activity becomes the current one, and the gate reopens unless a dialog
     * is still showing. When the activity restores "dialog_shown" as true, the message that is
     * still held is shown again with isRotated true, so onAppeared is not repeated.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val wasDialogShown = savedInstanceState?.getBoolean("dialog_shown")
        canShowInAppMessage = inAppDialog?.isShowing != true
        currentActivityRef = WeakReference(activity)

        // Check if dialog was shown before restore and recreate
        if (wasDialogShown == true && canShowInAppMessage) {
            inAppMessageContent?.let {
                showAlertDialog(it,true)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivityRef = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Read back by onActivityCreated when this activity is recreated.
        outState.putBoolean("dialog_shown", inAppDialog?.isShowing == true)
    }

    /**
     * For the tracked activity, the dialog is dismissed without its listener, so
     * inAppMessageContent survives for a possible recreate, and the gate stays closed until
     * another activity is created. For any other activity that owns the dialog, a normal dismissal
     * runs the listener.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivityRef?.get() == activity) {
            cleanupTemplateInstances()
            inAppDialog?.setOnDismissListener(null)
            inAppDialog?.dismiss()
            inAppDialog = null
            canShowInAppMessage = false
            currentActivityRef?.clear()
            currentActivityRef = null
            inAppMessageScrollerView = null
        } else if (inAppDialog?.ownerActivity == activity) {
            inAppDialog?.dismiss()
        }
    }

    /**
     * The fields are nulled after cleanup, so each template instance is cleaned up at most once.
     */
    private fun cleanupTemplateInstances() {
        currentTemplateEmail?.cleanup()
        currentTemplateEmail = null
        currentTemplate01?.cleanup()
        currentTemplate01 = null
    }

    /**
     * Uses the current activity both to reach the UI thread and to start the intent; if none is
     * tracked, nothing happens.
     */
    override fun launchExternalBrowser(deeplinkUrl: String) {
        getCurrentActivity()?.runOnUiThread {
            val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(deeplinkUrl) }
            try {
                getCurrentActivity()?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No installed app handles this link.
            }
        }
    }

    override fun setInAppWebViewConfig(ztInAppWebViewConfig: ZTInAppWebViewConfig) {
        this.ztInAppWebViewConfig = ztInAppWebViewConfig
    }

    /**
     * Opens the URL in ZTHtmlActivity and passes the last config given to setInAppWebViewConfig,
     * which is null if it was never set.
     */
    override fun launchHtmlActivity(deeplinkUrl: String) {

        val activity = getCurrentActivity()
        if (activity == null) {
            return
        }

        val intent = Intent(activity, ZTHtmlActivity::class.java)
        intent.putExtra("web_url", deeplinkUrl)
        intent.putExtra("in-app_web_view_config", ztInAppWebViewConfig)
        activity.startActivity(intent)
    }

    companion object {

        @Volatile
        var instance: ZTInAppMessageUICommunicator? = null
        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists. Only
         * the first caller's context is used, and contexts passed later are ignored.
         */
        fun getInstance(context: Context): ZTInAppMessageHandler = instance ?: synchronized(this) { instance ?: ZTInAppMessageUICommunicator(context).also { instance = it } }
    }
}
