/*
 * Renders a rewards panel that explains the loyalty tiers, lets the user pick one from a
 * two-column grid of buttons, then lists free items with their point costs. RewardTierDetails
 * keeps no selection state: the caller passes the selected Tier, receives taps through
 * onTierSelected, and recomposes with the new value. NextTierText highlights the point figure
 * inside the next-tier sentence, TierButton changes its colors and subtitle by selection, and
 * RewardItem formats one name-and-cost line.
 */
package com.brarilio.calsadex.features.reward.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.reward.model.Tier
import com.brarilio.calsadex.features.reward.model.rewardItems
import com.brarilio.calsadex.features.reward.model.tiers
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandHeaderText

@Composable
fun RewardTierDetails(
    selectedTier: Tier,
    onTierSelected: (Tier) -> Unit = {}
) {
    Column(
        modifier = Modifier.padding(
            start = PrismTheme.dimens.usageSpaceMedium,
            end = PrismTheme.dimens.usageSpaceMedium,
            top = PrismTheme.dimens.usageSpaceLarge,
        ),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {

        Divider(
            modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceLarge),
            variant = FullDividerVariant()
        )

        BrandHeaderText(
            text = stringResource(id = R.string.tier_how_our_tiers_work_title),
            fontSize = 22.sp, // TODO replace with Prism Token
        )

        // A null nextTierInfo makes the elvis return end the whole composable here, so the grid
        // and every later section are not drawn. The inner nextTierPoint ?: return also leaves
        // RewardTierDetails, not just the let, because let is inline. The outer elvis fires only
        // on a null nextTierInfo, since NextTierText yields Unit.
        selectedTier.nextTierInfo?.let {
            NextTierText(
                nextTierInfo = stringResource(id = it),
                nextTierPoint = stringResource(id = selectedTier.nextTierPoint ?: return)
            )
        } ?: return

        // The fixed 128dp height holds two rows of 56dp TierButtons with 16dp to spare; any
        // further rows scroll inside the grid rather than growing the Column.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .padding(top = PrismTheme.dimens.usageSpaceSmall)
                .height(128.dp), // TODO replace with Prism Token
        ) {
            // Highlight is decided by equality with selectedTier, and the callback is passed
            // through unchanged so TierButton reports the tapped Tier.
            items(tiers) { item ->
                TierButton(
                    selected = item == selectedTier,
                    tier = item,
                    onClick = onTierSelected,
                )
            }
        }

        // A null tierInfo likewise returns early, dropping the divider, the free item section and
        // the footer.
        selectedTier.tierInfo?.let {
            Text(
                text = stringResource(id = it),
                color = PrismTheme.brandColor.textDefault,
                textAlign = TextAlign.Start,
                style = PrismTheme.typography.usageTypeBodyMediumDefault,
                modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceSmall)
            )
        } ?: return

        Divider(
            modifier = Modifier.padding(vertical = PrismTheme.dimens.usageSpaceLarge),
            variant = FullDividerVariant()
        )

        BrandHeaderText(
            text = stringResource(id = R.string.tier_claim_free_item_title),
            fontSize = 22.sp, // TODO replace with prism token
        )

        Text(
            text = stringResource(id = R.string.tier_claim_your_free_item_info),
            color = PrismTheme.colors.usageColorTextSubduedDefault,
            textAlign = TextAlign.Start,
            style = PrismTheme.typography.usageTypeBodyMediumDefault,
            modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceSmall)
        )

        // Each entry pairs two string resource ids, the item name first and its point cost second,
        // shown in list order.
        rewardItems.forEach {
            RewardItem(
                itemName = stringResource(id = it.first),
                itemPoints = stringResource(id = it.second)
            )
        }

        Divider(
            modifier = Modifier.padding(vertical = PrismTheme.dimens.usageSpaceLarge),
            variant = FullDividerVariant()
        )

        Text(
            text = stringResource(id = R.string.tier_footer_info),
            color = PrismTheme.colors.usageColorTextSubduedDefault,
            style = PrismTheme.typography.usageTypeBodySmallDefault,
        )

        // Leaves trailing space under the footer text.
        Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceLarge))
    }
}

@Composable
fun RewardItem(
    itemName: String,
    itemPoints: String
) {
    // Only the "name: " prefix, colon and space included, takes the strong label style; the cost
    // is appended unstyled. For "Cookie" and "10 points" the line reads "Cookie: 10 points" with
    // the first eight characters styled.
    val displayString = buildAnnotatedString {
        withStyle(style = PrismTheme.typography.usageTypeLabelSmallStrong.toSpanStyle()) {
            append("$itemName: ")
        }
        append(itemPoints)
    }

    Text(displayString, modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceSmall))
}

