/*
 * Wraps a design-system TextInputView in a FrameLayout for a server-driven text field and keeps
 * its text in step with a Session entry. init builds the inner input from a style, and every other
 * field setter goes through the nullable view, so each one only takes effect after init. Text and
 * focus changes go to the supplied OnTextChangedListener. Session changes under sessionKey come
 * back through onAfterPropSet and overwrite the shown text. Recycling drops both the inner input
 * and the session binding. create sets the same props as the Epoxy builder, then runs
 * onAfterPropSet and a deferred height adjustment itself.
 */
package com.brarilio.android.sdui.prism.ui.view

import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.brarilio.android.dls.fields.TextInputView
import com.brarilio.android.mosaic.session.Session
import com.brarilio.android.sdui.prism.ui.action.OnTextChangedListener
import com.brarilio.android.sdui.prism.ui.model.FieldBasic
import com.brarilio.android.sdui.util.bindViewScopeToLifecycle
import com.brarilio.android.sdui.util.observeSession
import com.fullstory.FS

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class SduiPrismFieldBasicView @JvmOverloads constructor(context: Context) : FrameLayout(context) {

    /**
     * Inner input created by init and removed by reset.
     */
    private var view: TextInputView? = null

    private var session: Session? = null
    /**
     * Session key whose String value is shown as the field text.
     */
    private var sessionKey: String? = null

    @ModelProp
    fun init(@StyleRes viewStyle: Int) {
        // Clears the old input first, so repeated init calls keep only the newest TextInputView.
        reset()
        view = TextInputView(
            context = context,
            style = viewStyle
        ).also { addView(it) }
    }

    @ModelProp
    fun startIcon(@DrawableRes icon: Int) {
        view?.setStartIcon(if (icon == -1) null else FS.Resources_getDrawable(context, icon))
    }

    @ModelProp
    fun endIcon(@DrawableRes icon: Int) {
        view?.setEndIcon(if (icon == -1) null else FS.Resources_getDrawable(context, icon))
    }

    @ModelProp
    fun label(label: String) {
        view?.setLabel(label)
    }

    @ModelProp
    fun text(text: String) {
        view?.setText(text)
    }

    @ModelProp
    fun placeholder(placeholder: String) {
        view?.setPlaceholder(placeholder)
    }

    @ModelProp
    fun hint(hint: String) {
        view?.setHint(hint)
    }

    @ModelProp
    fun description(description: String) {
        view?.setDescription(description)
    }

    @ModelProp
    fun errorMessage(message: String) {
        view?.setErrorText(message)
    }

    @ModelProp
    fun disabled(disabled: Boolean) {
        // Inverted: disabled set to true makes the input not enabled.
        view?.isEnabled = disabled.not()
    }

    @ModelProp
    fun session(session: Session?) {
        this.session = session
    }

    @ModelProp
    fun sessionKey(sessionKey: String?) {
        this.sessionKey = sessionKey
    }

    @ModelProp
    fun lifecycle(lifecycle: Lifecycle) {
        bindViewScopeToLifecycle(lifecycle)
    }

    @ModelProp
    fun textChangedListener(listener: OnTextChangedListener) {
        // One listener object receives both text edits and focus changes. It is attached to the
        // inner input, so reset's removal of that input takes the listener with it.
        view?.addTextChangedListener(listener)
        view?.setOnFocusChangeListener(listener)
    }

    @AfterPropsSet
    fun onAfterPropSet() {
        // The session is captured here and sessionKey is read on each change; when the matching
        // key holds "12" the field shows 12, and a null read leaves the text as it is.
        observeSession(session) { key ->
            if (key != sessionKey) return@observeSession
            view?.let { view ->
                get(key, String::class)?.also(view::setText)
            }
        }
    }

    @OnViewRecycled
    fun onViewRecycled() {
        reset()
        // Clears the session and key as well, so the observer has no key to match until new props
        // arrive.
        resetSession()
    }

    private fun reset() {
        view?.also { removeView(it) }
        view = null
    }

    private fun resetSession() {
        session = null
        sessionKey = null
    }

    private fun updateLayoutParams() {
        // Deferred to pre-draw, when the view has layout params to update; only create calls this.
        doOnPreDraw {
            updateLayoutParams {
                height = LayoutParams.WRAP_CONTENT
            }
        }
    }

    companion object {
        fun create(
            context: Context,
            model: FieldBasic,
            session: Session?,
            lifecycle: Lifecycle,
            listener: OnTextChangedListener,
        ) = SduiPrismFieldBasicView(context)
            .apply {
                init(model.style.viewStyle)
                startIcon(model.startIcon ?: -1)
                endIcon(model.endIcon ?: -1)
                disabled(model.isDisabled)
                description(model.description)
                hint(model.hint)
                label(model.label)
                // A null error message is passed on as an empty string.
                errorMessage(model.errorMessage.message ?: "")
                model.resolveTextAndPlaceholder {
                    // Text and placeholder here come from resolveWithSession, given the session
                    // and state key. The this@apply prefix makes the calls reach the view's own
                    // setters rather than names in the lambda receivers.
                    resolveWithSession(
                        session,
                        model.sessionStateKey
                    ) {
                        this@apply.text(text)
                        this@apply.placeholder(placeholder)
                    }
                }

                session(session)
                sessionKey(model.sessionStateKey)
                lifecycle(lifecycle)
                textChangedListener(listener)
                // Must follow session and sessionKey, because the observer is registered with the
                // session stored at this point.
                onAfterPropSet()
                updateLayoutParams()
            }

        fun SduiPrismFieldBasicViewModelBuilder.create(
            model: FieldBasic,
            session: Session?,
            lifecycle: Lifecycle,
            listener: OnTextChangedListener,
        ) {
            // Epoxy calls onAfterPropSet itself for models built here; updateLayoutParams is not
            // applied on this path.
            id(model.id)
            startIcon(model.startIcon ?: -1)
            endIcon(model.endIcon ?: -1)
            init(model.style.viewStyle)
            disabled(model.isDisabled)
            description(model.description)
            hint(model.hint)
            label(model.label)
            errorMessage(model.errorMessage.message ?: "")
            model.resolveTextAndPlaceholder {
                resolveWithSession(
                    session,
                    model.sessionStateKey
                ) {
                    this@create.text(text)
                    this@create.placeholder(placeholder)
                }
            }
            session(session)
            sessionKey(model.sessionStateKey)
            lifecycle(lifecycle)
            textChangedListener(listener)
        }
    }
}
