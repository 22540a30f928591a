/*
 * Builds a menu item card in Compose: a clickable elevated card holding a row of item text, an
 * optional image beside it, and a quick-add button laid over the bottom-right corner. ItemListCard
 * draws the card and overlay and passes the display strings to ItemDescriptionRow.
 * ItemDescriptionRow shows each optional part only when its string is non-empty, so callers hide a
 * part by passing "". No state is kept: both taps go straight to the caller's lambdas. The preview
 * functions all go through DefaultMenuItemCard, overriding one or two of its sample values to
 * exercise the empty-string branches.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.component.ItemRankingTag
import com.calsadex.lib.ui.component.ItemRankingTagStyle
import com.calsadex.lib.ui.component.ItemRatingTag
import com.calsadex.lib.ui.component.brand.BrandAddItemButton
import com.calsadex.lib.ui.component.brand.BrandMenuText
import com.calsadex.lib.ui.getBrandColor

/**
 * itemName is always drawn; calloutString, itemDescription, itemPriceDisplay, ratingString,
 * comboPricingDisplay and imageUrl are each dropped from the layout when empty. A tap on the card
 * body calls onClickItem, and the overlaid add button calls onClickQuickAdd.
 */
@Composable
fun ItemListCard(
    modifier: Modifier = Modifier,
    itemName: String,
    itemDescription: String,
    itemPriceDisplay: String,
    imageUrl: String,
    onClickItem: () -> Unit,
    onClickQuickAdd: () -> Unit,
    calloutString: String,
    ratingString: String,
    comboPricingDisplay: String
) {
    // The caller's modifier comes first in the chain, so its size or padding applies before
    // wrapContentSize. The corner radius and the resting elevation both reuse the XSmall spacing
    // dimension.
    ElevatedCard(
        onClick = onClickItem,
        modifier = modifier
            .wrapContentSize()
            .testTag("MenuItemCard")
            .fsUnmask(),
        shape = RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall),
        colors = CardDefaults.cardColors(
            containerColor = getBrandColor(PrismTheme).backgroundPrimary
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = PrismTheme.dimens.usageSpaceXSmall
        )
    ) {
        // A Box draws later children on top of earlier ones, so the add button must come after the
        // description row to sit above it. BottomEnd then pins it to the lower-right corner, over
        // the image when one is shown.
        Box(
            modifier = Modifier.wrapContentSize(),
            contentAlignment = Alignment.BottomEnd
        ) {
            ItemDescriptionRow(
                itemName = itemName,
                itemDescription = itemDescription,
                itemPriceDisplay = itemPriceDisplay,
                imageUrl = imageUrl,
                calloutString = calloutString,
                ratingString = ratingString,
                comboPricingDisplay = comboPricingDisplay
            )

            // The XSmall padding keeps the button off the card's rounded edge.
            BrandAddItemButton(
                onClickAdd = onClickQuickAdd,
                modifier = Modifier.padding(PrismTheme.dimens.usageSpaceXSmall)
            )
        }
    }
}

/**
 * Lays out the text column and the optional image side by side, giving them one shared height.
 */