@Composable
fun NextTierText(nextTierInfo: String, nextTierPoint: String) {
    // Compares resolved strings, so the plain branch is taken when the point text equals the
    // premium resource in the current locale, and then nothing is highlighted.
    if (nextTierPoint == stringResource(R.string.tier_premium_next_tier_point)) {
        Text(
            text = nextTierInfo,
            color = PrismTheme.brandColor.textDefault,
            textAlign = TextAlign.Start,
            style = PrismTheme.typography.usageTypeBodyMediumDefault,
            modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceSmall)
        )
    } else {
        val str = buildAnnotatedString {
            // Only the first occurrence of nextTierPoint is styled. For "Earn 500 points to move
            // up" and "500 points", start is 5 and end is 15, so those ten characters turn bold in
            // brand primary.
            val start = nextTierInfo.indexOf(nextTierPoint)
            val end = start + nextTierPoint.length
            append(nextTierInfo)
            addStyle(
                style = SpanStyle(
                    color = PrismTheme.brandColor.brandPrimary,
                    fontWeight = FontWeight.Bold,
                ),
                start = start,
                end = end,
            )
        }
        Text(
            text = str,
            color = PrismTheme.brandColor.textDefault,
            textAlign = TextAlign.Start,
            style = PrismTheme.typography.usageTypeBodyMediumDefault,
            modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceSmall)
        )
    }
}

@Composable
fun TierButton(
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    tier: Tier,
    onClick: (Tier) -> Unit = {},
) {
    val backgroundColor: Color
    val textColor: Color
    val textStyle: TextStyle
    val height: Dp = 56.dp // TODO replace with Prism Token
    val radius = 4.dp // TODO replace with Prism Token

    // textColor and textStyle apply to both the name and the subtitle, so this one branch sets the
    // look of the whole button.
    if (selected) {
        backgroundColor = PrismTheme.brandColor.brandPrimary
        textColor = PrismTheme.brandColor.backgroundPrimary
        textStyle = PrismTheme.typography.usageTypeLabelSmallStrong
    } else {
        backgroundColor = PrismTheme.colors.usageColorBackgroundSubduedDefault
        textColor = PrismTheme.colors.usageColorTextDisabled
        textStyle = PrismTheme.typography.usageTypeLabelSmallDefault
    }

    // The caller's modifier comes first, so it wraps outside the fill. Background and clickable
    // precede padding, so the rounded fill and tap area cover the horizontal padding. Height comes
    // last, and because the padding is horizontal only, the button stays 56dp tall.
    Column(
        modifier
            .background(backgroundColor, RoundedCornerShape(radius))
            .clickable(onClick = { onClick.invoke(tier) })
            .padding(horizontal = PrismTheme.dimens.usageSpaceSmall)
            .height(height),
        Arrangement.Center,
        Alignment.CenterHorizontally
    ) {
        Text(
            text = tier.name,
            color = textColor,
            style = textStyle,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )

        // The 8dp gap is added even when the tier has no subtitle.
        Spacer(modifier = Modifier.height(8.dp))

        tier.buttonSubtitle?.let {
            // When selected, the subtitle text becomes the format argument of
            // tier_button_selected_subtitle; unselected buttons show the subtitle resource as is.
            val buttonSubtitleString = if (selected) {
                stringResource(
                    id = R.string.tier_button_selected_subtitle,
                    stringResource(id = it)
                )
            } else {
                stringResource(id = it)
            }

            Text(
                buttonSubtitleString,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = textColor,
                style = textStyle
            )
        }
    }
}

@Preview
@Composable
fun RewardTierPreview() {
    PreviewWrapper {
        RewardTierDetails(selectedTier = Tier.Basic)
    }
}

/**
 * Renders the Premium tier on a 40dp by 960dp canvas at 440 dpi to check the layout at a very
 * narrow width.
 */
@Preview(
    device = "spec:width=40dp,height=960dp,dpi=440",
)
@Composable
fun SmallDeviceSignUpScreenPreview() {
    PreviewWrapper {
        RewardTierDetails(selectedTier = Tier.Premium)
    }
}

@Preview()
@Composable
fun RewardItemPreview() {
    PreviewWrapper(Modifier.height(IntrinsicSize.Min)) {
        RewardItem(
            itemName = "10 points",
            itemPoints = "Free chocolate chip cookie"
        )
    }
}


/**
 * Renders TierButton directly, outside PreviewWrapper; this preview and the next one show the
 * selected and unselected states for Tier.Basic.
 */
@Preview
@Composable
fun TierButtonSelectedPreview(
) {
    TierButton(selected = true, tier = Tier.Basic, onClick = {})
}


@Preview
@Composable
fun TierButtonIsNotSelectedPreview(
) {
    TierButton(selected = false, tier = Tier.Basic, onClick = {})
}
