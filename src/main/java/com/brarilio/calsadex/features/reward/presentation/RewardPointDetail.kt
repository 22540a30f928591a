/*
 * Lays out a reward points section in Compose: an optional header, then one bordered card per
 * reward entry, then an optional list of detail strings. RewardPointDetail is the public entry
 * point. It passes its parameters down to the private RewardPointHeader and RewardsCard
 * composables, and to RewardPointRow. Every item is followed by spacing taken from the theme
 * dimensions. RewardsCard loads its icon asynchronously through Coil, and the previews render each
 * piece with sample data.
 */
package com.brarilio.calsadex.features.reward.presentation

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.domain.model.app.RewardCardDetailsDomain
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.forwardingPainter
import com.calsadex.lib.ui.component.brand.BrandHeaderText
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Icon width and height in dp for the card image, applied as REWARD_CARD_ICON_SIZE.dp, so 56
 * yields a 56 by 56 dp square.
 */
const val REWARD_CARD_ICON_SIZE = 56

/**
 * Builds the section in a fixed order: header, then cards, then details. Each card and each detail
 * row gets its own spacer after it, so the column ends with a gap after the last item. An empty
 * rewardsCard list draws no cards and no spacers. When showDetail is false, rewardsDetail is
 * ignored whatever it holds.
 */
@Composable
fun RewardPointDetail(
    rewardsTitle: String,
    showDetail: Boolean,
    rewardsDetail: ImmutableList<String>,
    rewardsCard: List<RewardCardDetailsDomain>,
    showHeader: Boolean = true
) {
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(
                start = PrismTheme.dimens.usageSpaceMedium,
                end = PrismTheme.dimens.usageSpaceMedium,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header and its large spacer are skipped together, so with showHeader false the first
        // card sits right at the top of the column.
        if (showHeader) {
            RewardPointHeader(rewardsTitle)
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceLarge))
        }

        // Only iconUrl, title and subtitle are read from each RewardCardDetailsDomain, and cards
        // appear in list order.
        rewardsCard.forEach { card ->
            RewardsCard(card.iconUrl, card.title, card.subtitle)
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceSmall))
        }

        if (showDetail) {
            // Positions passed to RewardPointRow are 1-based, so the first description gets 1 and
            // the third gets 3.
            rewardsDetail.forEachIndexed { index, description ->
                RewardPointRow(index + 1, description)
                Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceMedium))
            }
        }
    }
}

/**
 * The card has a 1 dp border in the theme's default border colour. Its row has vertical padding
 * only, with horizontal set to 0 dp, so the icon starts at the card's left edge. iconUrl is
 * nullable and is handed to Coil unchanged.
 */
@Composable
private fun RewardsCard(iconUrl: String?, title: String, subtitle: String) {
    Card(shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium), border = BorderStroke(1.dp, PrismTheme.colors.usageColorBorderDefault)) {
        Row(
            modifier = Modifier
                .padding(
                    horizontal = 0.dp,
                    vertical = PrismTheme.dimens.usageSpaceMedium,
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is cropped to fill its square. When loading fails, the listener logs a
            // warning with the URL and the throwable. The error painter then shows the placeholder
            // drawable tinted in the brand primary colour. contentDescription is null, so the
            // image carries no accessibility label.
            AsyncImage(
                modifier = Modifier.Companion.size(REWARD_CARD_ICON_SIZE.dp),
                model = ImageRequest.Builder(LocalContext.current).data(iconUrl)
                    .listener(
                        onError = { _, result ->
                            Log.w("RewardsCard", "Failed to load reward icon $iconUrl", result.throwable)
                        },
                    ).build(),
                contentDescription = null,
                error = forwardingPainter(
                    painter = painterResource(id = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_placeholder),
                    colorFilter = ColorFilter.tint(
                        color = PrismTheme.colors.usageColorBrandPrimary,
                    ),
                ),
                contentScale = ContentScale.Companion.Crop
            )

            Spacer(modifier = Modifier.Companion.width(PrismTheme.dimens.usageSpaceSmall))

            // Stacks the title above the subtitle, separated by the extra-extra-small spacer. Both
            // texts sit to the right of the icon after the small horizontal spacer.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = PrismTheme.typography.usageTypeLabelSmallStrong,
                    color = PrismTheme.colors.usageColorTextDefault,
                )
                Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
                Text(
                    text = subtitle,
                    style = PrismTheme.typography.usageTypeBodySmallDefault,
                    color = PrismTheme.brandColor.textSubdued,
                )
            }
        }
    }
}

/**
 * An empty title falls back to the reward_point_title string resource. The "RewardsHeader" test
 * tag lets UI tests locate this header, which always uses a 22 sp font and large top padding.
 */
@Composable
private fun RewardPointHeader(title: String) {
    BrandHeaderText(
        text = title.ifEmpty { stringResource(id = R.string.reward_point_title) },
        modifier = Modifier
            .testTag("RewardsHeader")
            .padding(top = PrismTheme.dimens.usageSpaceLarge),
        fontSize = 22.sp,
    )
}

/**
 * Each preview wraps its content in ComponentPreviewWrapper with height set to IntrinsicSize.Min.
 */
@Preview
@Composable
fun RewardsCardPreview() {
    ComponentPreviewWrapper(modifier = Modifier.height(IntrinsicSize.Min)) {
        RewardsCard("", "Earn donuts for every spend.", "1 donut per \$10 spend on Sample Burgers Drive-Thru and in Sample Burgers restaurants")
    }
}

@Preview
@Composable
fun RewardPointHeaderPreview() {
    ComponentPreviewWrapper(modifier = Modifier.height(IntrinsicSize.Min)) {
        RewardPointHeader(title = "Donuts Rewards Sample Burgers")
    }
}

/**
 * Previews the whole section with three cards and showDetail false, so no detail rows are drawn
 * and the empty rewardsDetail list is never read.
 */
@Preview
@Composable
fun RewardPointDetailPreview() {
    ComponentPreviewWrapper(modifier = Modifier.height(IntrinsicSize.Min)) {
        Column {
            RewardPointDetail(
                rewardsTitle = "Donuts Rewards Sample Burgers",
                showDetail = false,
                rewardsDetail = persistentListOf(),
                rewardsCard = listOf(
                    RewardCardDetailsDomain(
                        iconUrl = "",
                        title = "Earn donuts for every spend.",
                        subtitle = "1 donut per \$10 spend on Sample Burgers Drive-Thru and in Sample Burgers restaurants",
                    ),
                    RewardCardDetailsDomain(
                        iconUrl = "",
                        title = "Extra donuts on jumbo fries.",
                        subtitle = "1 bonus donut when you get jumbo fries",
                    ),
                    RewardCardDetailsDomain(
                        iconUrl = "",
                        title = "Claim donut rewards on big orders.",
                        subtitle = "Get 10 rewards donuts on drive-thru orders over \$65 and restaurant orders over \$75",
                    ),
                )
            )
        }
    }
}
