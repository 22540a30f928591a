/*
 * Builds the rewards "learn more" screen in Jetpack Compose. RewardsLearnMoreContent observes the
 * view model's uiState, asks the view model to initialize once on entering composition, and hands
 * the state fields and two callbacks to the stateless RewardsLearnMoreScreen. That screen draws a
 * header with a back button, a title and subtitle that fall back to string resources, and a
 * sign-in button. Below the header, an elevated card shows either the how-it-works steps or the
 * plain rewards detail list. Two previews render the screen, one for each card branch.
 */
package com.brarilio.calsadex.features.rewardslearnmore

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.oclreward.model.HowRewardsWorkUiModel
import com.brarilio.calsadex.features.oclreward.presentation.HowRewardsWork
import com.brarilio.calsadex.features.oclreward.presentation.iconNameToResource
import com.brarilio.calsadex.features.reward.presentation.RewardPointDetail
import com.calsadex.lib.i18n.R as StringsR
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.BackButton
import com.calsadex.lib.ui.component.brand.BrandButton

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/**
 * Stateful entry point that links the view model to the stateless screen; the screen itself never
 * touches the view model.
 */
@Composable
fun RewardsLearnMoreContent(
    viewModel: RewardsLearnMoreViewModel
) {
    // Collection follows the lifecycle, so updates pause while the host is below its active state,
    // and each new state recomposes the screen through the delegated property.
    val uiState by viewModel
        .uiState
        .collectAsStateWithLifecycle()

    // The Unit key keeps recompositions from restarting this effect, so initializeState runs once
    // each time this composable enters the composition, not on every state change.
    LaunchedEffect(Unit) {
        viewModel.initializeState()
    }

    // Bound method references pass the view model's handlers straight through as the screen's
    // click callbacks.
    RewardsLearnMoreScreen(
        title = uiState.title,
        subtitle = uiState.subtitle,
        howRewardsWork = uiState.howRewardsWork,
        rewardsDetail = uiState.rewardsDetail,
        onClickSignUp = viewModel::onClickSignUp,
        onClickBack = viewModel::goBack,
        rewardsTitle = uiState.rewardsTitle
    )
}

/**
 * Takes all its data as parameters, so previews and tests can render it without a view model.
 */
