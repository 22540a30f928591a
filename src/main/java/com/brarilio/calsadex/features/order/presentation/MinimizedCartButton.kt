/*
 * Draws a compact pill-shaped cart button that shows a cart icon and a bag label, and calls
 * onClick when tapped. The outer Box draws the shadowed, rounded frame. The inner Row is the
 * brand-colored, clickable area holding the icon group and the label. The position argument picks
 * where the item count appears: overlaid on the icon (ON_ICON, the default), inside the label
 * (NEXT_TO_TEXT), or nowhere, which is what happens when it is null. The three previews show the
 * image, no-image and count-in-label variants.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import coil.compose.AsyncImage

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.domain.model.app.QuantityCounterPosition
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.checkButtonTextCapitalized
import com.calsadex.lib.ui.forwardingPainter

/**
 * count is only turned into text and is not checked, so zero or negative values are shown as they
 * are. A blank iconUrl swaps the remote image for a plain circle.
 */
@Composable
fun MinimizedCartButton(
    count: Int,
    iconUrl: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    position: QuantityCounterPosition? = QuantityCounterPosition.ON_ICON,
) {
    // The same full-radius shape is reused for the outer clip and the inner clip, so the two
    // layers stay concentric pills.
    val shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusFull)
    // The shadow comes before clip so the shadow is drawn outside the clipped area and stays
    // visible. The padding comes after background, so the backgroundPrimary ring shows around the
    // inner Row.
    Box(
        modifier = modifier
            .shadow(PrismTheme.dimens.usageSpaceXSmall, shape = shape)
            .clip(shape)
            .background(PrismTheme.brandColor.backgroundPrimary)
            .padding(PrismTheme.dimens.usageSpaceXxSmall),
    ) {
        // The clip comes before clickable so the press ripple stays inside the pill. The padding
        // comes after clickable, so the whole padded area responds to taps. The end padding is
        // larger than the start padding.
        Row(
            modifier = Modifier
                .clip(shape)
                .background(PrismTheme.brandColor.brandPrimary)
                .clickable(onClick = onClick)
                .padding(
                    start = PrismTheme.dimens.usageSpaceXSmall,
                    top = PrismTheme.dimens.usageSpaceXxSmall,
                    end = PrismTheme.dimens.usageSpaceSmall,
                    bottom = PrismTheme.dimens.usageSpaceXxSmall
                )
                .testTag("MinimizedCartButton"),
            horizontalArrangement = Arrangement.spacedBy(
                PrismTheme.dimens.usageSpaceXSmall,
                Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This Box stacks the icon and the optional count badge on the same center point, so
            // the badge draws over the icon.
            Box(
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier.size(PrismTheme.dimens.usageSizeMedium),
                    contentAlignment = Alignment.Center,
                ) {
                    // isNotBlank means an empty or whitespace-only URL skips the network load
                    // entirely.
                    if (iconUrl.isNotBlank()) {
                        // While the image loads, the cart drawable is tinted at 50% alpha. If
                        // loading fails, it is shown at full textInverse color, so a broken URL
                        // still shows a cart.
                        AsyncImage(
                            model = iconUrl,
                            contentDescription = stringResource(R.string.cart_icon_content_description),
                            modifier = Modifier.size(PrismTheme.dimens.usageSizeMedium),
                            placeholder = forwardingPainter(
                                painter = painterResource(id = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_cart_fill_24),
                                colorFilter = ColorFilter.tint(
                                    PrismTheme.brandColor.textInverse.copy(alpha = 0.5f)
                                ),
                            ),
                            error = forwardingPainter(
                                painter = painterResource(id = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_cart_fill_24),
                                colorFilter = ColorFilter.tint(
                                    PrismTheme.brandColor.textInverse
                                ),
                            ),
                            contentScale = ContentScale.Fit,
                        )
                    } else {
                        Box(
                            modifier = Modifier
                                .size(PrismTheme.dimens.usageSizeMedium)
                                .clip(CircleShape)
                                .background(PrismTheme.brandColor.textInverse)
                        )
                    }
                }

                // The badge text uses brandPrimary, the same color as the Row background, so it
                // contrasts with the textInverse icon or circle beneath it. The top padding nudges
                // it slightly below center.
                if (position == QuantityCounterPosition.ON_ICON) {
                    Text(
                        modifier = Modifier
                            .padding(top = PrismTheme.dimens.usageSpaceXxxSmall)
                            .testTag("MinimizedCartButtonBadge"),
                        text = count.toString(),
                        style = PrismTheme.typography.usageTypeBodySmallDefault.copy(fontWeight = FontWeight.Bold),
                        color = PrismTheme.brandColor.brandPrimary,
                    )
                }
            }

            // For ON_ICON or null, the label is just the bag string. Only NEXT_TO_TEXT formats the
            // count into it. Either way, the result passes through checkButtonTextCapitalized.
            Text(
                text = checkButtonTextCapitalized(
                    if (position == QuantityCounterPosition.NEXT_TO_TEXT) {
                        // The format resource receives the plain bag string as its first argument
                        // and the count as its second. For example, count 2 fills the second
                        // placeholder with 2.
                        stringResource(
                            R.string.view_bag_with_count,
                            stringResource(R.string.view_bag),
                            count
                        )
                    } else {
                        stringResource(R.string.view_bag)
                    }
                ),
                style = PrismTheme.typography.usageTypeBodyMediumDefault.copy(fontWeight = FontWeight.Bold),
                color = PrismTheme.brandColor.textInverse,
            )
        }
    }
}

@PreviewComponent
@Composable
private fun MinimizedCartButtonPreview() {
    ComponentPreviewWrapper {
        MinimizedCartButton(
            count = 2,
            iconUrl = "test",
            onClick = {},
        )
    }
}

/**
 * An empty iconUrl takes the circle branch instead of AsyncImage.
 */
@PreviewComponent
@Composable
private fun MinimizedCartButtonNoIconPreview() {
    ComponentPreviewWrapper {
        MinimizedCartButton(
            count = 2,
            iconUrl = "",
            onClick = {},
        )
    }
}

/**
 * NEXT_TO_TEXT hides the badge and moves the count into the label text.
 */
@PreviewComponent
@Composable
private fun MinimizedCartButtonNextToTextPreview() {
    ComponentPreviewWrapper {
        MinimizedCartButton(
            count = 2,
            iconUrl = "bleh",
            position = QuantityCounterPosition.NEXT_TO_TEXT,
            onClick = {},
        )
    }
}
