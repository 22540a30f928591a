/*
 * Builds an item header in Jetpack Compose: an optional remote image loaded with Coil, with a
 * round button over its top-start corner, then a padded column of title, ranking and rating tags,
 * subtitle and description. Each optional part is composed only when its argument passes its
 * check. The image height follows the painter's load state. Three previews render different
 * argument sets in light and dark themes.
 */
package com.brarilio.calsadex.features.item.presentation.pizza

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter

import com.brarilio.android.prism.compose.components.tag.Tag
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.Close24
import com.brarilio.android.prism.compose.tag.TagCustomizations
import com.brarilio.android.prism.compose.tag.TagSize
import com.brarilio.android.prism.compose.tag.TagStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.forwardingPainter
import com.calsadex.lib.ui.component.ItemRatingTag
import com.calsadex.lib.ui.component.brand.BrandMenuText

/**
 * Image height in dp while the load is not successful. It is used as both min and max of heightIn,
 * so the height is fixed at this value.
 */
private const val IMAGE_HEIGHT = 212

/**
 * Passed through TagCustomizations as the ranking tag's background, replacing the Informational
 * style's colour.
 */
private val RANKING_TAG_BACKGROUND_COLOR = Color(0xFFFEC02D)

/**
 * Replaces only the font size of the label style used by the rating tag. The rest of that style is
 * kept through copy.
 */
private val RATING_FONT_SIZE = 12.sp

/**
 * Only title is required. The button lives inside the image Box, so it needs a non-empty imageUrl
 * as well as a non-null onAddClick. Null tags, subtitle or description are left out and do not
 * leave empty slots.
 */
@Composable
fun ItemHeader(
    title: String,
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
    rankingText: String? = null,
    ratingText: String? = null,
    subtitle: String? = null,
    description: String? = null,
    onAddClick: (() -> Unit)? = null,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXSmall),
    ) {
        // A null or empty URL skips the whole Box. No placeholder is drawn and no button is shown,
        // even when onAddClick is set.
        if (imageUrl.isNullOrEmpty().not()) {
            Box {
                // If the load fails, Coil draws the placeholder drawable, tinted with the brand
                // primary colour through forwardingPainter. The state read below happens during
                // composition, so the header recomposes as the load changes state.
                val imagePainter = rememberAsyncImagePainter(
                    model = imageUrl,
                    error = painterResource(id = R.drawable.ic_placeholder)
                        .forwardingPainter(
                            colorFilter = ColorFilter.tint(color = PrismTheme.colors.usageColorBrandPrimary)
                        )
                )

                // On Success the image switches to a 16:9 box whose height follows the width. For
                // example, a 360dp-wide header gets 360 × 9 / 16 = 202.5dp. Loading, Error and
                // every other state use the fixed IMAGE_HEIGHT.
                val heightModifier = when (imagePainter.state) {
                    is AsyncImagePainter.State.Loading -> {
                        Modifier.heightIn(min = IMAGE_HEIGHT.dp, max = IMAGE_HEIGHT.dp)
                    }

                    is AsyncImagePainter.State.Success -> Modifier.aspectRatio(
                        16 / 9f
                    )

                    is AsyncImagePainter.State.Error -> {
                        Modifier.heightIn(min = IMAGE_HEIGHT.dp, max = IMAGE_HEIGHT.dp)
                    }

                    else -> Modifier.heightIn(min = IMAGE_HEIGHT.dp, max = IMAGE_HEIGHT.dp)
                }

                // Crop scales the image to cover the full width and the chosen height, clipping
                // the overflow.
                Image(
                    painter = imagePainter,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(heightModifier),
                    contentScale = ContentScale.Crop,
                )

                // The button is declared after the image in the same Box, so it is drawn on top of
                // the image. Its icon and label come from close resources.
                if (onAddClick != null) {
                    SmallFloatingActionButton(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(all = PrismTheme.dimens.usageSpaceXSmall),
                        onClick = onAddClick,
                        containerColor = PrismTheme.brandColor.backgroundPrimary,
                        shape = CircleShape,
                        content = {
                            Icon(imageVector = Icons.Regular.Close24, contentDescription = stringResource(R.string.close))
                        },
                    )
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = PrismTheme.dimens.usageSpaceXxSmall,
                    horizontal = PrismTheme.dimens.usageSpaceMedium
                ),
            verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXSmall),
        ) {
            BrandMenuText(
                modifier = Modifier.fillMaxWidth(),
                text = title,
                color = PrismTheme.brandColor.textDefault,
                textAlign = TextAlign.Start,
                style = PrismTheme.typography.usageTypeDisplayLarge
            )

            // An empty Row would still be a child of the spaced Column and add an extra gap.
            // Checking both tags first avoids that.
            if (rankingText != null || ratingText != null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(
                        PrismTheme.dimens.usageSpaceXSmall,
                    )
                ) {
                    if (rankingText != null) {
                        Tag(
                            size = TagSize.Small,
                            style = TagStyle.Informational,
                            customizations = TagCustomizations(
                                backgroundColor = RANKING_TAG_BACKGROUND_COLOR,
                                textColor = PrismTheme.brandColor.textDefault
                            ),
                            text = rankingText
                        )
                    }
                    if (ratingText != null) {
                        ItemRatingTag(
                            rating = ratingText,
                            textStyle = PrismTheme.typography.usageTypeLabelXSmallStrong.copy(
                                fontSize = RATING_FONT_SIZE
                            ),
                        )
                    }
                }
            }
            // isNullOrBlank also hides subtitles that are only whitespace. This check is what
            // keeps the !! below from ever meeting null.
            if (subtitle.isNullOrBlank().not()) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = subtitle!!,
                    style = PrismTheme.typography.usageTypeBodySmallStrong,
                    color = PrismTheme.brandColor.textSubdued,
                )
            }
            // Only null is filtered here. An empty or blank description still gets a Text and a
            // spacing slot.
            if (description != null) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = description,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                    color = PrismTheme.brandColor.textSubdued,
                )
            }
        }
    }
}

/**
 * Every argument is set, but imageUrl is empty, so neither the image nor the button is composed.
 */
@Composable
@PreviewLightDark
private fun ItemHeaderFullPreview() = ComponentPreviewWrapper {
    ItemHeader(
        imageUrl = "",
        title = "Margherita Pizza",
        rankingText = "#1 in Southfolk Park",
        ratingText = "4.8 (7.2k ratings)",
        subtitle = "Pink sauce, cheese",
        description = "the classic cheese pizza you know & love",
        onAddClick = { }
    )
}

/**
 * rankingText is omitted, so the tag Row holds only the rating tag.
 */
@Composable
@PreviewLightDark
private fun ItemHeaderWithoutRankingPreview() = ComponentPreviewWrapper {
    ItemHeader(
        imageUrl = "",
        title = "Pepperoni Pizza",
        ratingText = "4.7 (12.5k ratings)",
        subtitle = "Pink sauce, cheese",
        description = "Loaded with pepperoni slices and wood-fired flavor",
        onAddClick = { }
    )
}

/**
 * With an empty imageUrl and no optional text, only the title is rendered.
 */
@Composable
@PreviewLightDark
private fun ItemHeaderMinimalPreview() = ComponentPreviewWrapper {
    ItemHeader(
        imageUrl = "",
        title = "Pepperoni Pizza",
        onAddClick = { }
    )
}
