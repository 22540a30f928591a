package com.brarilio.android.coreui.markdown

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.widget.TextViewCompat
import com.brarilio.android.coreui.util.DefaultMarkdownTokenMapper

/**
 * Shows a short markdown text (bold, italics, links) in a TextView, styled from the theme
 * attributes of [model] as [tokenMapper] resolves them.
 */
@Composable
fun SimpleMarkdownText(
    model: SimpleMarkdownTextModel,
    modifier: Modifier = Modifier,
    tokenMapper: DefaultMarkdownTokenMapper,
) {
    AndroidView(
        factory = { context ->
            // The movement method is what makes the link spans take clicks.
            TextView(context).apply { movementMethod = LinkMovementMethod.getInstance() }
        },
        modifier = modifier,
        update = { textView ->
            TextViewCompat.setTextAppearance(textView, tokenMapper.textAppearance(model.textAppearance))
            textView.setTextColor(tokenMapper.color(model.textColor))
            textView.text = tokenMapper.toSpanned(
                markdown = model.markdown,
                linkColor = tokenMapper.color(model.linkColor),
                autoLinkMask = model.autoLinkMask,
                onLinkClicked = model.onLinkClicked,
            )
        },
    )
}
