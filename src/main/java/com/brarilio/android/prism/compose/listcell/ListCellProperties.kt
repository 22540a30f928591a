package com.brarilio.android.prism.compose.listcell

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.InsetDividerVariant
import com.brarilio.android.prism.compose.theme.PrismTheme

/** The size of the picture at the start of a list cell. */
enum class ListCellArtworkSize(internal val size: Dp) {
    Medium(PrismTheme.dimens.usageSizeMedium),
    XLarge(PrismTheme.dimens.usageSizeXxLarge),
}

/** The line under a list cell: indented to the text, or none. */
enum class ListCellSeparator {
    Inset,
    None,
}

/** Draws [separator] under a cell. */
@Composable
internal fun ListCellSeparatorLine(separator: ListCellSeparator) {
    when (separator) {
        ListCellSeparator.Inset -> Divider(
            variant = InsetDividerVariant(
                startIndent = PrismTheme.dimens.usageSpaceMedium,
                endIndent = PrismTheme.dimens.usageSpaceNone,
            ),
        )
        ListCellSeparator.None -> Unit
    }
}

/** One line of text in a list cell. */
internal class ListCellText(val text: String, val style: TextStyle, val color: Color, val maxLines: Int)

/**
 * The layout the list cells share: [artwork], [primary] over an optional [secondary], and
 * [control] at the end, on a row that [rowModifier] makes clickable, with [separator] under it.
 */
@Composable
internal fun ListCellLayout(
    rowModifier: Modifier,
    artwork: Painter?,
    artworkSize: ListCellArtworkSize,
    primary: ListCellText,
    secondary: ListCellText?,
    separator: ListCellSeparator,
    control: @Composable () -> Unit,
) {
    Column {
        Row(
            modifier = rowModifier,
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
                listOfNotNull(primary, secondary).forEach {
                    Text(text = it.text, style = it.style, color = it.color, maxLines = it.maxLines, overflow = TextOverflow.Ellipsis)
                }
            }
            control()
        }
        ListCellSeparatorLine(separator)
    }
}
