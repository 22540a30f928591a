/*
 * Builds a checkbox row on ListCellLayout. The whole row is made toggleable with the Checkbox
 * role, and the trailing checkbox only mirrors [checked]. The title and the optional subtitle are
 * each wrapped in a ListCellText with their own style, colour and line limit. A null subtitle
 * passes null as the secondary text.
 */
package com.brarilio.android.prism.compose.listcell

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import com.brarilio.android.prism.compose.controls.Checkbox
import com.brarilio.android.prism.compose.theme.PrismTheme

/**
 * A row with an optional picture, a title with an optional subtitle, and a checkbox at the end. A
 * click anywhere on the row reports the opposite of [checked].
 */
@Composable
fun CheckboxListCell(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    titleStyle: TextStyle = PrismTheme.typography.usageTypeBodyLargeDefault,
    titleColor: Color = PrismTheme.colors.usageColorTextDefault,
    titleMaxLines: Int = Int.MAX_VALUE,
    subtitle: String? = null,
    subtitleMaxLines: Int = Int.MAX_VALUE,
    subtitleStyle: TextStyle = PrismTheme.typography.usageTypeBodyMediumDefault,
    subtitleColor: Color = PrismTheme.colors.usageColorTextSubduedDefault,
    artworkSize: ListCellArtworkSize = ListCellArtworkSize.Medium,
    artwork: Painter? = null,
    separator: ListCellSeparator = ListCellSeparator.None,
) {
    // The caller's modifier comes after fillMaxWidth and toggleable, so it applies inside the
    // click area rather than around it. The toggleable reports the opposite of checked through
    // onCheckedChange.
    ListCellLayout(
        rowModifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange)
            .then(modifier),
        artwork = artwork,
        artworkSize = artworkSize,
        primary = ListCellText(title, titleStyle, titleColor, titleMaxLines),
        secondary = subtitle?.let { ListCellText(it, subtitleStyle, subtitleColor, subtitleMaxLines) },
        separator = separator,
    ) {
        // With a null callback, the checkbox takes no clicks of its own. A tap then toggles once,
        // through the row, and the row stays the single toggleable element.
        Checkbox(checked = checked, onCheckedChange = null)
    }
}
