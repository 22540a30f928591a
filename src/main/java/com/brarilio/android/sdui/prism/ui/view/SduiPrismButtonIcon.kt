/*
 * Wraps a design-system icon button in a LinearLayout for server-driven UI. init creates the
 * button from a style, and the other setters then set its icon, width mode and click listener.
 * init must run first, because icon and listener do nothing when there is no button. Recycling or
 * re-initializing removes the old button.
 */
package com.brarilio.android.sdui.prism.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.doOnPreDraw
import com.brarilio.android.dls.button.IconButton
import com.brarilio.android.sdui.prism.ui.model.ButtonIcon
import com.fullstory.FS

class SduiPrismButtonIcon constructor(context: Context) : LinearLayout(context) {

    private var view: IconButton? = null

    /**
     * Layout params for the icon button; the width is chosen via [fixed]
     */
    private var layoutParameters = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    init {
        doOnPreDraw {
            requestLayout()
        }
    }

    fun init(style: Int) {
        reset()

        view = IconButton(context, null, 0, style).apply {
            doOnPreDraw {
                // Reads the field when the pre-draw fires, so a fixed call made after init but
                // before the first draw still takes effect.
                layoutParams = layoutParameters
            }
        }
        addView(view)
    }

    fun icon(value: Int) {
        // -1 clears the icon.
        view?.icon = value.takeUnless { it == -1 }?.let { FS.Resources_getDrawable(context, it) }
    }

    fun fixed(value: Boolean?) {
        layoutParameters = LayoutParams(
            if (value == true || value == null) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            },
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun listener(listener: OnClickListener?) {
        view?.setOnClickListener(listener)
    }

    fun onRecycled() {
        reset()
    }

    private fun reset() {
        this.view?.let { removeView(it) }
        this.view = null
    }

    companion object {

        fun create(
            context: Context,
            model: ButtonIcon,
            listener: OnClickListener,
        ) : SduiPrismButtonIcon {
            return SduiPrismButtonIcon(context).apply {
                init(model.style.viewStyle)
                icon(model.icon)
                fixed(model.isFixedWidth)
                listener(listener)
            }
        }

        fun SduiPrismButtonIconModelBuilder.create(
            model: ButtonIcon,
            listener: OnClickListener,
        ) {
            id(model.id)
            init(model.style.viewStyle)
            icon(model.icon)
            fixed(model.isFixedWidth)
            listener(listener)
        }
    }
}