@Composable
fun RewardsLearnMoreScreen(
    title: String,
    subtitle: String,
    howRewardsWork: ImmutableList<HowRewardsWorkUiModel>,
    rewardsDetail: ImmutableList<String>,
    onClickSignUp: () -> Unit,
    onClickBack: () -> Unit,
    rewardsTitle: String
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
    ) {
        // The back button and the text column overlap inside this Box, both starting at the top.
        // The column's XxLarge top padding pushes the title below the button.
        Box(
            modifier = Modifier
                .padding(
                    start = PrismTheme.dimens.usageSpaceMedium,
                    end = PrismTheme.dimens.usageSpaceMedium,
                    top = PrismTheme.dimens.usageSpaceMedium,
                    bottom = 0.dp
                )
        ) {
            BackButton(
                modifier = Modifier.align(Alignment.TopStart),
                onClick = onClickBack
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = PrismTheme.dimens.usageSpaceXSmall,
                        end = PrismTheme.dimens.usageSpaceXSmall,
                        top = PrismTheme.dimens.usageSpaceXxLarge,
                        bottom = PrismTheme.dimens.usageSpaceNone
                    ),
            ) {
                // ifEmpty swaps in the resource only for an exactly empty string. For example, ""
                // shows the sign_in_to_continue text, while a blank "  " is shown as is.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = PrismTheme.dimens.usageSpaceXSmall),
                    text = title.ifEmpty { stringResource(R.string.sign_in_to_continue) },
                    color = PrismTheme.brandColor.textDefault,
                    style = PrismTheme.typography.usageTypeDisplayLarge.copy(
                        textAlign = TextAlign.Center
                    )
                )

                // Same empty-string fallback as the title, but it uses the i18n module's
                // sign_up_benefits resource.
                Text(
                    text = subtitle.ifEmpty { stringResource(StringsR.string.sign_up_benefits) },
                    color = PrismTheme.brandColor.textSubdued,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault.copy(
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceMedium))

                // The test tag lets UI tests find this button regardless of its localized label.
                BrandButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("SignInOrSignUpButton"),
                    text = stringResource(StringsR.string.sign_in_or_sign_up),
                    size = ButtonSize.Large,
                    style = ButtonStyle.Primary,
                    onClick = onClickSignUp
                )
            }
        }

        // The card wraps its content height and sits below the header, padded on all sides, with
        // an 8dp shadow.
        ElevatedCard(
            modifier = Modifier
                .padding(
                    horizontal = PrismTheme.dimens.usageSpaceMedium,
                    vertical = PrismTheme.dimens.usageSpaceLarge
                )
                .wrapContentHeight(),
            shape = RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall),
            colors = CardDefaults.cardColors(
                containerColor =
                PrismTheme.brandColor.backgroundPrimary
            ),
            elevation =
            CardDefaults.cardElevation(
                defaultElevation = 8.dp
            )
        ) {
            // Without how-it-works steps, the plain rewards detail list is shown instead
            if (howRewardsWork.isNotEmpty()) {
                // The terms link is turned off on this screen, so an empty callback is passed.
                HowRewardsWork(
                    howRewardsWork = howRewardsWork,
                    showTermsLink = false,
                    onClickLink = {}
                )
            } else {
                // Arguments are passed by position, so their meaning depends on
                // RewardPointDetail's parameter order. A reorder there silently changes this call.
                // The last argument is always an empty list here.
                RewardPointDetail(
                    rewardsTitle,
                    true,
                    rewardsDetail,
                    emptyList()
                )
            }
        }
    }
}

/**
 * The empty howRewardsWork list makes this preview take the else branch and render
 * RewardPointDetail with the sample detail lines.
 */
@Composable
@Preview
fun RewardsLearnMoreScreenPreview() {
    // persistentListOf already returns an ImmutableList, so it matches the rewardsDetail parameter
    // without conversion.
    val rewardsDetailTest = persistentListOf(
        "Earn 1 point for every dollar you spend on groceries",
        "30 points to earn a $30 reward, which will be automatically applied at checkout",
        "Expired points won’t apply towards redemption.",
        "At every store location based on the order amount"
    )
    PreviewWrapper {
        RewardsLearnMoreScreen(
            title = "title",
            subtitle = "subTitle",
            howRewardsWork = emptyList<HowRewardsWorkUiModel>().toImmutableList(),
            rewardsDetail = rewardsDetailTest,
            onClickBack = {},
            onClickSignUp = {},
            rewardsTitle = "Store Rewards"
        )
    }
}

/**
 * A non-empty step list makes this preview render HowRewardsWork.
 */
@Composable
@Preview
fun RewardsLearnMoreScreenHowRewardsWorkPreview() {
    // Four steps share one icon name, so any difference between rows in the preview comes only
    // from the text.
    val howRewordsTest = persistentListOf(
        HowRewardsWorkUiModel(text = "Description 1", leadingIconRes = iconNameToResource("reward/line")),
        HowRewardsWorkUiModel(text = "Description 2", leadingIconRes = iconNameToResource("reward/line")),
        HowRewardsWorkUiModel(text = "Title description 3", leadingIconRes = iconNameToResource("reward/line")),
        HowRewardsWorkUiModel(text = "Title description 4", leadingIconRes = iconNameToResource("reward/line")),
    )
    PreviewWrapper {
        RewardsLearnMoreScreen(
            title = "title",
            subtitle = "subTitle",
            howRewardsWork = howRewordsTest,
            rewardsDetail = emptyList<String>().toImmutableList(),
            onClickBack = {},
            onClickSignUp = {},
            rewardsTitle = "Store Rewards"
        )
    }
}
