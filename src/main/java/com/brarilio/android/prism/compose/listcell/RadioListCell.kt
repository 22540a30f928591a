package com.brarilio.android.prism.compose.listcell

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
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
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .selectable(selected = isSelected, role = Role.RadioButton, onClick = { onSelected(true) })
                .then(modifier),
            horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (artwork != null) {
                Image(
                    painter = artwork,
                    contentDescription = null,
                    modifier = Modifier.size(artworkSize.size),
                    contentScale = ContentScale.Crop,
                )
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = primaryText,
                    style = primaryTextStyle,
                    color = primaryTextColor,
                    maxLines = maxPrimaryTextLines,
                    overflow = TextOverflow.Ellipsis,
                )
                if (secondaryText != null) {
                    Text(
                        text = secondaryText,
                        style = secondaryTextStyle,
                        color = secondaryTextColor,
                        maxLines = maxSecondaryTextLines,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            RadioButton(selected = isSelected, onCheckedChange = null)
        }
        ListCellSeparatorLine(separatorStyle)
    }
}
