/*
 * Draws a fixed-size round cart button whose click goes straight to onClickAdd. Its colours come
 * from the three addMoreItemsButton roles of the brand colours, which by default follow the page
 * background, the border and the brand primary colour. Its size comes from
 * brandDimens.buttonDimension, which is 48.dp by default.
 */
package com.calsadex.lib.ui.component.brand

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.CartPlus24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.brandDimens

/** The round "+" on a menu item card that adds the item without opening it. */
@Composable
fun BrandAddItemButton(
    onClickAdd: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = PrismTheme.brandColor
    // The size is applied before the background and border, so the circle is drawn at the brand
    // button dimension; the test tag lets UI tests find the button.
    IconButton(
        onClick = onClickAdd,
        modifier = modifier
            .size(PrismTheme.brandDimens.buttonDimension)
            .background(colors.addMoreItemsButtonBackground, CircleShape)
            .border(PrismTheme.dimens.usageBorderWidthDefault, colors.addMoreItemsButtonBorder, CircleShape)
            .testTag("AddItemButton"),
    ) {
        Icon(
            imageVector = Icons.Regular.CartPlus24,
            contentDescription = null,
            tint = colors.addMoreItemsButtonForeground,
        )
    }
}
