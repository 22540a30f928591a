/*
 * Draws one tappable list entry: a Row holding a leading icon, a two-line text block and a
 * trailing chevron, followed by an indented divider. The caller supplies the icon, its
 * description, both text lines and the click callback. Nothing is stored, so each recomposition
 * draws straight from those arguments. Spacing, sizes, typography and colours come from
 * PrismTheme, with the text and chevron colours read through getBrandColor. A preview composable
 * renders the card with sample values inside ComponentPreviewWrapper.
 */
package com.brarilio.calsadex.features.account.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.CartPlus24
import com.brarilio.android.prism.compose.foundation.icons.regular.ChevronRight24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.getBrandColor

@Composable
fun AccountListCard(
    icon: ImageVector,
    iconDescription: String,
    displayText: String,
    subText: String,
    onClickRow: () -> Unit
) {
    Row(
        modifier = Modifier
            .clickable {
                onClickRow()
            }
            .padding(
                horizontal = PrismTheme.dimens.usageSpaceMedium,
                vertical = PrismTheme.dimens.usageSpaceSmall
            )
            .testTag("clickable-row"),
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unlike the title and the chevron, which use the brand text colour, the leading icon is
        // tinted with the theme's default text colour.
        Icon(
            imageVector = icon,
            contentDescription = iconDescription,
            tint = PrismTheme.colors.usageColorTextDefault,
        )
        // weight(1f) gives this column all the width the two icons leave, which keeps the chevron
        // at the row's end; long text wraps inside the column instead of pushing the chevron off.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = displayText,
                color = PrismTheme.getBrandColor().textDefault,
                style = PrismTheme.typography.usageTypeLabelMediumDefault
            )
            Spacer(
                modifier = Modifier.height(PrismTheme.dimens.usageSpaceXSmall)
            )
            Text(
                text = subText,
                color = PrismTheme.getBrandColor().textSubdued,
                style = PrismTheme.typography.usageTypeBodySmallDefault
            )
        }
        // The chevron's accessibility label comes from a string resource, while the leading icon's
        // description is passed in by the caller.
        Icon(
            Icons.Regular.ChevronRight24,
            contentDescription = stringResource(id = R.string.select_item),
            modifier = Modifier.size(PrismTheme.dimens.usageSizeXSmall),
            tint = PrismTheme.getBrandColor().textDefault
        )
    }
    // The divider is emitted as a sibling of the Row, not inside it, so it sits beneath the row
    // only when the caller's layout stacks children vertically, as a Column does; the start
    // padding indents it.
    Divider(
        variant = FullDividerVariant(),
        modifier = Modifier.padding(start = PrismTheme.dimens.usageSpaceXxxLarge)
    )
}

@Preview
@Composable
fun AddressListCardPreview() {
    ComponentPreviewWrapper {
        // The empty lambda means tapping the row does nothing in the preview.
        AccountListCard(
            icon = Icons.Regular.CartPlus24,
            displayText = "Personal",
            subText = "100 Sample Road, Testville",
            onClickRow = {},
            iconDescription = "Icon"
        )
    }
}
