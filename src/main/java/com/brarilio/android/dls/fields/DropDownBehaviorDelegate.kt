package com.brarilio.android.dls.fields

import android.graphics.drawable.Drawable

/**
 * The field is a drop-down menu: the end icon ([endIcon] when given, otherwise the view's own)
 * opens and closes the list of the adapter set with [TextInputView.setDropDownAdapter].
 */
internal class DropDownBehaviorDelegate(private val endIcon: Drawable?) : TextFieldBehaviorDelegate {

    override fun initialize(view: TextInputView) {
        if (endIcon != null) view.endIcon = endIcon
        val editText = view.contentBinding.editText
        view.contentBinding.endIconImageView.setOnClickListener { icon ->
            if (editText.isPopupShowing) editText.dismissDropDown() else editText.showDropDown()
            view.internalEndIconListener?.invoke(icon)
        }
        invalidate(view)
    }

    override fun invalidate(view: TextInputView) {
        // The view calls this after text, label, hint or error changes; the icon stays shown
        // whenever there is one, since the list can be opened at any time.
        view.isEndIconVisible = view.endIcon != null
    }
}
