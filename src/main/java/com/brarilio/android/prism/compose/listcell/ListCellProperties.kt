package com.brarilio.android.prism.compose.listcell

import androidx.compose.runtime.Composable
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
