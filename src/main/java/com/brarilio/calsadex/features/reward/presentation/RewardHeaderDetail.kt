/*
 * Renders the rewards screen header: a full-width backdrop image with a title, and a card that
 * shows the member's points, tier and redeemable reward value. RewardHeaderDetail layers the
 * backdrop and a padded column in one Box. It passes points, tier, rewardPoints and logoUrl down
 * to RewardsPointsCard and uses backgroundUrl only at the top level. An empty backgroundUrl or
 * logoUrl makes that image use a bundled drawable instead of loading from the network. All values
 * arrive as parameters; none of these composables keeps state of its own.
 */
package com.brarilio.calsadex.features.reward.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarilio.android.prism.compose.components.tag.Tag
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.fill.Reward16
import com.brarilio.android.prism.compose.tag.TagSize
import com.brarilio.android.prism.compose.tag.TagStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.reward.model.Tier
import com.calsadex.lib.ui.getBrandColor
import com.calsadex.lib.ui.forwardingPainter
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.component.brand.BrandHeaderText
import com.calsadex.lib.util.displayFormat

/**
 * Entry composable for the header. points drives both the plural wording and the displayed number,
 * rewardPoints is shown verbatim, and an empty URL string selects the bundled image for that slot.
 */
@Composable
fun RewardHeaderDetail(
    points: Int,
    tier: Tier,
    rewardPoints: String,
    backgroundUrl: String,
    logoUrl: String,
) {
    // Only the width is fixed here. The backdrop uses matchParentSize, so it takes no part in
    // measuring and stretches to whatever height the Column needs; being declared first, it is
    // drawn behind the Column.
    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Only an empty string takes the bundled branch. A non-empty URL that fails to load still
        // goes through AsyncImage and shows the error painter, tinted with the brand primary
        // color.
        if (backgroundUrl.isNotEmpty()) {
            // Crop fills the whole Box at any aspect ratio and trims the image edges rather than
            // leaving bars.
            AsyncImage(
                model = backgroundUrl,
                contentDescription = null,
                error = forwardingPainter(
                    painter = painterResource(id = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_placeholder),
                    colorFilter = ColorFilter.tint(color = PrismTheme.colors.usageColorBrandPrimary),
                ),
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            // The bundled backdrop is multiplied with the brand tint, so white areas take the tint
            // color and dark areas stay dark. This gives each brand its own background from one
            // drawable.
            Image(
                painterResource(id = R.drawable.reward_background),
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop,
                contentDescription = "",
                colorFilter = ColorFilter.tint(
                    color = getBrandColor(PrismTheme).rewardBackgroundTint,
                    blendMode = BlendMode.Multiply
                ),
            )
        }
        // The bottom padding is XLarge while the other sides are Medium, so more of the backdrop
        // shows below the card. The title is placed before the card so it sits above it.
        Column(
            modifier = Modifier.padding(
                start = PrismTheme.dimens.usageSpaceMedium,
                top = PrismTheme.dimens.usageSpaceMedium,
                end = PrismTheme.dimens.usageSpaceMedium,
                bottom = PrismTheme.dimens.usageSpaceXLarge,
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            RewardHeader()
            RewardsPointsCard(
                points = points,
                tier = tier,
                rewardPoints = rewardPoints,
                logoUrl = logoUrl,
            )
        }
    }
}

/**
 * The title text uses the brand's backgroundPrimary color, the same color the points card below
 * uses for its container.
 */
@Composable
private fun RewardHeader() {
    BrandHeaderText(
        text = stringResource(id = R.string.rewards),
        modifier = Modifier
            .padding(top = PrismTheme.dimens.usageSpaceLarge),
        fontSize = 34.sp,
        color = getBrandColor(PrismTheme).backgroundPrimary,
    )
}

/**
 * The outer Column centers the card horizontally. The card's own padding adds side margins and an
 * XLarge gap below the title.
 */
@Composable
private fun RewardsPointsCard(
    points: Int,
    tier: Tier,
    rewardPoints: String,
    logoUrl: String,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The corner radius and the resting elevation both reuse the XSmall spacing dimension.
        ElevatedCard(
            modifier = Modifier.padding(
                start = PrismTheme.dimens.usageSpaceMedium,
                top = PrismTheme.dimens.usageSpaceXLarge,
                end = PrismTheme.dimens.usageSpaceMedium,
            ),
            shape = RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall),
            elevation = CardDefaults.cardElevation(
                defaultElevation = PrismTheme.dimens.usageSpaceXSmall
            ),
            colors = CardDefaults.cardColors(
                containerColor = getBrandColor(PrismTheme).backgroundPrimary,
            ),
        ) {
            Column(
                modifier = Modifier
                    .padding(PrismTheme.dimens.usageSpaceLarge),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Both branches use the same 60dp height with full width and Fit scaling. The logo
                // is scaled to fit inside that box without cropping, so the card's layout is the
                // same whether the logo is remote or bundled. The remote error painter is not
                // tinted, unlike the backdrop's.
                if (logoUrl.isNotEmpty()) {
                    AsyncImage(
                        model = logoUrl,
                        error = painterResource(id = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_placeholder),
                        contentDescription = stringResource(id = R.string.rewards_program_name),
                        modifier = Modifier
                            .padding(bottom = PrismTheme.dimens.usageSpaceMedium)
                            .height(60.dp)
                            .fillMaxWidth(),
                        contentScale = ContentScale.Fit
                    )
                } else {
                    Image(
                        painter = painterResource(id = R.drawable.rewards_logo),
                        contentDescription = stringResource(id = R.string.rewards_program_name),
                        modifier = Modifier
                            .padding(bottom = PrismTheme.dimens.usageSpaceMedium)
                            .height(60.dp)
                            .fillMaxWidth(),
                        contentScale = ContentScale.Fit
                    )
                }

                // The tag is hidden only for Tier.None. For any other tier, tier.name is inserted
                // into the tier_tag_title format string. The testTag lets UI tests find it, and
                // the empty onClick makes the tag purely informational.
                if (tier != Tier.None) {
                    Box(
                        modifier = Modifier
                            .padding(
                                top = PrismTheme.dimens.usageSpaceXSmall,
                                bottom = PrismTheme.dimens.usageSpaceLarge,
                            ),
                    ) {
                        Tag(
                            modifier = Modifier.testTag("tier_tag"),
                            onClick = {},
                            size = TagSize.Large,
                            style = TagStyle.Negative,
                            title = stringResource(id = R.string.tier_tag_title, tier.name),
                            null,
                        )
                    }
                }

                // Subdued label placed above the large points figure.
                Text(
                    text = stringResource(id = R.string.you_have),
                    modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceXxSmall),
                    color = getBrandColor(PrismTheme).textSubdued,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault
                )
                // points is used twice: as the quantity that picks the plural form of
                // points_count, and, via displayFormat, as the text filled into its placeholder.
                // For example, the preview's 1400 takes the plural branch in English.
                BrandHeaderText(
                    text = pluralStringResource(
                        id = R.plurals.points_count,
                        points,
                        points.displayFormat()
                    ),
                    modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceMedium)
                )
                // border comes before padding in the modifier chain, so the outline is drawn at
                // the outer edge and the padding sits inside it. The end padding is larger than
                // the start padding.
                Column(
                    modifier = Modifier
                        .border(
                            1.dp,
                            PrismTheme.colors.usageColorBorderDefault,
                            RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall)
                        )
                        .padding(
                            start = PrismTheme.dimens.usageSpaceSmall,
                            top = PrismTheme.dimens.usageSpaceXSmall,
                            end = PrismTheme.dimens.usageSpaceMedium,
                            bottom = PrismTheme.dimens.usageSpaceXSmall,
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The Row aligns its children to the top, so with a multi-line text column the
                    // icon stays beside the first line.
                    Row(
                        modifier = Modifier.padding(
                            vertical = PrismTheme.dimens.usageSpaceXSmall,
                        ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The 4dp top padding lowers the 16-size icon to line up with the first
                        // line of the large text next to it. An empty description keeps screen
                        // readers from announcing it.
                        Icon(
                            imageVector = Icons.Fill.Reward16,
                            contentDescription = "",
                            tint = getBrandColor(PrismTheme).brandPrimary,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // rewardPoints is displayed exactly as given, so the caller must
                            // supply it already formatted, as in the preview's "40 Points".
                            Text(
                                text = rewardPoints,
                                color = getBrandColor(PrismTheme).textDefault,
                                style = PrismTheme.typography.usageTypeBodyLargeStrong
                            )
                            // Small fixed gap between the reward value and the redeem hint.
                            Spacer(Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
                            Text(
                                text = stringResource(id = R.string.redeem_at_checkout),
                                color = getBrandColor(PrismTheme).textSubdued,
                                style = PrismTheme.typography.usageTypeBodyMediumDefault
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The preview uses Tier.None and empty URLs, so it shows only the bundled backdrop and logo, hides
 * the tier tag, and needs no network.
 */
@Preview
@Composable
fun RewardHeaderDetailPreview() {
    ComponentPreviewWrapper {
        RewardHeaderDetail(
            points = 1400,
            tier = Tier.None,
            rewardPoints = "40 Points",
            backgroundUrl = "",
            logoUrl = "",
        )
    }
}
