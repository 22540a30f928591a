/*
 * Connects a view model to the reward screen and its dialogs. OclRewardContent collects the view
 * model's uiState, starts initialization once, and shows either a full-size loader or
 * OclRewardScreen with data and callbacks taken from the Result status. Below that it composes
 * every modal and bottom sheet on each pass, and each one is shown only when the single modal
 * value is its type. A permission launcher registered here is handed back to the view model
 * whenever location access is requested, and its result returns through onAccessResult.
 * OclRewardScreen is stateless: it draws a scrollable header and reward list from its parameters,
 * plus a server-driven bottom sheet.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewScreenSizes
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.loading.LoadingIndicator
import com.brarilio.android.prism.compose.loading.LoadingIndicatorSize
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.locationpicker.presentation.LocationSettingsBottomSheet
import com.brarilio.calsadex.features.oclreward.model.ExpandableRewardListUiModel
import com.brarilio.calsadex.features.oclreward.model.HowRewardsWorkUiModel
import com.brarilio.calsadex.features.oclreward.model.OclRewardUiState
import com.brarilio.calsadex.features.oclreward.model.RedemptionUiModel
import com.brarilio.calsadex.features.oclreward.model.RewardProgressFooterUiState
import com.brarilio.calsadex.features.oclreward.model.RewardProgressUiModel
import com.brarilio.calsadex.features.oclreward.model.RewardUiModel
import com.brarilio.calsadex.features.order.presentation.SduiBottomSheet
import com.brarilio.calsadex.features.reward.model.SduiSectionModel
import com.brarilio.calsadex.sdui.compose.SduiContentSection
import com.calsadex.feature.cardlinking.model.CreditCardBrandUiModel
import com.calsadex.feature.cardlinking.model.CreditCardUiModel
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.FullSizeLoadingIndicator
import com.calsadex.lib.ui.component.permissions.FooterInfo
import com.calsadex.lib.ui.component.permissions.PermissionBottomSheet
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Stateful entry point: everything it shows comes from viewModel.uiState, and every user action
 * goes back to the view model, which moves the status and modal on. testMode is passed only to
 * onInitialize.
 */
