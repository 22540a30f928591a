package com.brarilio.android.dls.fields

import android.graphics.drawable.Drawable
import androidx.core.widget.addTextChangedListener

/**
 * The end icon clears the text. It shows while there is text to clear; [endIcon] replaces the
 * view's end icon when given, otherwise the icon set on the view is used.
 */
internal class ClearTextBehaviorDelegate(private val endIcon: Drawable?) : TextFieldBehaviorDelegate {

    override fun initialize(view: TextInputView) {
        if (endIcon != null) view.endIcon = endIcon
        val iconView = view.contentBinding.endIconImageView
        iconView.contentDescription = view.endIconContentDescription
        iconView.setOnClickListener { icon ->
            view.clear()
            // Setting the behavior dropped the caller's end-icon click listener from the icon, so
            // it is called from here, after the text is gone.
            view.internalEndIconListener?.invoke(icon)
        }
        // The watcher stays on the edit text when the behavior later changes, so it acts only
        // while the view still clears text.
        view.contentBinding.editText.addTextChangedListener(
            afterTextChanged = {
                if (view.behavior == TextInputView.Behavior.CLEAR_TEXT) invalidate(view)
            },
        )
        invalidate(view)
    }

    override fun invalidate(view: TextInputView) {
        view.isEndIconVisible = view.endIcon != null && view.text.isNotEmpty()
    }
}
