/*
 * Shows a server-driven toggle button whose checked state is kept in step with a Session entry in
 * both directions. Props come either from an Epoxy model, filled by the builder extension, or from
 * create, which calls the same setters on a new view and then runs onAfterPropSet itself. A user
 * toggle goes through the wrapper listener, which writes the new Boolean into the session before
 * forwarding it. A session change under the same key comes back through onAfterPropSet's observer
 * and sets isChecked. The session and key must be stored before onAfterPropSet runs, because the
 * observer is registered with them.
 */
package com.brarilio.android.sdui.prism.ui.view

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.brarilio.android.dls.button.ButtonToggle
import com.brarilio.android.mosaic.session.Session
import com.brarilio.android.sdui.util.bindViewScopeToLifecycle
import com.brarilio.android.sdui.util.observeSession
import com.fullstory.FS
import com.google.android.material.button.MaterialButton
import com.brarilio.android.sdui.prism.ui.model.ButtonToggle as PrismUiButtonToggle

@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_WRAP_HEIGHT)
class SduiPrismButtonToggleView @JvmOverloads constructor(context: Context) : ButtonToggle(context) {

    /**
     * Holds the wrapper that listener installs, not the caller's listener, so the wrapper can be
     * removed when a null listener arrives.
     */
    private var listener: MaterialButton.OnCheckedChangeListener? = null
    private var session: Session? = null
    /**
     * Session key this toggle mirrors; while it is null, the wrapper writes nothing to the
     * session.
     */
    private var sessionStateKey: String? = null

    init {
        // Runs once, just before the next draw, so the isEnabled handed to setSpringIcon reflects
        // any props set since construction.
        doOnPreDraw {
            setSpringIcon(this, isEnabled)
        }
    }

    @ModelProp
    fun text(text: String?) {
        this.text = text
    }

    @ModelProp
    fun icon(@DrawableRes icon: Int) {
        // -1 means no icon, so the drawable is cleared rather than looked up.
        this.icon = if (icon == -1) null else FS.Resources_getDrawable(context, icon)
    }

    @ModelProp
    fun startIcon(@DrawableRes startIcon: Int) {
        this.startIcon = if (startIcon == -1) null else FS.Resources_getDrawable(context, startIcon)
    }

    @ModelProp
    fun endIcon(@DrawableRes endIcon: Int) {
        this.endIcon = if (endIcon == -1) null else FS.Resources_getDrawable(context, endIcon)
    }

    @ModelProp
    fun checked(checked: Boolean) {
        isChecked = checked
    }

    @CallbackProp
    fun listener(listener: MaterialButton.OnCheckedChangeListener?) {
        if (listener == null) {
            // Removes the previously installed wrapper, if there is one; the caller's listener was
            // never added directly.
            this.listener?.let(this::removeOnCheckedChangeListener)
            this.listener = null
        } else {
            // Mirrors the checked state into the session before forwarding it.
            val wrapper = MaterialButton.OnCheckedChangeListener { button, isChecked ->
                sessionStateKey?.let { key -> session?.put(key, isChecked) }
                listener.onCheckedChanged(button, isChecked)
            }
            this.listener = wrapper
            addOnCheckedChangeListener(wrapper)
        }
    }

    @AfterPropsSet
    fun onAfterPropSet() {
        // The session is captured at this call, while sessionStateKey is read on each change; with
        // a stored true under the matching key, checked(true) runs, and a null read leaves the
        // state untouched.
        observeSession(session) { key ->
            if (key == sessionStateKey) {
                get(key, Boolean::class)?.let(::checked)
            }
        }
    }

    @ModelProp
    fun setSession(session: Session?) {
        this.session = session
    }

    @ModelProp
    fun setSessionStateKey(sessionStateKey: String?) {
        this.sessionStateKey = sessionStateKey
    }

    @ModelProp
    fun setParentLifecycle(lifecycle: Lifecycle) {
        bindViewScopeToLifecycle(lifecycle)
    }

    companion object {
        fun create(
            context: Context,
            model: PrismUiButtonToggle,
            listener: MaterialButton.OnCheckedChangeListener,
            session: Session?,
            lifecycle: Lifecycle
        ) =
            SduiPrismButtonToggleView(context).apply {
                // -1 is the no-icon value that the icon setters expect.
                startIcon(model.startIcon ?: -1)
                endIcon(model.endIcon ?: -1)
                // Text wins over icon: a title of "  " is blank, so the icon is used instead, and
                // when both are missing neither is set.
                model.text.takeUnless(String?::isNullOrBlank)
                    ?.also(::text)
                    ?: kotlin.run {
                        model.icon
                            ?.also(::icon)
                    }
                checked(model.checked)
                listener(listener)
                setSession(session)
                setSessionStateKey(model.sessionStateKey)
                setParentLifecycle(lifecycle)
                // Called by hand because no Epoxy model drives this view; it has to come after
                // setSession and setSessionStateKey.
                onAfterPropSet()
            }

        fun SduiPrismButtonToggleViewModelBuilder.create(
            model: PrismUiButtonToggle,
            listener: MaterialButton.OnCheckedChangeListener,
            session: Session?,
            lifecycle: Lifecycle,
        ) {
            // Sets the same prop values as create, but Epoxy applies them and calls onAfterPropSet
            // itself.
            id(model.id)
            startIcon(model.startIcon ?: -1)
            endIcon(model.endIcon ?: -1)
            model.text.takeUnless(String?::isNullOrBlank)
                ?.also(::text)
                ?: kotlin.run {
                    model.icon
                        ?.also(::icon)
                }
            checked(model.checked)
            listener(listener)
            session(session)
            sessionStateKey(model.sessionStateKey)
            parentLifecycle(lifecycle)
        }
    }
}
