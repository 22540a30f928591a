/*
 * Shows a text cut to a line limit with a toggle link beneath it. The layout result of the main
 * text tells whether the cut hid anything, and two saved flags decide whether the link is shown
 * and which label it carries.
 */
package com.calsadex.lib.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

/**
 * A text cut to [maxLines] with a [readMoreText] link under it that shows the rest, and a
 * [readLessText] link that folds it again. Short texts show no link.
 */
@Composable
fun ExpandableText(
    text: String,
    readMoreText: String,
    readLessText: String,
    maxLines: Int,
    style: TextStyle,
    color: Color,
    readMoreColor: Color,
    modifier: Modifier = Modifier,
) {
    // Both flags are keyed on the text, so a new text starts folded and is measured again; because
    // they are saveable, they survive a configuration change.
    var expanded by rememberSaveable(text) { mutableStateOf(false) }
    var overflows by rememberSaveable(text) { mutableStateOf(false) }
    Column(modifier = modifier) {
        // Overflow is only recorded while the text is folded, since the unfolded layout never
        // overflows and would otherwise hide the link needed to fold it again.
        Text(
            text = text,
            color = color,
            style = style,
            maxLines = if (expanded) Int.MAX_VALUE else maxLines,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = { result -> if (!expanded) overflows = result.hasVisualOverflow },
        )
        // The link stays while the text is expanded even though nothing overflows then, so the
        // user can fold the text back.
        if (overflows || expanded) {
            Text(
                text = if (expanded) readLessText else readMoreText,
                modifier = Modifier
                    .clickable { expanded = !expanded }
                    .testTag("ExpandableTextToggle"),
                color = readMoreColor,
                style = style.copy(fontWeight = FontWeight.Bold),
            )
        }
    }
}
