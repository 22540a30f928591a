/*
 * Draws the cart's "add more items" row as a small tertiary brand button inside a padded, bordered
 * box, and passes the click straight to the callback supplied at construction. The instance keeps
 * no state of its own and is rendered by invoking it as an operator inside a lazy list item scope.
 */
package com.brarilio.calsadex.features.cart.presentation

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.button.properties.ButtonCustomizations
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.brandDimens
import com.calsadex.lib.ui.component.brand.BrandButton
import com.jalvivio.client.android.app.checkersandrallys.R as AppR

/**
 * Holds only the click callback, so everything else on screen comes from theme values and
 * resources.
 */
internal class OrderCartAddMoreItem(
    private val onClickAddMoreItems: () -> Unit
) {

    /**
     * Because this is an extension on LazyItemScope, the instance can only be invoked like a
     * function from inside a lazy list item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Padding comes before the border, so the spacing sits outside the drawn outline and works
        // as a margin. Swapping the two would draw the outline at the row's edge.
        Box(
            modifier = Modifier
                .padding(
                    horizontal = PrismTheme.dimens.usageSpaceMedium,
                    vertical = PrismTheme.dimens.usageSpaceXSmall
                )
                .border(
                    width = 1.dp,
                    color = PrismTheme.brandColor.addMoreItemsButtonBorder,
                    shape = RoundedCornerShape(PrismTheme.brandDimens.buttonDimension)
                )
        ) {
            // The pressed foreground is set to the normal foreground, so the label and icon keep
            // their color while pressed.
            BrandButton(
                onClick = onClickAddMoreItems,
                text = stringResource(R.string.order_cart_add_more_items),
                modifier = Modifier.testTag("AddMoreButton"),
                style = ButtonStyle.Tertiary,
                size = ButtonSize.Small,
                icon = ImageVector.vectorResource(id = AppR.drawable.ic_add_24),
                customizations = ButtonCustomizations(
                    backgroundColor = PrismTheme.brandColor.addMoreItemsButtonBackground,
                    foregroundColor = PrismTheme.brandColor.addMoreItemsButtonForeground,
                    pressedForegroundColor = PrismTheme.brandColor.addMoreItemsButtonForeground
                )
            )
        }
    }
}