@Composable
fun OclRewardContent(
    viewModel: OclRewardViewModel,
    testMode: Boolean = false,
) {
    // Read during composition because the launcher callback runs outside it, where LocalContext
    // cannot be read; onAccessResult gets this context with the permission map.
    val context = LocalContext.current
    // Registered on every composition, before any request is made, so the launcher exists whenever
    // the banner button or the location settings sheet passes it to requestLocationPermissions.
    // The result maps each requested permission name to whether it was granted.
    val permissionsLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { permissions ->
        viewModel.onAccessResult(permissions, context)
    }
    // Collection stops while the lifecycle is below STARTED, so a state change made in the
    // background is drawn when the screen returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The Unit key runs this once each time the composable enters composition, not on
    // recomposition; it runs again if the composable leaves composition and comes back.
    LaunchedEffect(Unit) {
        viewModel.onInitialize(testMode)
    }

    // The modal code below runs after this block in both branches, so dialogs can appear over the
    // loader as well as over the screen.
    when (val status = uiState.status) {
        is OclRewardUiState.Status.Loading -> {
            FullSizeLoadingIndicator()
        }

        is OclRewardUiState.Status.Result -> {
            // Even with a Result, the whole screen stays behind a full-size loader while the
            // reward items section reports Loading.
            if (status.rewardItemsSduiState.loading == LoadingIndicatorState.Loading) {
                FullSizeLoadingIndicator()
            } else {
                // Method references keep the callbacks stable across recompositions. The
                // allow-location lambda captures the launcher, because the view model needs it to
                // start the request.
                OclRewardScreen(
                    rewardBalance = status.rewardBalance,
                    rewardProgress = status.nextReward,
                    availableRewards = status.availableRewards,
                    unavailableRewards = status.unavailableRewards,
                    activatedRewards = status.activatedRewards,
                    pastRewards = status.pastRewards,
                    linkedCards = status.linkedCards,
                    howRewardsWork = status.howRewardsWork,
                    onChooseRewardToRedeem = viewModel::onChooseAvailableRewardToRedeem,
                    onClickHowRewardWorksLink = viewModel::onClickHowRewardWorksLink,
                    onClickLinkCard = viewModel::onClickLinkCard,
                    onClickLinkAnotherCard = viewModel::onClickLinkAnotherCard,
                    onRemoveLinkedCard = viewModel::onRemoveLinkedCard,
                    showOclRewardCardLinking = status.showOclRewardCardLinking,
                    showEmptyOclRewardCardLinking = status.showEmptyOclRewardCardLinking,
                    showEmptyOclRewardCardLinkingFooter = status.showEmptyOclRewardCardLinkingFooter,
                    showLocationPermissionBannerTop = status.showLocationPermissionBannerTop,
                    showLocationPermissionBannerBottom = status.showLocationPermissionBannerBottom,
                    isLocationPermissionBannerShowing = status.isLocationPermissionBannerShowing,
                    onAllowLocationAccessClick = {
                        viewModel.requestLocationPermissions(permissionsLauncher)
                    },
                    onToggleAvailableRewardsExpansion = viewModel::onToggleAvailableRewardsExpansion,
                    rewardItemsSduiState = status.rewardItemsSduiState,
                    headerSduiState = status.headerSduiState,
                    showSduiHeaderSection = status.showSduiHeader,
                    sduiRenderer = viewModel.sduiRenderer,
                    onDismissSduiBottomSheet = viewModel::dismissSduiBottomSheet,
                )
            }
        }
    }

    // Modals and bottom sheets driven by the current modal state
    val modalState = uiState.modal

    // Non-null only in the EarnedReward state, which is also the only state where this modal is
    // shown.
    val earnedReward = (modalState as? OclRewardUiState.Modal.EarnedReward)?.rewardUiModel
    // Turns false on the move from EarnedReward to RedeemEarnedReward, so the earned modal is
    // hidden while the redeem confirmation is showing.
    val isShowingEarnedRewardModal =
        modalState is OclRewardUiState.Modal.EarnedReward
    // Composed whatever the modal is, with only isVisible following the state. If the state has
    // already moved on, Save for later sends an empty rewardId.
    EarnedRewardModal(
        isVisible = isShowingEarnedRewardModal,
        rewardTitle = earnedReward?.name.orEmpty(),
        onRedeemClick = {
            earnedReward?.let {
                // earnedReward is set while this sheet is shown; once the state moves on the sheet
                // hides, and a tap while it slides away does nothing.
                viewModel.onChooseEarnedRewardToRedeem(
                    it,
                )
            }
        },
        onSaveForLaterClick = {
            viewModel.onDismissEarnedRewardModal(
                rewardId = earnedReward?.id.orEmpty(),
            )
        },
    )

    // Null unless the modal is RedeemEarnedReward, so the body falls back to an empty string when
    // the reward or its redemption description is missing.
    val redeemEarnedReward = (modalState as? OclRewardUiState.Modal.RedeemEarnedReward)?.rewardUiModel
    RedeemRewardModal(
        isVisible = modalState is OclRewardUiState.Modal.RedeemEarnedReward,
        bodyTitle = stringResource(R.string.confirm_in_store_redemption),
        body = redeemEarnedReward?.redemption?.description.orEmpty(),
        onRedeemClick = {
            redeemEarnedReward?.let {
                // A reward with a null id is confirmed with an empty string.
                viewModel.onConfirmRedeemEarnedRewardRedemption(
                    it.id.orEmpty(),
                )
            }
        },
        onSaveForLaterClick = {
            viewModel.onDismissRedeemEarnedRewardModal(
                rewardId = redeemEarnedReward?.id.orEmpty(),
            )
        },
        onDismissRequest = {
            viewModel.onDismissModal()
        },
    )

    // The secondary button calls onRedeemOnline rather than a dismiss handler; only
    // onDismissRequest clears this modal.
    val brandedReward = (modalState as? OclRewardUiState.Modal.BrandedRedeemReward)?.reward
    // An available reward has no redemption message yet, so its name heads the sheet.
    BrandedRedeemRewardModal(
        isVisible = modalState is OclRewardUiState.Modal.BrandedRedeemReward,
        headerTitle = brandedReward?.name.orEmpty(),
        headerSubtitle = brandedReward?.description.orEmpty(),
        body = stringResource(R.string.redeem_your_reward_online),
        onRedeemClick = {
            brandedReward?.let {
                // Same empty-id fallback as the earned reward confirmation.
                viewModel.onConfirmBrandedRewardRedemption(
                    it.id.orEmpty(),
                )
            }
        },
        onSaveForLaterClick = {
            viewModel.onRedeemOnline(
                rewardId = brandedReward?.id.orEmpty(),
            )
        },
        onDismissRequest = {
            viewModel.onDismissModal()
        },
    )

    // Allow access reuses the launcher registered above, so its result also arrives through
    // onAccessResult. Dismissing the sheet only clears the modal.
    LocationSettingsBottomSheet(
        show = modalState is OclRewardUiState.Modal.LocationSettings,
        onClickSettings = {
            viewModel.requestLocationPermissions(permissionsLauncher)
        },
        onClickCancel = {
            viewModel.onDismissLocationSettingsModal()
        },
        onDismiss = viewModel::onDismissModal,
    )

    // Try again calls onRetry, while the close button and the sheet dismissal both clear the
    // modal. A footer is built only when the error carries additionalErrorInfo, and it uses that
    // info's deviceId and timestamp.
    val genericError = (modalState as? OclRewardUiState.Modal.GenericError)?.model
    PermissionBottomSheet(
        show = modalState is OclRewardUiState.Modal.GenericError,
        title = genericError?.title.orEmpty(),
        subtitle = genericError?.subtitle.orEmpty(),
        button = stringResource(id = com.jalvivio.client.android.app.checkersandrallys.R.string.try_again),
        buttonSecondary = stringResource(com.jalvivio.client.android.app.checkersandrallys.R.string.close),
        footerInfo = genericError?.additionalErrorInfo?.let {
            // Arguments are positional: deviceId first, then timestamp.
            FooterInfo(
                it.deviceId,
                it.timestamp,
            )
        },
        onButtonClick = {
            viewModel.onRetry()
        },
        onButtonSecondaryClick = {
            viewModel.onDismissModal()
        },
        onDismissSheet = {
            viewModel.onDismissModal()
        },
    ) {
    }

    // No secondary button or handler is passed, so the only button and the sheet dismissal both
    // just clear the modal; nothing is retried.
    val alreadyCheckedIn = (modalState as? OclRewardUiState.Modal.AlreadyCheckedIn)?.model
    PermissionBottomSheet(
        show = modalState is OclRewardUiState.Modal.AlreadyCheckedIn,
        title = alreadyCheckedIn?.title.orEmpty(),
        subtitle = alreadyCheckedIn?.subtitle.orEmpty(),
        button = stringResource(id = com.jalvivio.client.android.app.checkersandrallys.R.string.close),
        buttonSecondary = null,
        onButtonClick = {
            viewModel.onDismissModal()
        },
        onButtonSecondaryClick = null,
        onDismissSheet = {
            viewModel.onDismissModal()
        },
    ) {
    }
}

