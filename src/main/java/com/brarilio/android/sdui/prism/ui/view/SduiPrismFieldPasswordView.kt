/*
 * Builds a password text field for server-driven screens by wrapping a design-system TextInputView
 * in a FrameLayout and passing each model property on to it. The inner view is created by init, so
 * every other view-backed setter does nothing until init has run, and both create functions call
 * init before the rest. The session and key setters only store their values, which onAfterPropSet
 * then uses to push session values into the field text. On the Epoxy path, onAfterPropSet and
 * recycling come from annotations, while the standalone create calls onAfterPropSet and the
 * layout-params update itself.
 */
package com.brarilio.android.sdui.prism.ui.view

import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.OnViewRecycled
import com.brarilio.android.dls.fields.TextInputView
import com.brarilio.android.mosaic.session.Session
import com.brarilio.android.sdui.prism.ui.action.OnTextChangedListener
import com.brarilio.android.sdui.prism.ui.model.FieldPassword
import com.brarilio.android.sdui.util.bindViewScopeToLifecycle
import com.brarilio.android.sdui.util.observeSession
import com.fullstory.FS

class SduiPrismFieldPasswordView(context: Context) : FrameLayout(context) {

    /**
     * The wrapped input is null before init and after recycling, and while it is null the
     * view-backed setters quietly do nothing.
     */
    private var view: TextInputView? = null
    private var session: Session? = null
    private var sessionKey: String? = null

    @ModelProp
    fun init(@StyleRes style: Int) {
        // Drops any previous input, so rebinding with a new style replaces the child instead of
        // adding a second one.
        reset()
        view = TextInputView(context, null, 0, style).also {
            addView(it)
        }
    }

    // -1 means no start icon
    @ModelProp
    fun startIcon(@DrawableRes icon: Int) {
        view?.startIcon = if (icon == -1) null else FS.Resources_getDrawable(context, icon)
    }

    @ModelProp
    fun showPasswordEndText(text: String?) {
        view?.showPasswordText = text
    }

    @ModelProp
    fun hidePasswordEndText(text: String?) {
        view?.hidePasswordText = text
    }

    @ModelProp
    fun label(label: String) {
        view?.label = label
    }

    @ModelProp
    fun text(text: String) {
        view?.text = text
    }

    @ModelProp
    fun placeholder(placeholder: String) {
        view?.placeholder = placeholder
    }

    @ModelProp
    fun hint(hint: String) {
        view?.hint = hint
    }

    @ModelProp
    fun description(description: String) {
        view?.description = description
    }

    @ModelProp
    fun errorMessage(message: String) {
        view?.errorText = message
    }

    @ModelProp
    fun disabled(disabled: Boolean) {
        // The model speaks of disabled and the view of enabled, so the flag is inverted: passing
        // true turns input off.
        view?.isEnabled = !disabled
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
        // One listener object serves as both text watcher and focus listener, and it is attached
        // to whichever input init last created.
        view?.addTextChangedListener(listener)
        view?.onFocusChangeListener = listener
    }

    // Keeps the field text in sync with the session value stored under this view's key
    @AfterPropsSet
    fun onAfterPropSet() {
        // Only changes for this view's sessionKey are applied, and the update is dropped when the
        // input is gone or no String is stored under the key.
        observeSession(session) { key ->
            if (key == sessionKey) {
                val inputView = this@SduiPrismFieldPasswordView.view
                    ?: return@observeSession
                val value = get<String>(key)
                    ?: return@observeSession

                inputView.text = value
            }
        }
    }

    @OnViewRecycled
    fun onViewRecycled() {
        // Clearing the child and the session references leaves a recycled view with no old input
        // or session until the next init and session props arrive.
        reset()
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
        // Deferred until just before the view draws, so it runs after the view is attached; only
        // the standalone create calls it.
        doOnPreDraw {
            it.updateLayoutParamsFrom(this)
        }
    }

    companion object {
        fun create(
            context: Context,
            model: FieldPassword,
            session: Session?,
            lifecycle: Lifecycle,
            listener: OnTextChangedListener
        ): SduiPrismFieldPasswordView {
            // Without Epoxy no annotated callbacks run, so onAfterPropSet and updateLayoutParams
            // are called here after all props are set.
            return SduiPrismFieldPasswordView(context).apply {
                init(model.style.viewStyle)
                startIcon(model.startIcon ?: -1)
                disabled(model.isDisabled)
                description(model.description)
                hint(model.hint)
                label(model.label)
                // A missing error message becomes an empty string, because errorMessage takes a
                // non-null String.
                errorMessage(model.errorMessage.message.orEmpty())
                resolveTextAndPlaceholder(model) {
                    this@apply.text(text)
                    this@apply.placeholder(placeholder)
                }
                resolvePasswordEndText(model) {
                    this@apply.showPasswordEndText(showText)
                    this@apply.hidePasswordEndText(hideText)
                }
                session(session)
                sessionKey(model.sessionStateKey)
                lifecycle(lifecycle)
                textChangedListener(listener)
                onAfterPropSet()
                updateLayoutParams()
            }
        }

        fun SduiPrismFieldPasswordViewModelBuilder.create(
            model: FieldPassword,
            session: Session?,
            lifecycle: Lifecycle,
            listener: OnTextChangedListener
        ) {
            // The model id becomes the Epoxy model id, and onAfterPropSet and recycling are left
            // to the annotated callbacks.
            id(model.id)
            startIcon(model.startIcon ?: -1)
            init(model.style.viewStyle)
            disabled(model.isDisabled)
            description(model.description)
            hint(model.hint)
            label(model.label)
            errorMessage(model.errorMessage.message.orEmpty())
            resolveTextAndPlaceholder(model) {
                this@create.text(text)
                this@create.placeholder(placeholder)
            }
            resolvePasswordEndText(model) {
                this@create.showPasswordEndText(showText)
                this@create.hidePasswordEndText(hideText)
            }
            session(session)
            sessionKey(model.sessionStateKey)
            lifecycle(lifecycle)
            textChangedListener(listener)
        }
    }
}
