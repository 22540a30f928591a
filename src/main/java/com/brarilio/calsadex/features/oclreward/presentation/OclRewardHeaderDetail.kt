/*
 * Draws the top of the rewards screen: a full-width background image with a brand title on top,
 * and below the title either a points card or a server-driven section. OclRewardHeaderDetail and
 * OclRewardSduiHeader build the same background and title in the same way, and differ only in what
 * sits under the title. On the points-card path, one RewardProgressUiModel is passed to two parts.
 * The body shows the logo, title, optional subtitle, progress tracker and earn text. The footer is
 * driven by the model's footer state and by the location banner flag. Nothing here keeps state;
 * every value is read again from parameters and theme lookups on each recomposition.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import androidx.compose.foundation.background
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarilio.android.prism.compose.loading.LoadingIndicator
import com.brarilio.android.prism.compose.loading.LoadingIndicatorSize
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.oclreward.model.RewardProgressFooterUiState
import com.brarilio.calsadex.features.oclreward.model.RewardProgressUiModel
import com.brarilio.calsadex.features.reward.model.SduiSectionModel
import com.brarilio.calsadex.sdui.compose.SduiContentSection
import com.calsadex.lib.ui.forwardingPainter
import com.calsadex.lib.ui.getBrandColor
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.component.ProgressTracker
import com.calsadex.lib.ui.component.brand.BrandHeaderText

/**
 * isLocationPermissionBannerShowing defaults to false, so a caller that never shows the banner
 * gets the footer whenever the footer state allows it.
 */
@Composable
fun OclRewardHeaderDetail(
    rewardProgress: RewardProgressUiModel,
    isLocationPermissionBannerShowing: Boolean = false,
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The error painter is only drawn when loading backgroundUrl fails. An empty URL makes the
        // bundled reward background that fallback. A non-empty URL that fails to load falls back
        // to the generic placeholder drawable instead.
        val imageResId = if (rewardProgress.backgroundUrl.isEmpty()) {
            R.drawable.reward_background
        } else {
            com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_placeholder
        }
        // matchParentSize sizes the image to the Box without taking part in measuring it, so the
        // Column decides the header height and Crop scales the image to cover that area. The
        // Multiply brand tint is applied only to the fallback painter, never to a remote image
        // that loaded.
        AsyncImage(
            modifier = Modifier.matchParentSize(),
            model = rewardProgress.backgroundUrl,
            error = forwardingPainter(
                painter = painterResource(id = imageResId),
                colorFilter = ColorFilter.tint(color = getBrandColor(PrismTheme).rewardBackgroundTint, blendMode = BlendMode.Multiply)
            ),
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(
                horizontal = PrismTheme.dimens.usageSpaceMedium,
                vertical = PrismTheme.dimens.usageSpaceLarge
            ),
        ) {
            BrandHeaderText(text = stringResource(id = R.string.rewards))

            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceLarge))
            OclRewardsPointsCard(
                rewardProgress = rewardProgress,
                isLocationPermissionBannerShowing = isLocationPermissionBannerShowing,
            )
        }
    }
}

/**
 * Body and footer share one elevated card and the footer comes after the body, so when the footer
 * returns early the card ends right after the body.
 */
@Composable
private fun OclRewardsPointsCard(
    rewardProgress: RewardProgressUiModel,
    isLocationPermissionBannerShowing: Boolean,
) {
    val colors =
        CardDefaults.cardColors(containerColor = getBrandColor(PrismTheme).backgroundPrimary)
    // The same spacing dimension sets both the elevation and the corner radius, so the two change
    // together when the theme changes.
    val elevation = CardDefaults.cardElevation(defaultElevation = PrismTheme.dimens.usageSpaceXSmall)
    ElevatedCard(
        shape = RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall),
        colors = colors,
        elevation = elevation,
    ) {
        OclRewardsPointsCardBody(
            model = rewardProgress,
        )
        OclRewardsPointsCardFooter(
            state = rewardProgress.footerUiState,
            isLocationPermissionBannerShowing = isLocationPermissionBannerShowing,
        )
    }
}

