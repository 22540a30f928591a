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
import com.brarilio.calsadex.features.oclreward.model.RewardProgressUiModel
import com.brarilio.calsadex.features.oclreward.model.RewardUiModel
import com.brarilio.calsadex.features.order.presentation.SduiBottomSheet
import com.brarilio.calsadex.features.reward.model.SduiSectionModel
import com.brarilio.calsadex.sdui.compose.SduiContentSection
import com.calsadex.feature.cardlinking.model.CreditCardUiModel
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.FullSizeLoadingIndicator
import com.calsadex.lib.ui.component.permissions.FooterInfo
import com.calsadex.lib.ui.component.permissions.PermissionBottomSheet
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.persistentListOf

@Composable
fun OclRewardContent(
    viewModel: OclRewardViewModel,
    testMode: Boolean = false,
) {
    // Captured here so the permission callback, which runs after the system dialog closes, can
    // pass a context to the view model.
    val context = LocalContext.current
    // Registered on every composition so the launcher exists before anything can launch it. The
    // view model gets the launcher and starts the request itself, and the per-permission grant map
    // comes back through onAccessResult.
    val permissionsLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { permissions ->
        viewModel.onAccessResult(permissions, context)
    }
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state, so
    // the UI does not consume updates while in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The Unit key runs this once each time the content enters composition, not on recomposition.
    // If the composition is rebuilt, such as after activity recreation, onInitialize runs again
    // with the same testMode.
    LaunchedEffect(Unit) {
        viewModel.onInitialize(testMode)
    }

    // Only the main content depends on status. The modals below are composed in every status, so a
    // modal can appear over the full-size loading indicator.
    when (val status = uiState.status) {
        is OclRewardUiState.Status.Loading -> {
            FullSizeLoadingIndicator()
        }

        is OclRewardUiState.Status.Result -> {
            // While the reward-items SDUI section is loading, the whole screen shows one full-size
            // indicator, so the reward list is never drawn with that section still pending. From
            // this caller, the section's own loading branch inside OclRewardScreen is never
            // reached.
            if (status.rewardItemsSduiState.loading == LoadingIndicatorState.Loading) {
                FullSizeLoadingIndicator()
            } else {
                // Method references to the view model keep every callback pointing at the same
                // view model across recompositions.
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

    // Non-null only in the EarnedReward state. In RedeemEarnedReward it is null, so this modal
    // stays shown with an empty name, its confirm does nothing, and its dismiss sends an empty
    // reward id.
    val earnedReward = (modalState as? OclRewardUiState.Modal.EarnedReward)?.rewardUiModel
    // Stays true through the move from EarnedReward to RedeemEarnedReward, so the earned modal is
    // still shown while the redeem confirmation is showing.
    val isShowingEarnedRewardModal =
        modalState is OclRewardUiState.Modal.EarnedReward || modalState is OclRewardUiState.Modal.RedeemEarnedReward
    EarnedRewardModal(
        show = isShowingEarnedRewardModal,
        name = earnedReward?.name.orEmpty(),
        onConfirm = {
            earnedReward?.let {
                // Acts only in the EarnedReward state. In RedeemEarnedReward, earnedReward is null
                // and confirming does nothing.
                viewModel.onChooseEarnedRewardToRedeem(
                    it,
                )
            }
        },
        onDismiss = {
            viewModel.onDismissEarnedRewardModal(
                rewardId = earnedReward?.id.orEmpty(),
            )
        },
    )

    // Non-null only in the RedeemEarnedReward state, which is also the only state where this modal
    // is shown.
    val redeemEarnedReward = (modalState as? OclRewardUiState.Modal.RedeemEarnedReward)?.rewardUiModel
    RedeemRewardModal(
        show = modalState is OclRewardUiState.Modal.RedeemEarnedReward,
        title = stringResource(R.string.confirm_in_store_redemption),
        description = redeemEarnedReward?.redemption?.description.orEmpty(),
        onConfirm = {
            redeemEarnedReward?.let {
                // A null reward id is sent as an empty string, not skipped.
                viewModel.onConfirmRedeemEarnedRewardRedemption(
                    it.id.orEmpty(),
                )
            }
        },
        onDismiss = {
            viewModel.onDismissRedeemEarnedRewardModal(
                rewardId = redeemEarnedReward?.id.orEmpty(),
            )
        },
        onCloseModal = {
            viewModel.onDismissModal()
        },
    )

    // Read from the reward property of BrandedRedeemReward, unlike the earned-reward states, which
    // use rewardUiModel.
    val brandedReward = (modalState as? OclRewardUiState.Modal.BrandedRedeemReward)?.reward
    BrandedRedeemRewardModal(
        show = modalState is OclRewardUiState.Modal.BrandedRedeemReward,
        message = brandedReward?.redemption?.message.orEmpty(),
        description = brandedReward?.description.orEmpty(),
        buttonText = stringResource(R.string.redeem_your_reward_online),
        onConfirm = {
            brandedReward?.let {
                // Like the in-store confirm, a null id reaches the view model as an empty string.
                viewModel.onConfirmBrandedRewardRedemption(
                    it.id.orEmpty(),
                )
            }
        },
        onRedeemOnline = {
            viewModel.onRedeemOnline(
                rewardId = brandedReward?.id.orEmpty(),
            )
        },
        onCloseModal = {
            viewModel.onDismissModal()
        },
    )

    // Allow access reuses the launcher registered above, so its result also arrives through
    // onAccessResult. Check-in only dismisses the modal.
    LocationSettingsBottomSheet(
        isVisible = modalState is OclRewardUiState.Modal.LocationSettings,
        onAllowLocationAccess = {
            viewModel.requestLocationPermissions(permissionsLauncher)
        },
        onDismissSheet = {
            viewModel.onDismissLocationSettingsModal()
        },
        onCheckIn = viewModel::onDismissModal,
    )

    // Try again retries through the view model. Close, and dismissing the sheet, both only clear
    // the modal. The try_again and close labels come from another module's R class, not this
    // feature's.
    val genericError = (modalState as? OclRewardUiState.Modal.GenericError)?.model
    PermissionBottomSheet(
        show = modalState is OclRewardUiState.Modal.GenericError,
        title = genericError?.title.orEmpty(),
        subtitle = genericError?.subtitle.orEmpty(),
        button = stringResource(id = com.jalvivio.client.android.app.checkersandrallys.R.string.try_again),
        buttonSecondary = stringResource(com.jalvivio.client.android.app.checkersandrallys.R.string.close),
        footerInfo = genericError?.additionalErrorInfo?.let {
            // The footer appears only when the error carries additional info, and it shows the
            // device id and timestamp from that info.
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

    // A single-button sheet. The secondary label and handler are null, and every way out clears
    // the modal.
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
 * Stateless. Every value and callback comes in as a parameter, so previews can drive it without a
 * view model. The SDUI parameters default to an empty section, no renderer and the built-in
 * header.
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
    // statusBarsPadding sits before verticalScroll, so the inset stays outside the scrolling area
    // and content never scrolls under the status bar. Because the column scrolls vertically,
    // children get unbounded height. A vertically scrolling lazy list placed inside it needs a
    // fixed height, or Compose throws.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(
                rememberScrollState(),
            ),
    ) {
        // The SDUI header replaces the built-in header detail. Both receive the banner flag so
        // they can lay out around the location banner.
        if (showSduiHeaderSection) {
            OclRewardSduiHeader(
                rewardProgress = rewardProgress,
                sduiSectionUiState = headerSduiState,
                sduiRenderer = sduiRenderer,
                isLocationPermissionBannerShowing = isLocationPermissionBannerShowing,
            )
        } else {
            OclRewardHeaderDetail(
                rewardProgress,
                isLocationPermissionBannerShowing = isLocationPermissionBannerShowing,
            )
        }
        // showDefaultHeader is false whenever SDUI reward content exists, so the list's own header
        // gives way to the server-driven section in the sduiComponent slot.
        OclRewardList(
            rewardBalance = rewardBalance,
            nextReward = availableRewards,
            unavailableRewards = unavailableRewards,
            activatedRewards = activatedRewards,
            pastRewards = pastRewards,
            howRewardsWork = howRewardsWork,
            onClickHowRewardWorksLink = onClickHowRewardWorksLink,
            linkedCards = linkedCards,
            onClickLinkCard = onClickLinkCard,
            onClickLinkAnotherCard = onClickLinkAnotherCard,
            onRemoveLinkedCard = onRemoveLinkedCard,
            showOclRewardCardLinking = showOclRewardCardLinking,
            showEmptyOclRewardCardLinking = showEmptyOclRewardCardLinking,
            showEmptyOclRewardCardLinkingFooter = showEmptyOclRewardCardLinkingFooter,
            showLocationPermissionBannerTop = showLocationPermissionBannerTop,
            showLocationPermissionBannerBottom = showLocationPermissionBannerBottom,
            showDefaultHeader = !rewardItemsSduiState.hasSduiContent,
            onAllowLocationAccessClick = onAllowLocationAccessClick,
            onToggleExpansion = onToggleAvailableRewardsExpansion,
            sduiComponent = {
                if (rewardItemsSduiState.hasSduiContent) {
                    // When there is no SDUI content and the section is not loading, the slot emits
                    // nothing and the list shows without a server section.
                    SduiContentSection(
                        rewardItemsSduiState.page,
                        rewardItemsSduiState.components,
                        sduiRenderer,
                    )
                } else if (rewardItemsSduiState.loading == LoadingIndicatorState.Loading) {
                    // Not reached from OclRewardContent, which shows a full-screen indicator in
                    // this loading state. It applies only to callers that pass a loading
                    // reward-items state directly.
                    SduiSectionLoadingIndicator()
                }
            },
            onClickChooseAvailableReward = { reward ->
                onChooseRewardToRedeem(reward)
            },
        )
    }

    // Sits outside the scrolling Column, so the sheet does not scroll with the content. It renders
    // against the same page as the reward-items section.
    SduiBottomSheet(
        sduiBottomSheetUiState = rewardItemsSduiState.bottomSheetUiState,
        page = rewardItemsSduiState.page,
        sduiRenderer = sduiRenderer,
        onDismiss = onDismissSduiBottomSheet,
    )
}

/**
 * An in-list spinner that fills the width with large padding, so it takes the place of the SDUI
 * section without covering the rest of the screen.
 */
@Composable
private fun SduiSectionLoadingIndicator() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(PrismTheme.dimens.usageSpaceLarge),
        contentAlignment = Alignment.Center,
    ) {
        LoadingIndicator(
            state = LoadingIndicatorState.Loading,
            color = PrismTheme.brandColor.brandPrimary,
            size = LoadingIndicatorSize.Large,
        )
    }
}

/**
 * Static sample data with no SDUI state or renderer, so the built-in header and default list
 * header are shown. Money strings are display text only; percentage is not derived from
 * currentValue or targetValue. Ids repeat across lists because each list is separate.
 */
@PreviewScreenSizes
@Composable
fun OclRewardContentPreview() {
    PreviewWrapper {
        OclRewardScreen(
            rewardBalance = "$66.20",
            rewardProgress = RewardProgressUiModel(
                title = "Unlock Your Treat!",
                progress = "$94.39",
                percentage = "$66.20 left",
                currentValue = "$21.00",
                targetValue = "$160.00",
            ),
            availableRewards = ExpandableRewardListUiModel(
                title = stringResource(id = R.string.rewards_ready_to_redeem),
                rewards = immutableListOf(
                    RewardUiModel(
                        id = "1",
                        name = "Reward 1",
                        imageUrl = "",
                        description = "Description 1",
                        pointCost = "100",
                        hasImages = true,
                        isMostRecent = true,
                        isTangentialSubstitution = false,
                        activated = false,
                        modalId = "",
                        keyLabelValue = null,
                        keyLabelKey = null,
                        isEarnable = false,
                        isRedeemable = true,
                        isRedeemVisible = true,
                        isSelectable = true,
                        hasPoints = false,
                    ),
                    RewardUiModel(
                        id = "2",
                        name = "Reward 2",
                        imageUrl = "",
                        description = "Description 2",
                        pointCost = "200",
                        hasImages = true,
                        isMostRecent = false,
                        isTangentialSubstitution = true,
                        activated = false,
                        modalId = "",
                        keyLabelValue = null,
                        keyLabelKey = null,
                        isEarnable = false,
                        isRedeemable = true,
                        isRedeemVisible = true,
                        isSelectable = true,
                        hasPoints = false,
                    ),
                ),
            ),
            unavailableRewards = immutableListOf(
                RewardUiModel(
                    id = "3",
                    name = "Unavailable Reward 1",
                    imageUrl = "",
                    description = "Description 3",
                    pointCost = "300",
                    hasImages = true,
                    isMostRecent = false,
                    isTangentialSubstitution = false,
                    activated = false,
                    modalId = "",
                    keyLabelValue = null,
                    keyLabelKey = null,
                    isEarnable = false,
                    isRedeemable = false,
                    isRedeemVisible = false,
                    isSelectable = false,
                    hasPoints = false,
                ),
            ),
            activatedRewards = immutableListOf(
                RewardUiModel(
                    id = "3",
                    name = "Activated Reward 1",
                    imageUrl = "",
                    description = "Description 3",
                    pointCost = "300",
                    hasImages = true,
                    isMostRecent = false,
                    isTangentialSubstitution = false,
                    activated = true,
                    modalId = "",
                    keyLabelValue = null,
                    keyLabelKey = null,
                    isEarnable = false,
                    isRedeemable = false,
                    isRedeemVisible = false,
                    isSelectable = false,
                    hasPoints = false,
                ),
            ),
            pastRewards = immutableListOf(
                RewardUiModel(
                    id = "3",
                    name = "Pasta",
                    imageUrl = "",
                    description = "Description 3",
                    pointCost = "300",
                    hasImages = true,
                    isMostRecent = false,
                    isTangentialSubstitution = false,
                    activated = false,
                    modalId = "",
                    keyLabelValue = null,
                    keyLabelKey = null,
                    isEarnable = false,
                    isRedeemable = false,
                    isRedeemVisible = false,
                    isSelectable = false,
                    hasPoints = false,
                ),
            ),
            linkedCards = immutableListOf(
                CreditCardUiModel(
                    bin = "",
                    expirationDate = "",
                    expirationMonth = "",
                    mask = "•••• 1234",
                    billingAddress = null,
                ),
            ),
            howRewardsWork = immutableListOf(),
            onChooseRewardToRedeem = {},
            onClickHowRewardWorksLink = {},
            onClickLinkCard = {},
            onClickLinkAnotherCard = {},
            onRemoveLinkedCard = {},
            showOclRewardCardLinking = false,
            showEmptyOclRewardCardLinking = false,
            showEmptyOclRewardCardLinkingFooter = false,
            showLocationPermissionBannerTop = false,
            showLocationPermissionBannerBottom = false,
            onAllowLocationAccessClick = {},
        )
    }
}

/**
 * Same data as the preview above, except the available rewards are earnable and there are no
 * linked cards and no how-rewards-work items.
 */
@PreviewScreenSizes
@Composable
fun OclRewardContentPreviewWithError() {
    PreviewWrapper {
        OclRewardScreen(
            rewardBalance = "$66.20",
            rewardProgress = RewardProgressUiModel(
                title = "Unlock Your Treat!",
                progress = "$94.39",
                percentage = "$66.20 left",
                currentValue = "$21.00",
                targetValue = "$160.00",
            ),
            availableRewards = ExpandableRewardListUiModel(
                title = stringResource(id = R.string.rewards_ready_to_redeem),
                rewards = immutableListOf(
                    RewardUiModel(
                        id = "1",
                        name = "Reward 1",
                        imageUrl = "",
                        description = "Description 1",
                        pointCost = "100",
                        hasImages = true,
                        isMostRecent = true,
                        isTangentialSubstitution = false,
                        activated = false,
                        modalId = "",
                        keyLabelValue = null,
                        keyLabelKey = null,
                        isRedeemable = true,
                        isEarnable = true,
                        isRedeemVisible = true,
                        isSelectable = true,
                        hasPoints = false,
                    ),
                    RewardUiModel(
                        id = "2",
                        name = "Reward 2",
                        imageUrl = "",
                        description = "Description 2",
                        pointCost = "200",
                        hasImages = true,
                        isMostRecent = false,
                        isTangentialSubstitution = true,
                        activated = false,
                        modalId = "",
                        keyLabelValue = null,
                        keyLabelKey = null,
                        isEarnable = true,
                        isRedeemable = true,
                        isRedeemVisible = true,
                        isSelectable = true,
                        hasPoints = false,
                    ),
                ),
            ),
            unavailableRewards = immutableListOf(
                RewardUiModel(
                    id = "3",
                    name = "Unavailable Reward 1",
                    imageUrl = "",
                    description = "Description 3",
                    pointCost = "300",
                    hasImages = true,
                    isMostRecent = false,
                    isTangentialSubstitution = false,
                    activated = false,
                    modalId = "",
                    keyLabelValue = null,
                    keyLabelKey = null,
                    isEarnable = false,
                    isRedeemable = false,
                    isRedeemVisible = false,
                    isSelectable = false,
                    hasPoints = false,
                ),
            ),
            activatedRewards = immutableListOf(
                RewardUiModel(
                    id = "3",
                    name = "Activated Reward 1",
                    imageUrl = "",
                    description = "Description 3",
                    pointCost = "300",
                    hasImages = true,
                    isMostRecent = false,
                    isTangentialSubstitution = false,
                    activated = true,
                    modalId = "",
                    keyLabelValue = null,
                    keyLabelKey = null,
                    isEarnable = false,
                    isRedeemable = false,
                    isRedeemVisible = false,
                    isSelectable = false,
                    hasPoints = false,
                ),
            ),
            pastRewards = immutableListOf(
                RewardUiModel(
                    id = "3",
                    name = "Pasta",
                    imageUrl = "",
                    description = "Description 3",
                    pointCost = "300",
                    hasImages = true,
                    isMostRecent = false,
                    isTangentialSubstitution = false,
                    activated = false,
                    modalId = "",
                    keyLabelValue = null,
                    keyLabelKey = null,
                    isEarnable = false,
                    isRedeemable = false,
                    isRedeemVisible = false,
                    isSelectable = false,
                    hasPoints = false,
                ),
            ),
            linkedCards = persistentListOf(),
            howRewardsWork = persistentListOf(),
            onChooseRewardToRedeem = {},
            onClickHowRewardWorksLink = {},
            onClickLinkCard = {},
            onClickLinkAnotherCard = {},
            onRemoveLinkedCard = {},
            showOclRewardCardLinking = false,
            showEmptyOclRewardCardLinking = false,
            showEmptyOclRewardCardLinkingFooter = false,
            showLocationPermissionBannerTop = false,
            showLocationPermissionBannerBottom = false,
            onAllowLocationAccessClick = {},
        )
    }
}