/**
 * Holds no state of its own: every value and action comes in as a parameter, so the preview can
 * draw it with fixed data. The SDUI parameters have defaults that show the built-in header and
 * hide server-driven content.
 */
@Composable
fun OclRewardScreen(
    rewardBalance: String?,
    rewardProgress: RewardProgressUiModel,
    availableRewards: ExpandableRewardListUiModel?,
    unavailableRewards: ImmutableList<RewardUiModel>,
    activatedRewards: ImmutableList<RewardUiModel>,
    pastRewards: ImmutableList<RewardUiModel>,
    linkedCards: ImmutableList<CreditCardUiModel>,
    howRewardsWork: ImmutableList<HowRewardsWorkUiModel>,
    onChooseRewardToRedeem: (RewardUiModel) -> Unit,
    onClickHowRewardWorksLink: () -> Unit,
    onClickLinkCard: () -> Unit,
    onClickLinkAnotherCard: () -> Unit,
    onRemoveLinkedCard: (CreditCardUiModel) -> Unit,
    showOclRewardCardLinking: Boolean,
    showEmptyOclRewardCardLinking: Boolean,
    showEmptyOclRewardCardLinkingFooter: Boolean,
    showLocationPermissionBannerTop: Boolean,
    showLocationPermissionBannerBottom: Boolean,
    isLocationPermissionBannerShowing: Boolean = false,
    onAllowLocationAccessClick: () -> Unit,
    onToggleAvailableRewardsExpansion: () -> Unit = {},
    rewardItemsSduiState: SduiSectionModel.SduiSectionUiState = SduiSectionModel.SduiSectionUiState(),
    headerSduiState: SduiSectionModel.SduiSectionUiState = SduiSectionModel.SduiSectionUiState(),
    showSduiHeaderSection: Boolean = false,
    sduiRenderer: MosaicComposeRenderer? = null,
    onDismissSduiBottomSheet: () -> Unit = {},
) {
    // A verticalScroll column lets children measure with unbounded height, so a child that needs a
    // bounded height, such as a lazy list, cannot be placed inside it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(
                rememberScrollState(),
            ),
    ) {
        // showSduiHeaderSection selects the server-driven header, which still gets rewardProgress
        // and may fall back to it. Otherwise the built-in header draws from rewardProgress alone.
        if (showSduiHeaderSection) {
            OclRewardSduiHeader(
                rewardProgress = rewardProgress,
                headerSduiState = headerSduiState,
                renderer = sduiRenderer,
                isLocationPermissionBannerShowing = isLocationPermissionBannerShowing,
            )
        } else {
            // Both headers receive the banner flag, so either one can adjust its layout while the
            // location banner is shown.
            OclRewardHeaderDetail(
                rewardProgress,
                isLocationPermissionBannerShowing = isLocationPermissionBannerShowing,
            )
        }
        // The unlock list gives way whenever SDUI reward content exists: the server-driven section
        // in the extraContent slot then shows what can be unlocked.
        OclRewardList(
            rewardBalance = rewardBalance,
            availableRewards = availableRewards,
            unavailableRewards = unavailableRewards,
            activatedRewards = activatedRewards,
            pastRewards = pastRewards,
            howRewardsWork = howRewardsWork,
            onClickHowRewardWorksLink = onClickHowRewardWorksLink,
            linkedCards = linkedCards,
            onClickLinkCard = onClickLinkCard,
            onClickLinkAnotherCard = onClickLinkAnotherCard,
            onRemoveLinkedCard = onRemoveLinkedCard,
            showLinkedCards = showOclRewardCardLinking,
            showCardLinkingTop = showEmptyOclRewardCardLinking,
            showCardLinkingBottom = showEmptyOclRewardCardLinkingFooter,
            showLocationBannerTop = showLocationPermissionBannerTop,
            showLocationBannerBottom = showLocationPermissionBannerBottom,
            showUnavailableRewards = !rewardItemsSduiState.hasSduiContent,
            onAllowLocationAccessClick = onAllowLocationAccessClick,
            onToggleExpansion = onToggleAvailableRewardsExpansion,
            extraContent = {
                if (rewardItemsSduiState.hasSduiContent) {
                    // Draws the server page and components with the given renderer, which may be
                    // null when the caller passes none.
                    SduiContentSection(
                        rewardItemsSduiState.page,
                        rewardItemsSduiState.components,
                        sduiRenderer,
                    )
                } else if (rewardItemsSduiState.loading == LoadingIndicatorState.Loading) {
                    // Shown inside the list only while there is no SDUI content and the section is
                    // still loading; once content exists, the branch above takes over.
                    SduiSectionLoadingIndicator()
                }
            },
            onRedeem = { reward ->
                onChooseRewardToRedeem(reward)
            },
        )
    }

    // Placed outside the Column so the sheet does not scroll with the content. What it shows comes
    // from the reward items section's bottomSheetUiState and page, and closing it goes through
    // onDismissSduiBottomSheet.
    SduiBottomSheet(
        sduiBottomSheetUiState = rewardItemsSduiState.bottomSheetUiState,
        page = rewardItemsSduiState.page,
        renderer = sduiRenderer,
        onDismissRequest = onDismissSduiBottomSheet,
    )
}