@Composable
private fun OclRewardsPointsCardBody(
    model: RewardProgressUiModel,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .padding(
                horizontal = PrismTheme.dimens.usageSpaceLarge,
                vertical = PrismTheme.dimens.usageSpaceMedium + PrismTheme.dimens.usageSpaceXxSmall
            ),
    ) {
        // Works like the background choice: an empty logoUrl falls back to the bundled rewards
        // logo, while a failed non-empty URL shows the generic placeholder.
        val logoImageResId = if (model.logoUrl.isEmpty()) {
            R.drawable.rewards_logo
        } else {
            com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_placeholder
        }
        // The box has a fixed 75dp height and full width, and Fit scales a logo of any aspect
        // ratio to sit inside it without cropping. Unlike the background, the logo has a content
        // description, taken from the program name string.
        AsyncImage(
            model = model.logoUrl,
            error = painterResource(
                id = logoImageResId
            ),
            contentDescription = stringResource(id = R.string.rewards_program_name),
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .height(75.dp)
                .fillMaxWidth(),
        )
        Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceSmall))
        Text(
            text = model.title,
            style = PrismTheme.typography.usageTypeBodyMediumStrong,
            color = PrismTheme.colors.usageColorTextDefault,
            textAlign = TextAlign.Center,
        )
        // A null or whitespace-only subtitle adds no Text at all, so no empty line is left between
        // the title and the tracker.
        if (!model.subtitle.isNullOrBlank()) {
            Text(
                text = model.subtitle,
                style = PrismTheme.typography.usageTypeBodySmallDefault,
                color = PrismTheme.colors.usageColorTextDefault,
                textAlign = TextAlign.Center,
            )
        }
        // Track and progress colours come from the brand palette rather than Prism's text colours.
        // The bar therefore follows the brand theme, while the step indicators are switched on or
        // off by the model.
        ProgressTracker(
            progressEnd = model.total,
            progressTrackColor = getBrandColor(PrismTheme).backgroundSecondary,
            progressValue = getBrandColor(PrismTheme).brandPrimary,
            progressStart = model.current,
            showStepIndicators = model.showStepIndicators,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = PrismTheme.dimens.usageSpaceSmall)
                    .height(PrismTheme.dimens.usageSizeXSmall),
        )
        // The model carries a string resource id rather than text. The model chooses the wording
        // and it is resolved here in the current locale.
        Text(
            text = stringResource(id = model.earnRewardsDescriptionRes),
            style = PrismTheme.typography.usageTypeBodySmallDefault,
            color = PrismTheme.colors.usageColorTextDefault,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun OclRewardsPointsCardFooter(
    state: RewardProgressFooterUiState,
    isLocationPermissionBannerShowing: Boolean,
) {
    // The footer is hidden while the location permission banner is showing or when there is nothing to show.
    if (isLocationPermissionBannerShowing || state is RewardProgressFooterUiState.Empty) return
    // The Row and its secondary background are laid out for every state that gets past the check
    // above. A state that falls to the else branch therefore shows an empty padded strip.
    Row(
        Modifier
            .background(color = getBrandColor(PrismTheme).backgroundSecondary)
            .fillMaxWidth()
            .padding(
                horizontal = PrismTheme.dimens.usageSpaceLarge,
                vertical = PrismTheme.dimens.usageSpaceSmall
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when (state) {
            is RewardProgressFooterUiState.Loading -> {
                // Only the small loader is drawn, centred by the Row's arrangement, in place of
                // the icon and text.
                LoadingIndicator(
                    size = LoadingIndicatorSize.Small,
                )
            }

            is RewardProgressFooterUiState.Success -> {
                // The icon and its spacer are added or left out as a pair, and the centred
                // arrangement centres the whole group either way.
                if (state.showCheckedInIcon) {
                    Icon(
                        painter =
                            painterResource(
                                id =
                                    com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_check_circle_line_24
                            ),
                        contentDescription = null,
                        tint = PrismTheme.colors.usageColorTextSubduedDefault
                    )
                    Spacer(modifier = Modifier.width(PrismTheme.dimens.usageSpaceXSmall))
                }
                // state.text is a string resource id, resolved here like the body's earn text.
                Text(
                    text = stringResource(id = state.text),
                    modifier = Modifier,
                    style = PrismTheme.typography.usageTypeBodySmallDefault,
                    color = PrismTheme.colors.usageColorTextSubduedDefault,
                    textAlign = TextAlign.Center,
                )
            }

            else -> { /* no-op */
            }
        }
    }
}

/**
 * Server-driven variant. The background and title match OclRewardHeaderDetail, but the content
 * below the title comes from headerSduiState's page and components, drawn through the given
 * renderer. Here rewardProgress only supplies the background URL.
 */
@Composable
fun OclRewardSduiHeader(
    rewardProgress: RewardProgressUiModel,
    headerSduiState: SduiSectionModel.SduiSectionUiState,
    renderer: MosaicComposeRenderer?,
    isLocationPermissionBannerShowing: Boolean = false,
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Same fallback choice as in OclRewardHeaderDetail: the bundled background for an empty
        // URL, the placeholder for a failed non-empty one.
        val imageResId = if (rewardProgress.backgroundUrl.isEmpty()) {
            R.drawable.reward_background
        } else {
            com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_placeholder
        }
        AsyncImage(
            modifier = Modifier.matchParentSize(),
            model = rewardProgress.backgroundUrl,
            error = forwardingPainter(
                painter = painterResource(id = imageResId),
                colorFilter = ColorFilter.tint(
                    color = getBrandColor(PrismTheme).rewardBackgroundTint,
                    blendMode = BlendMode.Multiply
                )
            ),
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(
                horizontal = PrismTheme.dimens.usageSpaceMedium,
                vertical = PrismTheme.dimens.usageSpaceLarge
            ),
        ) {
            BrandHeaderText(text = stringResource(id = R.string.rewards))
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceLarge))
            SduiContentSection(
                page = headerSduiState.page,
                components = headerSduiState.components,
                renderer = renderer,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/** A spend-based card half way to its reward, with the checked-in footer. */
private val previewRewardProgress = RewardProgressUiModel(
    title = "50 points",
    subtitle = "50 points to your next reward",
    backgroundImageUrl = "",
    logoUrl = "",
    currentPoints = 50,
    targetPoints = 100,
    isVisitBased = false,
    footerUiState = RewardProgressFooterUiState.Success(R.string.you_re_checked_in, isCheckedIn = true),
    earnRewardsDescriptionRes = R.string.earn_rewards,
)

/**
 * Uses the default banner flag of false together with a Success footer, so the footer row is drawn
 * with the checked-in icon and text.
 */
@Preview(showSystemUi = true)
@Composable
fun OclRewardHeaderDetailPreview() {
    PreviewWrapper(
        content = {
            OclRewardHeaderDetail(
                rewardProgress = previewRewardProgress,
            )
        }
    )
}

/**
 * Only the footer state changes from the base preview, so the body stays the same and the footer
 * row shows the small loading indicator.
 */
@Preview(showSystemUi = true)
@Composable
fun OclRewardHeaderDetailLoadingPreview() {
    PreviewWrapper(
        content = {
            OclRewardHeaderDetail(
                rewardProgress = previewRewardProgress.copy(
                    footerUiState = RewardProgressFooterUiState.Loading,
                ),
            )
        }
    )
}

/**
 * Only the copy and the progress numbers change. The footer stays the checked-in Success state
 * taken from the base preview.
 */
@Preview(showSystemUi = true)
@Composable
fun OclRewardHeaderDetailCardLinkingEnabledPreview() {
    // Visit-based progress turns the step indicators on, to preview a nearly full tracker at 70 of
    // 80.
    PreviewWrapper(
        content = {
            OclRewardHeaderDetail(
                rewardProgress = previewRewardProgress.copy(
                    isVisitBased = true,
                    title = "Earn free meals for activated cards",
                    subtitle = "Earn for activated cards",
                    currentPoints = 70,
                    targetPoints = 80,
                ),
            )
        }
    )
}
