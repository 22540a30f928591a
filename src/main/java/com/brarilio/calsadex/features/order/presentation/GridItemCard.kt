/*
 * Draws one menu item as a grid card: a fixed-height image with an optional callout tag in the
 * top-left and an add button in the bottom-right, then the name, the price with an optional
 * rating, and an optional combo-price line. Two ItemGridCard overloads build the same layout. One
 * takes plain strings and two separate callbacks. The other reads a FeaturedItemDomain, sets its
 * own width and sends both the card tap and the add tap to one callback with that item. The
 * previews render the string overload.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.menu.FeaturedItemDomain
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.component.ItemRankingTag
import com.calsadex.lib.ui.component.ItemRankingTagStyle
import com.calsadex.lib.ui.component.ItemRatingTag
import com.calsadex.lib.ui.component.StorefrontImage
import com.calsadex.lib.ui.component.brand.BrandAddItemButton
import com.calsadex.lib.ui.component.brand.BrandMenuText

/**
 * Read as dp, this sets the image box height in both overloads and the default card width of the
 * domain overload, so that card's image area is 152 by 152 dp by default.
 */
const val FEATURED_ITEM_IMAGE_SIZE = 152

/**
 * The caller's modifier sets the size here, since this overload sets no width. An empty
 * calloutString, ratingString or comboPricingDisplay leaves out that element entirely.
 */
@Composable
fun ItemGridCard(
    modifier: Modifier = Modifier,
    itemName: String,
    itemPriceDisplay: String,
    imageUrl: String,
    onClickItem: () -> Unit,
    onClickQuickAdd: () -> Unit,
    calloutString: String = "",
    ratingString: String = "",
    comboPricingDisplay: String = ""
) {
    // With indication set to null, a tap shows no ripple. The interaction source is remembered so
    // it stays the same across recompositions. fsUnmask wraps the whole chain, including the
    // caller's modifier, so it applies to the full card.
    Column(
        modifier = fsUnmask(
            modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClickItem
            )
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // In a Box, later children draw over earlier ones, so the tag and the button sit on top of
        // the image. Because the box is exactly as tall as the image, their TopStart and BottomEnd
        // alignments land on the image corners.
        Box(Modifier
            .fillMaxWidth()
            .height(FEATURED_ITEM_IMAGE_SIZE.dp)) {
            StorefrontImage(
                imageUrl = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(FEATURED_ITEM_IMAGE_SIZE.dp)
                    .clip(RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium)),
            )
            // An empty callout hides the tag; the first preview passes "" to show this case.
            if (calloutString.isNotEmpty()) {
                ItemRankingTag(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(PrismTheme.dimens.usageSpaceXSmall),
                    callout = calloutString,
                    style = ItemRankingTagStyle.MxStyled
                )
            }
            // This takes its own callback, apart from onClickItem, so the add action can differ
            // from opening the item.
            BrandAddItemButton(
                onClickAdd = onClickQuickAdd,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(PrismTheme.dimens.usageSpaceXSmall)
            )
        }
        // Limiting the name to one line with an ellipsis keeps the price row at a fixed position,
        // whatever the name's length.
        BrandMenuText(
            modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXSmall),
            text = itemName,
            style = PrismTheme.typography.usageTypeBodySmallStrong,
            color = PrismTheme.brandColor.textDefault,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Row(
            Modifier.padding(top = PrismTheme.dimens.usageSpaceXxSmall),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            BrandMenuText(
                text = itemPriceDisplay,
                style = PrismTheme.typography.usageTypeBodySmallDefault,
                color = PrismTheme.brandColor.textDefault,
                textAlign = TextAlign.Center,
            )
            // isFirstTag is true whenever the price text is non-empty. For example, with price
            // "$6" and rating "4.0" the tag gets true; with an empty price it gets false.
            if (ratingString.isNotEmpty()) {
                ItemRatingTag(
                    rating = ratingString,
                    isFirstTag = itemPriceDisplay.isNotEmpty(),
                    textStyle = PrismTheme.typography.usageTypeBodySmallDefault
                )
            }
        }
        // The spacer sits inside the check, so a card without combo pricing gets no extra gap.
        if (comboPricingDisplay.isNotEmpty()) {
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
            Text(
                text = comboPricingDisplay,
                style = PrismTheme.typography.usageTypeBodySmallStrong,
                color = PrismTheme.brandColor.brandPrimary,
                textAlign = TextAlign.Start
            )
        }
        // This gap below every card separates it from the next row in the grid.
        Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceMedium))
    }
}

