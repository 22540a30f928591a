/*
 * Builds the scrollable view for the first in-app message template from message content and a
 * style config. All the work happens in the constructor. It creates the scroller with the
 * activity's theme, fills a vertical LinearLayout with label and image views in the configured
 * component order, then sizes the scroller to half the usable window height. Taps on the content
 * and image-driven relayouts are reported through TemplateCommunicator. Callers read the result
 * with getTemplateView, which returns null once cleanup has run.
 */
package net.dorletia.app.zetacore.inappmessage.inappcomponent.template

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.ContextThemeWrapper
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import net.dorletia.app.zetacore.common.Utils
import net.dorletia.app.zetacore.common.ZTDeviceUtil
import net.dorletia.app.zetacore.inappmessage.ZTInAppMessageScrollerView
import net.dorletia.app.zetacore.inappmessage.inappcomponent.ZTDynamicImageView
import net.dorletia.app.zetacore.inappmessage.inappcomponent.ZTTemplateConfig
import net.dorletia.app.zetacore.inappmessage.inappcomponent.ZTTextView
import net.dorletia.app.zetacore.inappmessage.model.ZTInAppMessageContent
import net.dorletia.app.zetacore.inappmessage.model.ZTUIComponent
import net.dorletia.app.zetacore.inappmessage.model.ZTUIImage
import net.dorletia.app.zetacore.inappmessage.model.ZTUILabel

internal class ZTTemplate01(
    activity: Activity,
    config: ZTTemplateConfig,
    private val inAppMessageContent: ZTInAppMessageContent,
    private val templateCommunicator: TemplateCommunicator
) {
    /**
     * Null before prepareTemplate assigns it and after cleanup. Every method reaches it through a
     * null-checked call.
     */
    private var inAppMessageScrollerView: ZTInAppMessageScrollerView?

    init {
        inAppMessageScrollerView = null
        // Runs during construction, so the view is ready as soon as the object exists.
        prepareTemplate(config, activity)
    }
    fun getTemplateView() : ZTInAppMessageScrollerView? =
        inAppMessageScrollerView

    private fun prepareTemplate(templateConfig:ZTTemplateConfig, activity: Activity)
    {
        val content = inAppMessageContent
        inAppMessageScrollerView = ZTInAppMessageScrollerView(
            ContextThemeWrapper(
                activity,
                activity.theme
            )
        )

        // Runs before sizing because it sets wrap-width layout params on the scroller, and the
        // block below then replaces them.
        setLinearContainer(content, templateConfig)

        val availableHeight = calculateAvailableHeight(activity)
        // The result is a fixed height, not a maximum. For example, a usable height of 2000 px
        // gives the scroller 1000 px even when the content is shorter.
        val allowedInAppHeight = (availableHeight / 2)
        inAppMessageScrollerView?.let { scrollerView ->
            val horizontalPadding = Utils.dpToPx(24, scrollerView.context)
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, allowedInAppHeight).apply {
                // 24 dp margins on the left, right and bottom, and none on top.
                setMargins(horizontalPadding, 0, horizontalPadding, horizontalPadding)
            }
            scrollerView.layoutParams = layoutParams
        }
    }

    /**
     * Returns the window height in pixels minus the top and bottom system bar insets.
     */
    fun calculateAvailableHeight(activity: Activity): Int {
        val screenHeight: Int
        // From API R, the insets come from the window metrics. Ignoring visibility means the bars
        // are subtracted even while hidden.
        if (ZTDeviceUtil.deviceSdkVersion >= Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val windowInsets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars()
            )
            // For example, bounds height 2400 with insets top 100 and bottom 50 gives 2250.
            screenHeight =
                windowMetrics.bounds.height() - windowInsets.top - windowInsets.bottom
        } else {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // When the decor view has no root insets, the ?: 0 fallbacks keep the full display
            // height.
            val insets =
                ViewCompat.getRootWindowInsets(activity.window.decorView)?.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                )
            screenHeight =
                displayMetrics.heightPixels - (insets?.top ?: 0) - (insets?.bottom ?: 0)
        }
        return screenHeight
    }
    fun setLinearContainer(content: ZTInAppMessageContent, config: ZTTemplateConfig) {
        inAppMessageScrollerView?.let { scrollerView ->
            val scrollContent = LinearLayout(scrollerView.context)
            setLinearContainerComponent(scrollContent, content.components, config)
            scrollerView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT)
            val horizontalPadding = Utils.dpToPx(16, scrollerView.context)
            scrollContent.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            // 16 dp padding on the sides and bottom only, so the first child sits flush with the
            // top.
            scrollContent.setPadding(
                horizontalPadding, 0, horizontalPadding, horizontalPadding)
            // Taps on the content area are reported to the communicator as a click.
            scrollContent.setOnClickListener {
                templateCommunicator.onClicked()
            }
            scrollerView.addView(scrollContent)
        }
    }

    private fun setLinearContainerComponent(
        linearLayout: LinearLayout,
        components: List<ZTUIComponent>,
        config: ZTTemplateConfig
    ) {
        linearLayout.orientation = LinearLayout.VERTICAL
        // Components whose type is not in the configured order are placed last.
        val sortedComponents = components.sortedWith(compareBy {
            // With the order [image, title, body], a title component ranks 1 and an unlisted type
            // ranks Int.MAX_VALUE. sortedWith is stable, so components with equal rank keep their
            // input order.
            config.componentOrder.indexOf(it.type).takeIf { index -> index >= 0 } ?: Int.MAX_VALUE
        })
        val views = sortedComponents.mapNotNull { component ->
            when (component) {
                is ZTUILabel -> {
                    // Labels are matched by subtype, not by type. Any other subtype yields null,
                    // and mapNotNull drops it, so that label never appears.
                    when (component.subtype) {
                        ZTInAppTemplate.TITLE -> ZTTextView(
                            linearLayout.context,
                            component.text,
                            config.zTTextStyles[ZTInAppTemplate.TITLE]
                        )
                        ZTInAppTemplate.BODY -> ZTTextView(
                            linearLayout.context,
                            component.text,
                            config.zTTextStyles[ZTInAppTemplate.BODY]
                        )
                        else -> null
                    }

                }
                is ZTUIImage -> ZTDynamicImageView(
                    linearLayout.context,
                    component.url,
                    config.zTImageStyles
                ) {
                    // The image view calls this back. It re-lays out the scroller and notifies the
                    // host, so size changes caused by the image reach the host.
                    refreshLayout()
                }
                else -> null
            }
        }
        // Views are added in sorted order, and that order is the top-to-bottom order in the
        // vertical layout.
        views.forEach {
            linearLayout.addView(it)
        }
    }

    fun refreshLayout() {
        // After cleanup the view is null, so only the communicator below is notified.
        inAppMessageScrollerView?.requestLayout()
        templateCommunicator.onLayoutRefresh()
    }
    fun cleanup() {
        // Only drops this object's reference. The view stays attached to any parent that already
        // holds it.
        inAppMessageScrollerView = null
    }
}
