package com.brarilio.android.prism.compose.listcell

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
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
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange)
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
                    text = title,
                    style = titleStyle,
                    color = titleColor,
                    maxLines = titleMaxLines,
                    overflow = TextOverflow.Ellipsis,
                )
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        style = subtitleStyle,
                        color = subtitleColor,
                        maxLines = subtitleMaxLines,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            Checkbox(checked = checked, onCheckedChange = null)
        }
        ListCellSeparatorLine(separator)
    }
}