/**
 * Inline loader for the reward items section: it fills the width, adds large theme padding, and
 * centres the indicator, so it takes up space in the list instead of covering the screen.
 */
@Composable
private fun SduiSectionLoadingIndicator() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(PrismTheme.dimens.usageSpaceLarge),
        contentAlignment = Alignment.Center,
    ) {
        // The state is fixed at Loading here. The caller decides whether to show this composable
        // at all.
        LoadingIndicator(
            state = LoadingIndicatorState.Loading,
            color = PrismTheme.brandColor.brandPrimary,
            size = LoadingIndicatorSize.Large,
        )
    }
}

/**
 * Static sample data with no SDUI state or renderer, so the built-in header and the unlock list
 * are shown: one available reward, one to unlock, one activated with its code, and a linked card.
 */
@PreviewScreenSizes
@Composable
fun OclRewardContentPreview() {
    // PreviewWrapper supplies the surrounding setup the preview needs before OclRewardScreen
    // draws.
    PreviewWrapper {
        // The same instance goes into both completeList and visibleList, which matches a list that
        // is too short to need expanding.
        val soda = RewardUiModel(id = "1", name = "Free Soda", description = "Any size fountain drink")
        // The sample numbers agree with each other: 75 of 100 points leaves the 25 named in the
        // subtitle. Empty image URLs mean no background or logo image is loaded.
        OclRewardScreen(
            rewardBalance = "75",
            rewardProgress = RewardProgressUiModel(
                title = "75 points",
                subtitle = "25 points to your next reward",
                backgroundImageUrl = "",
                logoUrl = "",
                currentPoints = 75,
                targetPoints = 100,
                isVisitBased = false,
                footerUiState = RewardProgressFooterUiState.Success(R.string.rewards_balance_update_message, false),
                earnRewardsDescriptionRes = R.string.earn_rewards,
            ),
            availableRewards = ExpandableRewardListUiModel(
                completeList = persistentListOf(soda),
                visibleList = persistentListOf(soda),
                showLessButtonThreshold = 3,
                showAllButtonThreshold = 3,
                isExpanded = false,
                showToggleButton = false,
            ),
            unavailableRewards = persistentListOf(
                RewardUiModel(id = "2", name = "Free Fries", description = "Regular fries"),
            ),
            activatedRewards = persistentListOf(
                RewardUiModel(
                    id = "3",
                    name = "Free Milkshake",
                    description = "Any flavour",
                    redemption = RedemptionUiModel(true, "Show this code at the counter", null, null, "in 15 minutes", "123456"),
                ),
            ),
            pastRewards = persistentListOf(),
            linkedCards = persistentListOf(CreditCardUiModel("card-1", "4242", CreditCardBrandUiModel.Visa)),
            howRewardsWork = persistentListOf(HowRewardsWorkUiModel("Collect points", com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_reward_line_24)),
            onChooseRewardToRedeem = {},
            onClickHowRewardWorksLink = {},
            onClickLinkCard = {},
            onClickLinkAnotherCard = {},
            onRemoveLinkedCard = {},
            showOclRewardCardLinking = true,
            showEmptyOclRewardCardLinking = false,
            showEmptyOclRewardCardLinkingFooter = false,
            showLocationPermissionBannerTop = false,
            showLocationPermissionBannerBottom = false,
            onAllowLocationAccessClick = {},
        )
    }
}
