package com.brarilio.android.dls.fields

import android.text.method.PasswordTransformationMethod
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.R as MaterialR

/**
 * The end icon shows or hides the password. The text starts hidden; the icon and its content
 * description ([TextInputView.showPasswordText] or [TextInputView.hidePasswordText]) name what a
 * click will do.
 */
internal class PasswordToggleBehaviorDelegate : TextFieldBehaviorDelegate {

    override fun initialize(view: TextInputView) {
        val editText = view.contentBinding.editText
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
        view.contentBinding.endIconImageView.setOnClickListener { icon ->
            // Changing the transformation moves the cursor to the start, so it is put back.
            val cursor = editText.selectionEnd
            editText.transformationMethod = if (isHidden(view)) null else PasswordTransformationMethod.getInstance()
            if (cursor >= 0) editText.setSelection(cursor)
            invalidate(view)
            view.internalEndIconListener?.invoke(icon)
        }
        invalidate(view)
    }

    override fun invalidate(view: TextInputView) {
        val hidden = isHidden(view)
        view.endIcon = AppCompatResources.getDrawable(
            view.context,
            if (hidden) MaterialR.drawable.design_ic_visibility else MaterialR.drawable.design_ic_visibility_off,
        )
        view.contentBinding.endIconImageView.contentDescription =
            if (hidden) view.showPasswordText else view.hidePasswordText
    }

    private fun isHidden(view: TextInputView): Boolean =
        view.contentBinding.editText.transformationMethod is PasswordTransformationMethod
}
