package com.brarilio.android.prism.compose.textfield

import android.text.InputType
import android.view.ContextThemeWrapper
import android.widget.EditText
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.widget.doAfterTextChanged
import com.brarilio.android.dls.fields.TextInputView
import com.brarilio.android.prism.compose.theme.PrismTheme

/**
 * A one-line Prism text field: a dls [TextInputView] hosted in Compose. [label] shows above the
 * input, [placeholderText] inside it while it is empty, and [prefixIconResId] at its start.
 * [customViewLayout] receives the inner `EditText` and [nativeView] the whole view once, when it is
 * created, for styling and listeners Compose does not cover (the location picker's clear icon).
 */
@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholderText: String? = null,
    @DrawableRes prefixIconResId: Int? = null,
    customViewLayout: (EditText) -> Unit = {},
    nativeView: (TextInputView) -> Unit = {},
) {
    TextInputHost(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = label,
        placeholderText = placeholderText,
        prefixIconResId = prefixIconResId,
        maxLines = null,
        customViewLayout = customViewLayout,
        nativeView = nativeView,
    )
}

/** A Prism text field that wraps its text onto up to [maxLines] lines; see [TextField]. */
@Composable
fun MultilineTextField(
    value: String,
    onValueChange: (String) -> Unit,
    maxLines: Int,
    modifier: Modifier = Modifier,
    placeholderText: String? = null,
    customViewLayout: (EditText) -> Unit = {},
) {
    TextInputHost(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = null,
        placeholderText = placeholderText,
        prefixIconResId = null,
        maxLines = maxLines,
        customViewLayout = customViewLayout,
        nativeView = {},
    )
}

@Composable
private fun TextInputHost(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    label: String?,
    placeholderText: String?,
    @DrawableRes prefixIconResId: Int?,
    maxLines: Int?,
    customViewLayout: (EditText) -> Unit,
    nativeView: (TextInputView) -> Unit,
) {
    val currentValue by rememberUpdatedState(value)
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    AndroidView(
        factory = { context ->
            // The wrapper makes the view's ?attr references resolve against the Prism theme even
            // where the hosting context has another theme.
            TextInputView(ContextThemeWrapper(context, PrismTheme.variant.themeResourceId)).apply {
                val editText = contentBinding.editText
                if (maxLines != null) {
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    setMaxLines(maxLines)
                }
                prefixIconResId?.let { setStartIcon(it) }
                text = value
                // Only the user's edits and the view's own actions (the clear icon) are reported:
                // text equal to the latest value is what the update below has just written.
                editText.doAfterTextChanged { editable ->
                    val newText = editable?.toString().orEmpty()
                    if (newText != currentValue) currentOnValueChange(newText)
                }
                customViewLayout(editText)
                nativeView(this)
            }
        },
        modifier = modifier,
        update = { view ->
            view.label = label
            view.placeholder = placeholderText
            // TextInputView skips an equal text, so the cursor stays put while the user types.
            view.text = value
        },
    )
}