/**
 * Width defaults to FEATURED_ITEM_IMAGE_SIZE dp and can be overridden. The fields map to name,
 * price, imageUrl, calloutString, ratingString and comboPricingDisplay, under the same
 * empty-string rules as the other overload.
 */
@Composable
fun ItemGridCard(
    itemDomain: FeaturedItemDomain,
    onFeaturedItemClick: (domain: FeaturedItemDomain) -> Unit,
    width: Dp = FEATURED_ITEM_IMAGE_SIZE.dp
) {
    // The click lambda is remembered, keyed on the callback and the item. It is rebuilt only when
    // one of them changes, so each recomposition gets the same lambda instance.
    Column(
        modifier = fsUnmask(
            Modifier
                .width(width)
                .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = remember(onFeaturedItemClick, itemDomain) { { onFeaturedItemClick(itemDomain) } }
            )
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(Modifier
            .fillMaxWidth()
            .height(FEATURED_ITEM_IMAGE_SIZE.dp)) {
            StorefrontImage(
                imageUrl = itemDomain.imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(FEATURED_ITEM_IMAGE_SIZE.dp)
                    .clip(RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium)),
            )
            if (itemDomain.calloutString.isNotEmpty()) {
                ItemRankingTag(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(PrismTheme.dimens.usageSpaceXSmall),
                    callout = itemDomain.calloutString,
                    style = ItemRankingTagStyle.MxStyled
                )
            }
            // The add button calls the same onFeaturedItemClick(itemDomain) as a tap on the card,
            // so in this overload the two actions cannot differ. Its remember keys are the same
            // two values, only listed in a different order.
            BrandAddItemButton(
                onClickAdd = remember(itemDomain, onFeaturedItemClick) { { onFeaturedItemClick(itemDomain) } },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(PrismTheme.dimens.usageSpaceXSmall)
            )
        }
        BrandMenuText(
            modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXSmall),
            text = itemDomain.name,
            style = PrismTheme.typography.usageTypeBodySmallStrong,
            color = PrismTheme.brandColor.textDefault,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Row(
            Modifier.padding(top = PrismTheme.dimens.usageSpaceXxSmall),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            BrandMenuText(
                text = itemDomain.price,
                style = PrismTheme.typography.usageTypeBodySmallDefault,
                color = PrismTheme.brandColor.textDefault,
                textAlign = TextAlign.Center,
            )
            // This follows the same rule as the string overload: the rating tag is shown only for
            // a non-empty ratingString, and isFirstTag follows whether itemDomain.price is
            // non-empty.
            if (itemDomain.ratingString.isNotEmpty()) {
                ItemRatingTag(
                    rating = itemDomain.ratingString,
                    isFirstTag = itemDomain.price.isNotEmpty(),
                    textStyle = PrismTheme.typography.usageTypeBodySmallDefault
                )
            }
        }
        if (itemDomain.comboPricingDisplay.isNotEmpty()) {
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
            Text(
                text = itemDomain.comboPricingDisplay,
                style = PrismTheme.typography.usageTypeBodySmallStrong,
                color = PrismTheme.brandColor.brandPrimary,
                textAlign = TextAlign.Start
            )
        }
        Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceMedium))
    }
}

/**
 * This renders the string overload with an empty image URL and an empty callout, so no ranking tag
 * appears, and a rating of "4.0" next to the price "$6".
 */
@Preview(device = Devices.PIXEL_4)
@Composable
fun FeaturedItemCardPreview() {
    ComponentPreviewWrapper {
        ItemGridCard(
            itemName = "Cheese Burger",
            imageUrl = "",
            itemPriceDisplay = "$6",
            onClickItem = { },
            onClickQuickAdd = {},
            calloutString = "",
            ratingString = "4.0",
        )
    }
}

/**
 * This uses the same data as the first preview but with a non-empty image URL and the callout
 * "Popular", so the ranking tag shows. No modifier is passed, so nothing here sets the card width.
 */
@Preview(device = Devices.PIXEL_4)
@Composable
fun FeaturedItemCardWidePreview() {
    ComponentPreviewWrapper {
        ItemGridCard(
            itemName = "Cheese Burger",
            imageUrl = "some long image url",
            itemPriceDisplay = "$6",
            onClickItem = { },
            onClickQuickAdd = {},
            calloutString = "Popular",
            ratingString = "4.0",
        )
    }
}
