/*
 * Builds a radio-choice row by filling ListCellLayout: the row modifier carries the selection
 * behaviour and a RadioButton is the trailing control. The caller owns the state: isSelected
 * drives both the row's selected semantics and the button's drawn state, and only changes when the
 * caller updates it from onSelected.
 */
package com.brarilio.android.prism.compose.listcell

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import com.brarilio.android.prism.compose.controls.RadioButton
import com.brarilio.android.prism.compose.theme.PrismTheme

/**
 * A row with an optional picture, a primary text with an optional secondary text, and a radio
 * button at the end. A click anywhere on the row reports `true` to [onSelected].
 */
@Composable
fun RadioListCell(
    isSelected: Boolean,
    onSelected: (Boolean) -> Unit,
    primaryText: String,
    modifier: Modifier = Modifier,
    separatorStyle: ListCellSeparator = ListCellSeparator.None,
    primaryTextColor: Color = PrismTheme.colors.usageColorTextDefault,
    primaryTextStyle: TextStyle = PrismTheme.typography.usageTypeBodyLargeDefault,
    artwork: Painter? = null,
    artworkSize: ListCellArtworkSize = ListCellArtworkSize.Medium,
    secondaryText: String? = null,
    secondaryTextColor: Color = PrismTheme.colors.usageColorTextSubduedDefault,
    secondaryTextStyle: TextStyle = PrismTheme.typography.usageTypeBodyMediumDefault,
    maxPrimaryTextLines: Int = Int.MAX_VALUE,
    maxSecondaryTextLines: Int = Int.MAX_VALUE,
) {
    // selectable comes before the caller's modifier, so any padding the caller adds lies inside
    // the touch and ripple area. onClick always passes true, so tapping a row that is already
    // selected reports true again; a null secondaryText gives a single line of text.
    ListCellLayout(
        rowModifier = Modifier
            .fillMaxWidth()
            .selectable(selected = isSelected, role = Role.RadioButton, onClick = { onSelected(true) })
            .then(modifier),
        artwork = artwork,
        artworkSize = artworkSize,
        primary = ListCellText(primaryText, primaryTextStyle, primaryTextColor, maxPrimaryTextLines),
        secondary = secondaryText?.let { ListCellText(it, secondaryTextStyle, secondaryTextColor, maxSecondaryTextLines) },
        separator = separatorStyle,
    ) {
        // The button gets no change handler here; the row's selectable modifier is what reports
        // the click.
        RadioButton(selected = isSelected, onCheckedChange = null)
    }
}