@Composable
private fun ItemDescriptionRow(
    itemName: String,
    itemDescription: String,
    itemPriceDisplay: String,
    imageUrl: String,
    calloutString: String,
    ratingString: String,
    comboPricingDisplay: String
) {
    // IntrinsicSize.Min sizes the row to its children's minimum intrinsic height, so the
    // children's fillMaxHeight makes the text column and image the same height. Without it,
    // fillMaxHeight would take the full incoming constraint. heightIn raises that shared height to
    // at least 132dp when the text is short.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .heightIn(min = 132.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        //Text Description Column
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(DESCRIPTION_WEIGH)
                .padding(PrismTheme.dimens.usageSpaceMedium),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            //Item Name Text
            BrandMenuText(
                text = itemName,
                color = getBrandColor(
                    PrismTheme
                ).textDefault,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = PrismTheme.typography.usageTypeBodyLargeStrong
            )

            // The ranking tag appears only for a non-empty callout and gets XSmall top padding to
            // separate it from the name.
            if (calloutString.isNotEmpty()) {
                ItemRankingTag(
                    modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXSmall),
                    callout = calloutString,
                    style = ItemRankingTagStyle.MxStyled
                )
            }

            // The gap above the description is the spacer plus the Text's own top padding, XxSmall
            // twice. When a callout tag is shown, the description is cut to one line instead of
            // two so the column stays compact.
            if (itemDescription.isNotEmpty()) {
                Spacer(Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
                //Description Text
                Text(
                    text = itemDescription,
                    modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXxSmall),
                    color = getBrandColor(PrismTheme).textSubdued,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (calloutString.isNotEmpty()) 1 else 2,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                )
            }

            // This row is always emitted, even when both price and rating are empty, so its top
            // padding is always added below the text above it.
            Row(
                modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXxSmall),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                //Price Text
                if (itemPriceDisplay.isNotEmpty()) {
                    Spacer(Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
                    // The "ItemPriceDisplay" test tag lets UI tests find the price text on its
                    // own.
                    Text(
                        text = itemPriceDisplay,
                        modifier = Modifier.testTag("ItemPriceDisplay"),
                        color = getBrandColor(
                            PrismTheme
                        ).textSubdued,
                        style = PrismTheme.typography.usageTypeBodyMediumDefault,
                    )
                }

                if (ratingString.isNotEmpty()) {
                    // When a price is shown the rating follows it on this row, so it begins with a
                    // separating dot; without a price it stands alone.
                    ItemRatingTag(
                        rating = ratingString,
                        isFirstTag = itemPriceDisplay.isNotEmpty(),
                        textStyle = PrismTheme.typography.usageTypeBodyMediumDefault
                    )
                }

            }

            // Combo pricing uses the brand primary color and a small strong style, so it stands
            // out from the subdued price and description.
            if (comboPricingDisplay.isNotEmpty()) {
                Spacer(Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
                //Combo Pricing
                Text(
                    text = comboPricingDisplay,
                    color = getBrandColor(
                        PrismTheme
                    ).brandPrimary,
                    textAlign = TextAlign.Start,
                    style = PrismTheme.typography.usageTypeBodySmallStrong
                )
            }
        }

        //Image Column
        if (imageUrl.isNotEmpty()) {
            // With weights 5 and 3 the image takes 3/8 of the row width. When imageUrl is empty
            // this column is absent, and the description column, the only weighted child, takes
            // the full width.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(IMAGE_WEIGH),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Crop fills the shared height and trims overflow at the sides. The subdued
                // background shows while the image loads and behind any uncovered area. If the
                // load fails, the placeholder drawable is shown instead. A null contentDescription
                // leaves the image out of accessibility announcements.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxHeight()
                        .background(color = PrismTheme.colors.usageColorBackgroundSubduedDefault),
                    error = painterResource(R.drawable.ic_placeholder),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

/**
 * Worked example: 5 / (5 + 3) = 62.5% of the row for the text column when an image is present.
 */
private const val DESCRIPTION_WEIGH = 5f
private const val IMAGE_WEIGH = 3f

/**
 * Sample defaults for the previews: calloutString and comboPricingDisplay start empty, so the
 * callout tag and combo line are hidden unless a preview overrides them.
 */
@Composable
@Preview(showBackground = true)
internal fun DefaultMenuItemCard(
    itemName: String = "Honey Garlic Chicken",
    itemDescription: String =
        "A delicious meal of honey garlic chicken mixed with cilantro and orange stuff",
    itemPriceDisplay: String = "$28.99",
    imageUrl: String = "https://image.jpg",
    onClickItem: () -> Unit = {},
    onClickQuickAdd: () -> Unit = {},
    calloutString: String = "",
    ratingString: String = "90% (76)",
    comboPricingDisplay: String = ""
) {
    // Forwards every argument unchanged and leaves modifier at its default.
    ItemListCard(
        itemName = itemName,
        itemDescription = itemDescription,
        itemPriceDisplay = itemPriceDisplay,
        imageUrl = imageUrl,
        onClickItem = onClickItem,
        onClickQuickAdd = onClickQuickAdd,
        ratingString = ratingString,
        calloutString = calloutString,
        comboPricingDisplay = comboPricingDisplay,
    )
}

/**
 * With all defaults, this shows name, two-line description, price with rating, and image.
 */
@Preview
@Composable
fun MenuItemCardPreview() {
    ComponentPreviewWrapper {
        DefaultMenuItemCard(onClickQuickAdd = {})
    }
}

/**
 * The callout stays empty here, so the description keeps its two-line limit above the combo
 * pricing line.
 */
@Preview
@Composable
fun MenuItemCardWithComboPricingDisplayPreview() {
    ComponentPreviewWrapper {
        DefaultMenuItemCard(
            itemName = "Yeti Cooler 55",
            itemPriceDisplay = "$312.49",
            comboPricingDisplay = "Save up to 10% on this bundle",
            onClickQuickAdd = {})
    }
}

/**
 * A non-empty callout adds the ranking tag and cuts the description to one line.
 */
@Preview
@Composable
fun MenuItemCardWithCalloutStringPreview() {
    ComponentPreviewWrapper {
        DefaultMenuItemCard(
            itemName = "Yeti Cooler 55",
            itemPriceDisplay = "$312.49",
            calloutString = "Dashers favorite",
            onClickQuickAdd = {})
    }
}

/**
 * Without a description, the price and rating row follows the name directly.
 */
@Preview
@Composable
fun MenuItemCardWithoutDescriptionPreview() {
    ComponentPreviewWrapper {
        DefaultMenuItemCard(onClickQuickAdd = {}, itemDescription = "")
    }
}

/**
 * Without a price, ItemRatingTag receives isFirstTag = false.
 */
@Preview
@Composable
fun MenuItemCardWithoutItemPricePreview() {
    ComponentPreviewWrapper {
        DefaultMenuItemCard(
            itemPriceDisplay = "",
            onClickQuickAdd = {}
        )
    }
}

/**
 * It passes the same arguments as MenuItemCardWithoutDescriptionPreview in a different order, so
 * it renders the same card.
 */
@Preview
@Composable
fun MenuItemCardWithoutDescriptionPreview2() {
    ComponentPreviewWrapper {
        DefaultMenuItemCard(itemDescription = "", onClickQuickAdd = {})
    }
}

/**
 * Only the name, the rating with isFirstTag = false, and the image are shown.
 */
@Preview
@Composable
fun MenuItemCardNoPriceNoDesPreview2() {
    ComponentPreviewWrapper {
        DefaultMenuItemCard(itemDescription = "", itemPriceDisplay = "", onClickQuickAdd = {})
    }
}
