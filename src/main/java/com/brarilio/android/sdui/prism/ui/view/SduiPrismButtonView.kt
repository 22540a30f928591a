/*
 * Wraps a design-system Button in a LinearLayout so that a server-driven button can be built
 * either through an Epoxy model or directly with create. init creates the inner Button from a
 * style. Every other Button-facing setter goes through the nullable view, so those calls do
 * nothing until init has run. Container props (visibility, enabled, width mode) are held on the
 * layout and are pushed down or applied in afterPropsSet. Recycling removes the inner Button, and
 * the next init builds a new one.
 */
package com.brarilio.android.sdui.prism.ui.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.view.doOnPreDraw
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.brarilio.android.dls.button.Button
import com.brarilio.android.sdui.prism.ui.model.toButtonState
import com.fullstory.FS
import com.brarilio.android.sdui.prism.ui.model.Button as PrismUiButton

@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_WRAP_HEIGHT)
class SduiPrismButtonView @JvmOverloads constructor(context: Context) : LinearLayout(context) {

    /**
     * Inner Button created by init and dropped by reset; it is null between recycling and the next
     * init.
     */
    var view: Button? = null
    /**
     * Pending params chosen by fixed and applied only in afterPropsSet; the default is full width.
     */
    var layoutParameters: LayoutParams = LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT
    )

    @AfterPropsSet
    fun afterPropsSet() {
        // Deferred until just before the next draw, so the params picked by fixed are applied then
        // rather than immediately.
        doOnPreDraw {
            layoutParams = layoutParameters
        }
        // Focusable in touch mode so that the requestFocus in the click listener can take focus on
        // touch input.
        isFocusable = true
        isFocusableInTouchMode = true
        // The inner Button follows the container's enabled state.
        view?.isEnabled = isEnabled
    }

    @ModelProp
    fun title(title: String) {
        view?.setTitleText(title)
    }

    @ModelProp
    fun init(@StyleRes viewStyle: Int) {
        // Removes any earlier Button so that running init again does not stack a second one.
        reset()
        view = Button(context = context, style = viewStyle)
            .also { addView(it) }
    }

    @ModelProp
    fun isVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    @ModelProp
    fun enabled(enabled: Boolean) {
        isEnabled = enabled
    }

    @CallbackProp
    fun listener(listener: OnClickListener?) {
        // Replaces any earlier click listener on the Button; even with a null listener, clicks
        // still request focus for the container.
        view?.setOnClickListener { view ->
            requestFocus()
            listener?.onClick(view)
        }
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
    fun state(state: Button.State) {
        view?.setLoadingState(state)
    }

    @ModelProp
    fun fixed(value: Boolean?) {
        // true gives a wrap-content width, while false or null gives match-parent.
        layoutParameters = LayoutParams(
            if (value == true) LayoutParams.WRAP_CONTENT else LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    @OnViewRecycled
    fun onRecycled() {
        // Drops the inner Button so that a recycled view stays empty until init runs again.
        reset()
    }

    private fun reset() {
        view?.also { removeView(it) }
        view = null
    }

    companion object {
        fun create(
            context: Context,
            model: PrismUiButton,
            listener: OnClickListener
        ) = SduiPrismButtonView(context)
            .apply {
                // init must come first here, because title, icons, state and listener all go
                // through view and would be lost before it exists.
                init(model.style.viewStyle)
                isVisible(model.isVisibleDefault)
                enabled(model.isEnabledDefault)
                title(model.titleText)
                startIcon(model.startIcon ?: -1)
                endIcon(model.endIcon ?: -1)
                state(model.state.toButtonState())
                fixed(model.isFixedWidth)
                listener(listener)
                // Applies the width and focus settings and copies the enabled state to the Button,
                // as Epoxy would after binding.
                afterPropsSet()
            }

        fun SduiPrismButtonViewModelBuilder.create(
            model: PrismUiButton,
            listener: OnClickListener,
        ) {
            id(model.id)
            isVisible(model.isVisibleDefault)
            enabled(model.isEnabledDefault)
            init(model.style.viewStyle)
            title(model.titleText)
            startIcon(model.startIcon ?: -1)
            endIcon(model.endIcon ?: -1)
            state(model.state.toButtonState())
            fixed(model.isFixedWidth)
            listener(listener)
        }
    }
}
