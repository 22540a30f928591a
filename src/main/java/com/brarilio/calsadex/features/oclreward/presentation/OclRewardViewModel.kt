/*
 * Drives a loyalty rewards screen from a single state flow. Initialization refreshes the user
 * profile and app metadata together, maps them into a status with progress, reward lists, linked
 * cards and two server-driven sections, and then may check in at a store. User handlers and
 * server-driven actions only change the modal, change parts of the status, navigate, or start
 * another refresh. resolvedStoreId is set by each successful refresh and read by
 * onConfirmRedemption, so a list redemption needs a refresh to have completed first. Most status
 * edits only apply when the status is a Result and leave a Loading status unchanged.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.android.core.Outcome.Failure
import com.brarilio.android.core.Outcome.Success
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.android.sdui.actions.component.BasicLoggingAction
import com.brarilio.android.sdui.actions.component.DeepLinkNavigateAction
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.R
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.core.usecase.GetOclRewardItemsUseCase
import com.brarilio.calsadex.features.oclreward.analytics.OclRewardsAnalyticLogger
import com.brarilio.calsadex.features.oclreward.model.ErrorUiModel
import com.brarilio.calsadex.features.oclreward.model.ExpandableRewardListUiModel
import com.brarilio.calsadex.features.oclreward.model.HowRewardsWorkUiModel
import com.brarilio.calsadex.features.oclreward.model.OclRewardUiState
import com.brarilio.calsadex.features.oclreward.model.RedemptionUiModel
import com.brarilio.calsadex.features.oclreward.model.RewardProgressFooterUiState
import com.brarilio.calsadex.features.oclreward.model.RewardProgressUiModel
import com.brarilio.calsadex.features.oclreward.model.RewardUiModel
import com.brarilio.calsadex.features.oclreward.usecase.OclRewardUseCases
import com.brarilio.calsadex.features.order.model.SduiBottomSheetUiState
import com.brarilio.calsadex.features.reward.model.SduiSectionModel
import com.brarilio.calsadex.sdui.SduiRendererCoordinator
import com.brarilio.calsadex.sdui.actions.DismissBottomModalAction
import com.brarilio.calsadex.sdui.actions.LoadBottomModalAction
import com.brarilio.calsadex.sdui.actions.RedeemInStoreOclRewardAction
import com.calsadex.domain.model.CardLinkingPaymentMethodDomain
import com.calsadex.domain.model.InStoreRewardsDomain
import com.calsadex.domain.model.LocationPermissions
import com.calsadex.domain.model.RewardDomain
import com.calsadex.domain.model.app.ChannelStringVariant
import com.calsadex.domain.model.app.HowRewardsWorkItemDomain
import com.calsadex.domain.model.app.MetadataDomain
import com.calsadex.domain.model.rewards.RewardProgressType
import com.calsadex.domain.usecase.session.GetSavedSessionIdUseCase
import com.calsadex.feature.cardlinking.model.CreditCardBrandUiModel
import com.calsadex.feature.cardlinking.model.CreditCardUiModel
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import com.calsadex.lib.common.CurrentLocalDateTime
import com.calsadex.lib.common.DeviceId
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.navigation.AddToCartOrigin
import com.calsadex.lib.navigation.LinkCardDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StoreItemDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.navigation.UnlinkCreditCardDestination
import com.calsadex.lib.ui.model.AdditionalErrorInfo
import com.calsadex.lib.util.formatDebugInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlin.math.min
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Hilt supplies the constructor arguments. savedStateHandle provides the navigation arguments
 * storeId and isMobileCheckIn. localDateTime is called each time an error model is built, to stamp
 * its debug timestamp.
 */
@HiltViewModel
class OclRewardViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val navigator: Navigator,
    private val oclRewardUseCases: OclRewardUseCases,
    private val stringsProvider: StringResourcesProvider,
    private val dynamicValues: DynamicValues,
    private val analyticLogger: OclRewardsAnalyticLogger,
    private val mosaicAnalyticLogger: MosaicAnalyticLogger,
    @DeviceId private val deviceId: String,
    @CurrentLocalDateTime private val localDateTime: () -> ZonedDateTime,
    private val getOclRewardItemsUseCase: GetOclRewardItemsUseCase,
    private val getSavedSessionIdUseCase: GetSavedSessionIdUseCase,
) : ViewModel() {

    /**
     * Every change goes through update with a copy, so coroutines launched from different handlers
     * change only the fields they touch.
     */
    private val _uiState: MutableStateFlow<OclRewardUiState> = MutableStateFlow(OclRewardUiState.initialState)
    val uiState: StateFlow<OclRewardUiState> = _uiState.asStateFlow()

    /**
     * Holds the navigation store id, else the profile's preferred store, else an empty string. It
     * stays empty until the first refresh that returns a user.
     */
    private var resolvedStoreId: String = ""

    /**
     * Each action emitted by the rendered components reaches handleSduiAction through this
     * callback. The renderer exposed below belongs to the coordinator, which onCleared releases.
     */
    private val sduiCoordinator = SduiRendererCoordinator(
        onAction = ::handleSduiAction,
        tag = "OclRewardVM",
    )

    val sduiRenderer: MosaicComposeRenderer get() = sduiCoordinator.renderer

    /**
     * Releases the coordinator when the view model is destroyed, after the base cleanup.
     */
    override fun onCleared() {
        super.onCleared()
        sduiCoordinator.clear()
    }

    /**
     * Runs in viewModelScope, so it is cancelled with the view model. The refresh finishes before
     * checkInIfNeeded runs, because the check-in footer and the location modal only change a
     * Result status.
     */
    fun onInitialize(testMode: Boolean = false) {
        viewModelScope.launch {
            if (testMode) {
                updateUiStateWithTestData()
            } else {
                refreshUiState()
                checkInIfNeeded()
            }
        }
    }

    // region for testing
    private suspend fun updateUiStateWithTestData() {
        // Test path: loads only metadata, so the screen gets the no-rewards layout, and both
        // sections are marked Success without a page being supplied.
        val metadata = oclRewardUseCases.getAppMetadataUseCase().getOrNull()
        val successState = SduiSectionModel.SduiSectionUiState(
            loadingIndicatorState = LoadingIndicatorState.Success,
        )
        updateUiState(
            metadata = metadata,
            rewards = null,
            isCheckedIn = false,
            rewardItemsSduiState = successState,
            headerSduiState = successState
        )
    }
    // endregion

    private suspend fun refreshUiState(isCheckedIn: Boolean = false) = coroutineScope {
        // Closes any modal and sets the check-in flag before loading, so a retry or a
        // post-redemption refresh never keeps a stale sheet open.
        _uiState.update {
            it.copy(
                isCheckedIn = isCheckedIn,
                modal = null
            )
        }

        // Metadata loads alongside the profile refresh. coroutineScope still waits for this child
        // when the user is missing and the deferred is never awaited.
        val metadataDeferred = async { oclRewardUseCases.getAppMetadataUseCase() }

        // Cache invalidation is awaited before refreshUserUseCase is called, so the two run in
        // that order.
        oclRewardUseCases.invalidateUserProfileCacheUseCase()
        // A store id from the navigation arguments takes precedence over the profile's preferred
        // store below.
        val preferredStoreId = savedStateHandle.get<String>("storeId")
        val result = oclRewardUseCases.refreshUserUseCase()

        // Only a non-null user goes on. A Failure, or a Success with no payload, falls through to
        // the error branch below.
        result.getOrNull()?.let { userDomain ->
            val metadata = metadataDeferred.await().getOrNull()
            analyticLogger.logLoyaltyProfileRequest(OclRewardsAnalyticLogger.RequestResult.SUCCESS)
            // The first update shows profile data at once with default section states. It is the
            // only update that logs display analytics, so each refresh logs those events once.
            updateUiState(metadata, userDomain.inStoreRewards, isCheckedIn, logAnalytics = true)

            // Load dynamic reward items from SDUI API
            val sduiEnabled = dynamicValues.getValue(StorefrontDv.Integration.sfOclRedeemableItems)
            // Blank counts as absent at each step. For example, a navigation id of "" and a
            // profile id of "42" resolve to "42". If both are blank the result is null, and
            // resolvedStoreId becomes empty.
            val loadedStoreId = preferredStoreId.takeIf { !it.isNullOrBlank() }
                ?: userDomain.preferredStoreId.takeIf { !it.isNullOrBlank() }
            resolvedStoreId = loadedStoreId.orEmpty()

            // There are three cases: null when the flag is off; a Failure when there is no store
            // id or the session lookup fails; otherwise the reward-items page request.
            val sduiOutcome = if (!sduiEnabled) {
                null
            } else {
                val storeId = loadedStoreId
                if (storeId == null) {
                    // createRewardItemsSduiState labels an IllegalStateException as a
                    // configuration error, so this case is logged that way.
                    Outcome.Failure.of(IllegalStateException("Missing store ID for reward items"))
                } else {
                    // The page request needs the saved consumer session id. A failed lookup is
                    // passed on as the page outcome's failure.
                    when (val sessionOutcome = getSavedSessionIdUseCase()) {
                        is Success -> getOclRewardItemsUseCase(
                            storeId = storeId,
                            consumerSessionId = sessionOutcome.result.value,
                        )
                        is Failure -> Outcome.Failure.of(sessionOutcome.error)
                    }
                }
            }

            // A null outcome, meaning the flag is off, gives a plain Success state, so the section
            // shows neither a spinner nor an error.
            val sduiState = sduiOutcome?.let { createRewardItemsSduiState(it) }
                ?: SduiSectionModel.SduiSectionUiState(
                    loadingIndicatorState = LoadingIndicatorState.Success,
                )

            // The header uses the same page outcome, so one request fills both sections, and a
            // failure puts both into Error.
            val headerSduiState = sduiOutcome?.let { createHeaderSduiState(it) }
                ?: SduiSectionModel.SduiSectionUiState(
                    loadingIndicatorState = LoadingIndicatorState.Success,
                )

            // The second update repeats the profile mapping with the section states filled in,
            // without logging. Like every updateUiState call, it clears modal again.
            updateUiState(
                metadata = metadata,
                rewards = userDomain.inStoreRewards,
                isCheckedIn = isCheckedIn,
                rewardItemsSduiState = sduiState,
                headerSduiState = headerSduiState
            )
        }

        // Reached when no user was obtained. Both arms log a failed profile request and show the
        // generic error sheet.
        if (result.getOrNull() == null || result is Outcome.Failure) when (result) {
            is Outcome.Failure -> {
                analyticLogger.logLoyaltyProfileRequest(OclRewardsAnalyticLogger.RequestResult.FAILURE)
                showGenericErrorBottomSheet(result.error)
                Timber.e(result.error, "[updateUiState] Error getting rewards")
            }

            is Outcome.Success -> {
                // The throwable of a Success with no payload is passed on even when it is null;
                // the error model then has a null cause and message.
                val throwable = result.throwable
                analyticLogger.logLoyaltyProfileRequest(OclRewardsAnalyticLogger.RequestResult.FAILURE)
                showGenericErrorBottomSheet(throwable)
                Timber.e(throwable, "[updateUiState] Error getting rewards")
            }
        }
        // The outcome becomes the coroutineScope result; the callers in this class do not use it.
        result
    }

    /**
     * Does nothing unless navigation set isMobileCheckIn and passed a non-blank storeId. Both
     * arguments are read from saved state, not from resolvedStoreId.
     */
    private suspend fun checkInIfNeeded() {
        val isMobileCheckIn = savedStateHandle.get<Boolean>("isMobileCheckIn") ?: false
        val storeId = savedStateHandle.get<String>("storeId")
            ?.takeIf { isMobileCheckIn && it.isNotBlank() }
            ?: return
        // With permission granted it checks in right away; without it, it asks for location
        // settings and does not check in.
        when (oclRewardUseCases.getLocationPermissionsUseCase()) {
            LocationPermissions.GRANTED -> startCheckIn(storeId)

            // The location-settings modal needs a loaded status. While the status is still Loading
            // the update is a no-op and nothing is logged.
            // Analytics is logged outside update, whose lambda may run more than once.
            LocationPermissions.NOT_GRANTED -> if (uiState.value.status is OclRewardUiState.Status.Result) {
                analyticLogger.logLocationPermissionBottomSheetDisplay(flow = OclRewardsAnalyticLogger.PermissionFlow.CHECK_IN)
                _uiState.update { current ->
                    when (current.status) {
                        is OclRewardUiState.Status.Loading -> current
                        is OclRewardUiState.Status.Result -> current.copy(modal = OclRewardUiState.Modal.LocationSettings)
                    }
                }
            }
        }
    }

    /**
     * Opens the confirm sheet for an earned reward, replacing any modal already shown.
     */
    fun onChooseEarnedRewardToRedeem(reward: RewardUiModel) = _uiState.update {
        it.copy(modal = OclRewardUiState.Modal.RedeemEarnedReward(reward))
    }

    /**
     * A null reward id becomes an empty string for analytics and for the online path.
     */
    fun onChooseAvailableRewardToRedeem(reward: RewardUiModel) {
        val rewardId = reward.id.orEmpty()
        analyticLogger.logAvailableRewardRedeemClick(rewardId = rewardId)

        // Check if in-store is enabled before showing branded dialog
        val isInStoreEnabled = (uiState.value.status as? OclRewardUiState.Status.Result)?.inStoreEnabled ?: true
        // While the status is Loading this falls back to true, so the branded in-store sheet is
        // the default. With in-store disabled the choice goes straight to online ordering and no
        // sheet opens.
        if (isInStoreEnabled) {
            analyticLogger.logAvailableRewardRedeemConfirmBottomSheetDisplay(rewardId = rewardId)
            _uiState.update {
                it.copy(modal = OclRewardUiState.Modal.BrandedRedeemReward(reward))
            }
        } else {
            onRedeemOnline(rewardId = rewardId)
        }
    }

    /**
     * The three confirm handlers differ only in the analytics event and answer they log. Each one
     * then calls onConfirmRedemption with the same id.
     */
    fun onConfirmBrandedRewardRedemption(rewardId: String) {
        analyticLogger.logAvailableRewardRedeemConfirmBottomSheetClick(
            rewardId = rewardId,
            answer = OclRewardsAnalyticLogger.RedemptionAnswer.REDEEM_IN_STORE
        )
        onConfirmRedemption(rewardId = rewardId)
    }

    fun onConfirmEarnedRewardRedemption(rewardId: String) {
        analyticLogger.logCheckInRewardObtainedBottomSheetClick(
            rewardId = rewardId,
            answer = OclRewardsAnalyticLogger.CheckInRewardAnswer.REDEEM_IN_STORE
        )
        onConfirmRedemption(rewardId = rewardId)
    }

    /**
     * Confirms from the redeem-earned-reward sheet and logs the REDEEM_NOW answer.
     */
    fun onConfirmRedeemEarnedRewardRedemption(rewardId: String) {
        analyticLogger.logCheckInRewardRedeemConfirmBottomSheetClick(
            rewardId = rewardId,
            answer = OclRewardsAnalyticLogger.CheckInRedeemAnswer.REDEEM_NOW
        )
        onConfirmRedemption(rewardId = rewardId)
    }

    /**
     * resolvedStoreId is read before the launch, so the store known at tap time is used even if a
     * refresh starts in the meantime. Only a Success with a payload counts as redeemed; an empty
     * Success or a Failure logs a failure and shows the generic error sheet.
     */
    fun onConfirmRedemption(rewardId: String) {
        val storeId = resolvedStoreId
        viewModelScope.launch {
            val result = oclRewardUseCases.redeemRewardUseCase(
                rewardId = rewardId,
                storeId = storeId
            )
            when (result) {
                is Outcome.Success -> if (result.result != null) {
                    analyticLogger.logLoyaltyStoreRedeem(
                        rewardId = rewardId,
                        result = OclRewardsAnalyticLogger.RequestResult.SUCCESS
                    )
                    // The refresh reloads balances and lists and clears the open redemption modal.
                    refreshUiState()
                } else {
                    analyticLogger.logLoyaltyStoreRedeem(
                        rewardId = rewardId,
                        result = OclRewardsAnalyticLogger.RequestResult.FAILURE
                    )
                    showGenericErrorBottomSheet(result.throwable)
                    Timber.e(result.throwable, "Unable to redeem a reward")
                }

                is Outcome.Failure -> {
                    analyticLogger.logLoyaltyStoreRedeem(
                        rewardId = rewardId,
                        result = OclRewardsAnalyticLogger.RequestResult.FAILURE
                    )
                    showGenericErrorBottomSheet(result.error)
                    Timber.e(result.error, "Unable to redeem a reward")
                }
            }
        }
    }

    fun onGoBack() {
        navigator.popBackStack()
    }

    /**
     * Keeps the current check-in flag, so the footer text stays the same after a retry.
     */
    fun onRetry() {
        viewModelScope.launch {
            refreshUiState(isCheckedIn = uiState.value.isCheckedIn)
        }
    }

    /**
     * Called after a check-in returns a reward. It runs after the refresh, so this modal replaces
     * the null that refreshUiState set.
     */
    private fun showEarnedRewardBottomSheet(earnedReward: RewardDomain) {
        val rewardId = earnedReward.rewardId.orEmpty()
        analyticLogger.logCheckInRewardObtainedBottomSheetDisplay(rewardId = rewardId)
        _uiState.update {
            it.copy(
                modal = OclRewardUiState.Modal.EarnedReward(domainToUIModel(earnedReward))
            )
        }
    }

    /**
     * Reached from the branded sheet, or directly when in-store is disabled. Only the first case
     * has that modal open, so the analytics event and the dismissal are limited to it. The store
     * order screen opens in both cases.
     */
    fun onRedeemOnline(rewardId: String) {
        if (uiState.value.modal is OclRewardUiState.Modal.BrandedRedeemReward) {
            // Only log analytics if coming from the branded redemption modal
            analyticLogger.logAvailableRewardRedeemConfirmBottomSheetClick(
                rewardId = rewardId,
                answer = OclRewardsAnalyticLogger.RedemptionAnswer.REDEEM_ONLINE
            )
            onDismissModal()
        }
        navigator.navigate(StoreOrderDestination.route)
    }

    /**
     * Logs the save-for-later answer for the earned-reward sheet, then closes it.
     */
    fun onDismissEarnedRewardModal(rewardId: String) {
        analyticLogger.logCheckInRewardObtainedBottomSheetClick(
            rewardId = rewardId,
            answer = OclRewardsAnalyticLogger.CheckInRewardAnswer.SAVE_FOR_LATER
        )
        onDismissModal()
    }

    /**
     * Logs the save-for-later answer for the redeem-confirm sheet, then closes it.
     */
    fun onDismissRedeemEarnedRewardModal(rewardId: String) {
        analyticLogger.logCheckInRewardRedeemConfirmBottomSheetClick(
            rewardId = rewardId,
            answer = OclRewardsAnalyticLogger.CheckInRedeemAnswer.SAVE_FOR_LATER
        )
        onDismissModal()
    }

    /**
     * Logs a cancel answer under the check-in permission flow, then closes the location settings
     * sheet.
     */
    fun onDismissLocationSettingsModal() {
        analyticLogger.logLocationPermissionBottomSheetClick(
            flow = OclRewardsAnalyticLogger.PermissionFlow.CHECK_IN,
            answer = OclRewardsAnalyticLogger.PermissionAnswer.CANCEL
        )
        onDismissModal()
    }

    /**
     * Clears any modal. The status and the SDUI bottom sheet are left as they are.
     */
    fun onDismissModal() {
        _uiState.update {
            it.copy(modal = null)
        }
    }

    /**
     * Called from checkInIfNeeded and public as a suspend function. On success it refreshes with
     * isCheckedIn true and may then open the earned-reward sheet. On failure it restores the
     * earlier footer and shows the already-checked-in sheet.
     */
    suspend fun startCheckIn(storeId: String) {
        // The footer is saved before it switches to Loading, so a failed check-in can put it back.
        // The saved value is Empty if no Result has loaded yet.
        val currentFooterUiState =
            when (val currentStatus = uiState.value.status) {
                is OclRewardUiState.Status.Loading -> RewardProgressFooterUiState.Empty
                is OclRewardUiState.Status.Result -> {
                    currentStatus.nextReward.footerUiState
                }
            }

        // Only the footer shows loading; the rest of the Result stays visible. A Loading status is
        // left alone.
        _uiState.update { current ->
            when (current.status) {
                is OclRewardUiState.Status.Loading -> current
                is OclRewardUiState.Status.Result -> {
                    val status =
                        current.status.copy(
                            nextReward =
                                current.status.nextReward.copy(
                                    footerUiState = RewardProgressFooterUiState.Loading
                                )
                        )
                    current.copy(status = status)
                }
            }
        }
        when (val result = oclRewardUseCases.checkInUseCase(storeId)) {
            is Outcome.Success -> {
                analyticLogger.logLoyaltyStoreCheckIn(result = OclRewardsAnalyticLogger.RequestResult.SUCCESS)
                // The refresh must come first: refreshUiState clears modal, so showing the
                // earned-reward sheet before it would close the sheet at once.
                refreshUiState(isCheckedIn = true)
                // A success without a reward payload only refreshes and opens no sheet.
                result.result?.let { showEarnedRewardBottomSheet(it) }
            }

            is Outcome.Failure -> {
                analyticLogger.logLoyaltyStoreCheckIn(result = OclRewardsAnalyticLogger.RequestResult.FAILURE)
                // in case we skip refreshing the state, set back to prior value
                _uiState.update { current ->
                    when (current.status) {
                        is OclRewardUiState.Status.Loading -> current
                        is OclRewardUiState.Status.Result -> {
                            val status =
                                current.status.copy(
                                    nextReward =
                                        current.status.nextReward.copy(
                                            footerUiState = currentFooterUiState
                                        )
                                )
                            current.copy(status = status)
                        }
                    }
                }
                // Every check-in failure shows the already-checked-in sheet, whatever the error.
                showAlreadyCheckedInBottomSheet()
            }
        }
    }

    fun onClickHowRewardWorksLink() {
        analyticLogger.logRewardsTermsAndConditionsClick()
    }

    /**
     * Sends display events for what the screen is about to show. It is called only from the first
     * update of each refresh, so it runs once per refresh.
     */
    private suspend fun logRewardsAnalytics(
        metadata: MetadataDomain?,
        rewards: InStoreRewardsDomain?,
        showCardLinking: Boolean,
        inStoreEnabled: Boolean,
    ) {
        val howRewardsWork = metadata?.loyaltyConfigDomain?.howRewardsWork.orEmpty()
        if (howRewardsWork.isNotEmpty()) {
            analyticLogger.logRewardsTermsAndConditionsDisclaimerDisplay()
        }
        // The full available-rewards list goes as one JSON string parameter. The null-or-empty
        // check lets rewards be used as non-null here.
        if (!rewards?.availableRewards.isNullOrEmpty()) {
            val json = Json.encodeToString(
                ListSerializer(RewardDomain.serializer()),
                rewards.availableRewards
            )
            analyticLogger.logAvailableRewardsDisplay(allAvailableRewards = json)
        }
        if (!rewards?.activatedRewards.isNullOrEmpty()) {
            // Only the first activated reward's id is logged, even when several are active.
            // Expired ones are not filtered out here, unlike in the displayed list.
            analyticLogger.logActivatedRewardCardDisplay(rewardId = rewards.activatedRewards.first().rewardId.orEmpty())
        }
        // When card linking is enabled, any linked card logs the linked-cards event; none, or
        // missing rewards, logs the banner event instead.
        val linkedCards = rewards?.cardLinkingPaymentMethods?.filter { it.linkState.linked }
        if (showCardLinking) {
            if (!linkedCards.isNullOrEmpty()) {
                analyticLogger.logLinkedCardsDisplay()
            } else {
                analyticLogger.logCardLinkingBannerDisplay()
            }
        }
        // Uses the same rule as the banner in updateUiState. That rule queries the permission
        // again, so the event follows the permission state at logging time.
        if (rewards != null && shouldShowLocationPermissionBanner(
                rewardProgressType = rewards.rewardsProgress.type,
                inStoreEnabled = inStoreEnabled
            )
        ) {
            analyticLogger.logLocationPermissionBannerDisplay()
        }
    }

    /**
     * Builds a full Result status and writes it together with isCheckedIn and a cleared modal in
     * one update. Section states left at their defaults are replaced with default instances.
     */
    private suspend fun updateUiState(
        metadata: MetadataDomain?,
        rewards: InStoreRewardsDomain?,
        isCheckedIn: Boolean = false,
        rewardItemsSduiState: SduiSectionModel.SduiSectionUiState = SduiSectionModel.SduiSectionUiState(),
        headerSduiState: SduiSectionModel.SduiSectionUiState = SduiSectionModel.SduiSectionUiState(),
        logAnalytics: Boolean = false,
    ) {
        // Null metadata passes a null channel configuration, and the result then depends on
        // oclConfigurationUtil.
        val inStoreEnabled = oclRewardUseCases.oclConfigurationUtil.isInStoreEnabled(
            metadata?.loyaltyConfigDomain?.channelConfiguration
        )
        val showCardLinking = shouldShowCardLinking()
        if (logAnalytics) {
            logRewardsAnalytics(metadata, rewards, showCardLinking, inStoreEnabled)
        }

        val howRewardsWork = metadata?.loyaltyConfigDomain?.howRewardsWork.orEmpty()
        val howRewardsWorkUiModelList = createPointDetails(points = howRewardsWork)
        val earnRewardsDescriptionRes = getEarnRewardsDescriptionRes(metadata)
        val logoUrl = metadata?.loyaltyConfigDomain?.rewardsLogoUrl.orEmpty()
        val backgroundImageUrl = metadata?.loyaltyConfigDomain?.rewardsBackgroundImageUrl.orEmpty()

        // With no rewards, progress shows 0 of 0 with an empty title and an Empty footer. The
        // reward lists, cards and banner keep the Result constructor's defaults.
        val status = if (rewards == null) {
            val footerUiState = RewardProgressFooterUiState.Empty
            val progressUiModel = RewardProgressUiModel(
                title = "",
                backgroundImageUrl = backgroundImageUrl,
                logoUrl = logoUrl,
                currentPoints = 0,
                targetPoints = 0,
                isVisitBased = false,
                footerUiState = footerUiState,
                earnRewardsDescriptionRes = earnRewardsDescriptionRes,
            )

            OclRewardUiState.Status.Result(
                nextReward = progressUiModel,
                howRewardsWork = howRewardsWorkUiModelList,
                showCardLinking = showCardLinking,
                rewardItemsSduiState = rewardItemsSduiState,
                headerSduiState = headerSduiState,
                inStoreEnabled = inStoreEnabled,
            )
        } else {
            // True only for visit-based progress with in-store enabled and location permission not
            // granted.
            val showLocationPermissionBanner = shouldShowLocationPermissionBanner(
                rewardProgressType = rewards.rewardsProgress.type,
                inStoreEnabled = inStoreEnabled
            )
            val rewardBalance = rewards.rewardBalance
            val eligibleRewards = toExpandableList(rewards)
            val unavailableRewards = toUiModelList(rewards.unavailableRewards)
            val pastRewards = toUiModelList(rewards.pastRewards)
            // Expired activated rewards are left out. The unavailable and past lists are shown as
            // received.
            val activatedRewards =
                toUiModelList(rewards.activatedRewards.filter { reward ->
                    isExpired(reward).not()
                })

            // The footer text depends on the progress type, the check-in flag and in-store
            // availability; see getFooterUiState.
            val progressUiModel = RewardProgressUiModel(
                title = rewards.rewardsProgress.title,
                subtitle = rewards.rewardsProgress.subtitle,
                backgroundImageUrl = backgroundImageUrl,
                logoUrl = logoUrl,
                currentPoints = rewards.rewardsProgress.currentPoints,
                targetPoints = rewards.rewardsProgress.targetPoints,
                isVisitBased = rewards.rewardsProgress.type == RewardProgressType.VISIT_BASED,
                footerUiState = getFooterUiState(
                    rewardProgressType = rewards.rewardsProgress.type,
                    isCheckedIn = isCheckedIn,
                    inStoreEnabled = inStoreEnabled
                ),
                earnRewardsDescriptionRes = earnRewardsDescriptionRes,
            )
            // Only cards whose link state is linked are shown. The analytics filter uses the same
            // rule.
            val creditCards =
                toUiModel(rewards.cardLinkingPaymentMethods.filter { it.linkState.linked })

            OclRewardUiState.Status.Result(
                rewardBalance = rewardBalance,
                nextReward = progressUiModel,
                availableRewards = eligibleRewards,
                unavailableRewards = unavailableRewards,
                activatedRewards = activatedRewards,
                pastRewards = pastRewards,
                howRewardsWork = howRewardsWorkUiModelList,
                creditCards = creditCards,
                showCardLinking = showCardLinking,
                showLocationPermissionBanner = showLocationPermissionBanner,
                rewardItemsSduiState = rewardItemsSduiState,
                headerSduiState = headerSduiState,
                inStoreEnabled = inStoreEnabled
            )
        }

        // The whole status is replaced, so list expansion and any open SDUI bottom sheet go back
        // to the values built above.
        _uiState.update {
            it.copy(
                isCheckedIn = isCheckedIn,
                status = status,
                modal = null,
            )
        }
    }

    /**
     * Maps the page outcome for the reward-items section. On success it keeps the whole page, so
     * bottom sheets can later draw other groups from it.
     */
    private fun createRewardItemsSduiState(
        outcome: Outcome<MosaicPage>,
    ): SduiSectionModel.SduiSectionUiState {
        return when (outcome) {
            is Success -> {
                val page = outcome.result
                // Looks for loyalty_rewards_page first, then a group named main. If neither
                // exists, the page is still kept with no components, and the available names are
                // logged.
                val group = page.groups.find { it.name == SDUI_MAIN_GROUP_NAME }
                    ?: page.groups.find { it.name == "main" }
                if (group == null) {
                    val groupNames = page.groups.map { it.name }
                    Timber.w("[OCL Reward SDUI] No matching group. Expected 'loyalty_rewards_page' or 'main', available: $groupNames")
                }
                SduiSectionModel.SduiSectionUiState(
                    page = page,
                    components = group?.components.orEmpty(),
                    loadingIndicatorState = LoadingIndicatorState.Success,
                )
            }
            is Failure -> {
                // For example, a missing store id logs "configuration error: Missing store ID for
                // reward items". Errors of any other type are labelled API errors.
                val errorMessage = when (val error = outcome.error) {
                    is IllegalStateException -> "configuration error: ${error.message}"
                    else -> "API error: ${error.message}"
                }
                Timber.e(outcome.error, "Failed to load OCL reward items SDUI page ($errorMessage)")
                SduiSectionModel.SduiSectionUiState(
                    loadingIndicatorState = LoadingIndicatorState.Error,
                )
            }
        }
    }

    /**
     * Same as above, but it only looks for the header group and has no fallback name.
     */
    private fun createHeaderSduiState(
        outcome: Outcome<MosaicPage>,
    ): SduiSectionModel.SduiSectionUiState {
        return when (outcome) {
            is Success -> {
                val page = outcome.result
                val group = page.groups.find { it.name == SDUI_HEADER_GROUP_NAME }
                if (group == null) {
                    val groupNames = page.groups.map { it.name }
                    Timber.w("[OCL Reward SDUI] No 'rewards_header_card' group. Available: $groupNames")
                }
                SduiSectionModel.SduiSectionUiState(
                    page = page,
                    components = group?.components.orEmpty(),
                    loadingIndicatorState = LoadingIndicatorState.Success,
                )
            }
            is Failure -> {
                Timber.e(outcome.error, "Failed to load OCL reward header SDUI")
                SduiSectionModel.SduiSectionUiState(
                    loadingIndicatorState = LoadingIndicatorState.Error,
                )
            }
        }
    }

    // region SDUI action handling

    @Suppress("CyclomaticComplexMethod")
    internal fun handleSduiAction(mosaicAction: MosaicAction) {
        // Dispatches on the concrete action type. Redemption and deep links suspend, so they run
        // in viewModelScope; sheet actions update state directly; unknown types are only logged.
        val action = mosaicAction.action
        Timber.d("[OCL Reward SDUI Action] Received action type: ${action.type}")

        when (action) {
            is LoadBottomModalAction -> {
                Timber.d("[OCL Reward SDUI Action] LoadBottomModalAction groupName: ${action.data.groupName}")
                // The sheet draws the group from the reward items page the section already holds,
                // so opening it needs no request. A status back at Loading drops the action.
                _uiState.update { state ->
                    when (val status = state.status) {
                        is OclRewardUiState.Status.Loading -> state
                        is OclRewardUiState.Status.Result -> state.copy(
                            status = status.copy(
                                rewardItemsSduiState = status.rewardItemsSduiState.copy(
                                    bottomSheetUiState = SduiBottomSheetUiState(
                                        isVisible = true,
                                        groupName = action.data.groupName,
                                    ),
                                ),
                            ),
                        )
                    }
                }
            }
            is DismissBottomModalAction -> {
                Timber.d("[OCL Reward SDUI Action] DismissBottomModalAction")
                // The page's components carry no exit display style, so the sheet closes at once.
                dismissSduiBottomSheet()
            }
            is RedeemInStoreOclRewardAction -> {
                Timber.d("[OCL Reward SDUI Action] RedeemInStoreOclRewardAction rewardId: ${action.data.rewardId}, storeId: ${action.data.storeId}, itemId: ${action.data.itemId}")
                // Launched so the callback returns at once. Overlapping taps each start their own
                // redemption.
                viewModelScope.launch {
                    handleRedeemInStoreOclRewardAction(
                        rewardId = action.data.rewardId,
                        storeId = action.data.storeId,
                        itemId = action.data.itemId,
                    )
                }
            }
            is DeepLinkNavigateAction -> {
                Timber.d("[OCL Reward SDUI Action] DeepLinkNavigateAction path: ${action.data.path}")
                viewModelScope.launch {
                    handleDeepLinkNavigateAction(action)
                }
            }
            is BasicLoggingAction -> {
                // Logging actions go to the shared mosaic analytics logger, and state is not
                // touched.
                mosaicAnalyticLogger.handleBasicLoggingAction(action)
            }
            else -> Timber.w("[OCL Reward SDUI Action] Unhandled action type: ${action.type}, class: ${action::class.simpleName}")
        }
    }

    /**
     * The session id is optional here: a failed lookup sends null and does not abort, whereas the
     * page load fails without a session. Every outcome closes the SDUI sheet. Only a Success with
     * a payload refreshes; the other outcomes show the generic error sheet.
     */
    internal suspend fun handleRedeemInStoreOclRewardAction(
        rewardId: String,
        storeId: String,
        itemId: String,
    ) {
        val sessionId = getSavedSessionIdUseCase().getOrNull()?.value
        val outcome = oclRewardUseCases.redeemOclInStoreRewardUseCase(
            rewardId = rewardId,
            storeId = storeId,
            itemId = itemId,
            sessionId = sessionId,
        )
        when (outcome) {
            is Success -> {
                if (outcome.result != null) {
                    dismissSduiBottomSheet()
                    refreshUiState()
                } else {
                    val error = outcome.throwable
                    Timber.e(error, "[OCL Reward SDUI Action] RedeemInStoreOclReward failed")
                    dismissSduiBottomSheet()
                    showGenericErrorBottomSheet(error)
                }
            }
            is Failure -> {
                Timber.e(outcome.error, "[OCL Reward SDUI Action] RedeemInStoreOclReward failed")
                dismissSduiBottomSheet()
                showGenericErrorBottomSheet(outcome.error)
            }
        }
    }

    /**
     * Splits the path into a route and query parameters with the deeplink use case, then
     * dispatches on the route.
     */
    internal suspend fun handleDeepLinkNavigateAction(action: DeepLinkNavigateAction) {
        val path = action.data.path
        Timber.d("[OCL Reward SDUI Navigation] Received deeplink action with path: $path")

        val parsed = oclRewardUseCases.sduiDeeplinkHandlerUseCase.parseNavigationPath(path)
        val route = parsed.route
        val queryParams = parsed.queryParameters

        Timber.d("[OCL Reward SDUI Navigation] Parsed route: $route, queryParams: $queryParams")

        // Only the store item route is handled; any other route is logged and ignored.
        when (route) {
            // Add more route handlers as needed
            StoreItemDestination.route -> handleStoreItemDeepLinkNavigation(queryParams)
            else -> Timber.w("[OCL Reward SDUI Navigation] Unhandled route: $route (original path: $path)")
        }
    }

    /**
     * The sheet closes before the route is built. If the builder returns null, navigation is
     * skipped, but the sheet stays closed.
     */
    private suspend fun handleStoreItemDeepLinkNavigation(queryParams: Map<String, String>) {
        Timber.d("[OCL Reward SDUI Navigation] Handling store item navigation")
        dismissBottomSheetIfVisible()
        val route = oclRewardUseCases.buildStoreItemRouteFromDeeplinkUseCase(
            queryParams = queryParams,
            addToCartOrigin = AddToCartOrigin.OclRewardDeepLink,
        ) ?: return
        navigator.navigate(route)
    }

    /**
     * Reads the current value directly, without update, because it only decides whether to close.
     * A visible sheet adds a 200 ms suspension before the caller navigates; a hidden sheet or a
     * Loading status skips both.
     */
    private suspend fun dismissBottomSheetIfVisible() {
        val currentStatus = _uiState.value.status
        val isVisible = when (currentStatus) {
            is OclRewardUiState.Status.Loading -> false
            is OclRewardUiState.Status.Result -> currentStatus.rewardItemsSduiState.bottomSheetUiState.isVisible
        }
        if (isVisible) {
            Timber.d("[OCL Reward SDUI Navigation] Dismissing bottom sheet before navigation")
            dismissSduiBottomSheet()
            delay(200)
        }
    }

    /**
     * Hides the sheet and clears its group name. It is public, so the screen can also call it. A
     * Loading status is left unchanged.
     */
    fun dismissSduiBottomSheet() {
        _uiState.update { state ->
            when (val status = state.status) {
                is OclRewardUiState.Status.Loading -> state
                is OclRewardUiState.Status.Result -> {
                    state.copy(
                        status = status.copy(
                            rewardItemsSduiState = status.rewardItemsSduiState.copy(
                                bottomSheetUiState = SduiBottomSheetUiState(false, null)
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * For example, with 7 available rewards and a show-all threshold of 3, the visible list is the
     * first 3 and the toggle shows. With 2 rewards, all 2 are visible and no toggle shows.
     */
    private fun toExpandableList(rewards: InStoreRewardsDomain): ExpandableRewardListUiModel {
        val availableRewardsUiModelList = toUiModelList(rewards.availableRewards)
        return ExpandableRewardListUiModel(
            completeList = availableRewardsUiModelList,
            visibleList = availableRewardsUiModelList.subList(
                0,
                min(availableRewardsUiModelList.size, rewards.showAllButtonThreshold)
            ),
            showLessButtonThreshold = rewards.showLessButtonThreshold,
            showAllButtonThreshold = rewards.showAllButtonThreshold,
            isExpanded = false,
            showToggleButton = availableRewardsUiModelList.size > rewards.showAllButtonThreshold,
        )
    }

    /**
     * Picks the earn-rewards description by channel mix. ALL_CHANNELS, UNSPECIFIED and missing
     * metadata all use the generic text.
     */
    private fun getEarnRewardsDescriptionRes(metadata: MetadataDomain?): Int {
        return when (metadata?.loyaltyConfigDomain?.channelStringVariant) {
            ChannelStringVariant.STOREFRONT_ONLY -> R.string.earn_rewards_storefront_only

            ChannelStringVariant.STOREFRONT_AND_MARKETPLACE -> R.string.earn_rewards_online_and_marketplace

            ChannelStringVariant.STOREFRONT_AND_INSTORE -> R.string.earn_rewards_instore_and_online

            ChannelStringVariant.ALL_CHANNELS,
            ChannelStringVariant.UNSPECIFIED,
            null -> R.string.earn_rewards
        }
    }

    /**
     * Calls the permission use case on each evaluation, so the result follows the current
     * permission state. Spend-based and unknown progress never show the banner.
     */
    private fun shouldShowLocationPermissionBanner(
        rewardProgressType: RewardProgressType,
        inStoreEnabled: Boolean,
    ): Boolean {
        val shouldShow =
            if (inStoreEnabled.not()) {
                false
            } else {
                when (rewardProgressType) {
                    RewardProgressType.VISIT_BASED -> oclRewardUseCases.getLocationPermissionsUseCase() == LocationPermissions.NOT_GRANTED

                    RewardProgressType.SPEND_BASED,
                    RewardProgressType.UNKNOWN,
                        -> false
                }
            }

        return shouldShow
    }

    /**
     * For example, visit-based progress with in-store enabled and not checked in gives Success
     * with the tap-near-device text. Unknown progress gives no resource, so the footer is Empty.
     */
    private fun getFooterUiState(
        rewardProgressType: RewardProgressType,
        isCheckedIn: Boolean,
        inStoreEnabled: Boolean,
    ): RewardProgressFooterUiState {
        val footerTitleRes =
            getRewardFooterTitleRes(
                rewardProgressType = rewardProgressType,
                isCheckedIn = isCheckedIn,
                inStoreEnabled = inStoreEnabled
            )

        return if (footerTitleRes != null) {
            RewardProgressFooterUiState.Success(
                footerTitleRes = footerTitleRes,
                isCheckedIn = isCheckedIn
            )
        } else {
            RewardProgressFooterUiState.Empty
        }
    }

    /**
     * Visit-based progress needs in-store enabled to get a footer, and the text then depends on
     * the check-in flag. Spend-based progress always gets the balance-update text, whatever
     * in-store or check-in say.
     */
    private fun getRewardFooterTitleRes(
        rewardProgressType: RewardProgressType,
        isCheckedIn: Boolean,
        inStoreEnabled: Boolean,
    ) = when (rewardProgressType) {
        RewardProgressType.VISIT_BASED -> {
            if (!inStoreEnabled) {
                null
            } else {
                if (isCheckedIn) R.string.you_re_checked_in
                else R.string.tap_phone_near_check_in_device
            }
        }

        RewardProgressType.SPEND_BASED -> R.string.rewards_balance_update_message

        RewardProgressType.UNKNOWN -> null
    }

    /**
     * Suspends for the card-linking configuration, which is read on every updateUiState call.
     */
    private suspend fun shouldShowCardLinking() = oclRewardUseCases.oclConfigurationUtil.isOclCardLinkingEnabled()

    /**
     * The check-in error sheet uses fixed strings, so its analytics cause and message never
     * change.
     */
    private fun showAlreadyCheckedInBottomSheet() {
        val errorModel = getCheckInErrorModel()
        logAndShowErrorModal(
            error = errorModel,
            modal = OclRewardUiState.Modal.AlreadyCheckedIn(errorModel)
        )
    }

    private fun showGenericErrorBottomSheet(throwable: Throwable?) {
        val errorModel = getSomethingWrongErrorModel(throwable)
        logAndShowErrorModal(
            error = errorModel,
            modal = OclRewardUiState.Modal.GenericError(errorModel)
        )
    }

    /**
     * Logs the error sheet display, then replaces any open modal with the given one. Null cause
     * and message are logged as empty strings.
     */
    private fun logAndShowErrorModal(
        error: ErrorUiModel,
        modal: OclRewardUiState.Modal,
    ) {
        analyticLogger.logErrorBottomSheetDisplay(
            cause = error.cause.orEmpty(),
            message = error.message.orEmpty()
        )
        _uiState.update { it.copy(modal = modal) }
    }

    /**
     * The cause and message are for analytics only; the user sees the title and subtitle.
     */
    private fun getCheckInErrorModel(): ErrorUiModel {
        val title = stringsProvider.getString(R.string.you_re_already_checked_in)
        val subtitle = stringsProvider.getString(R.string.check_in_again_later)
        val cause = "Check-in failure"
        val message = "User already checked-in today." // debugging/logging error message

        return ErrorUiModel(
            title = title,
            subtitle = subtitle,
            cause = cause,
            message = message,
            additionalErrorInfo = null,
        )
    }

    /**
     * The title and subtitle are fixed; only cause, message and the extra debug info depend on the
     * error.
     */
    private fun getSomethingWrongErrorModel(throwable: Throwable?): ErrorUiModel {
        val title = stringsProvider.getString(com.jalvivio.client.android.app.checkersandrallys.R.string.something_went_wrong)
        val subtitle = stringsProvider.getString(R.string.ocl_bottomsheet_subtitle_rewards)
        // The cause is the exception's class name. logAndShowErrorModal sends it as the analytics
        // screen value and the message as the reason.
        // A Success without a payload may carry no throwable; its cause and message are then null.
        val cause = throwable?.javaClass?.name
        val message = throwable?.message // debugging/logging error message

        return ErrorUiModel(
            title = title,
            subtitle = subtitle,
            cause = cause,
            message = message,
            additionalErrorInfo = getAdditionalErrorInfo(),
        )
    }

    /**
     * Built for each error, so the dynamic value, the device id and the current time are read at
     * that moment.
     */
    private fun getAdditionalErrorInfo(): AdditionalErrorInfo = AdditionalErrorInfo(
        isDetailedWebviewErrorEnabled = dynamicValues.getValue(StorefrontDv.Observability.isDetailedWebviewErrorEnabled),
        deviceId = deviceId,
        timestamp = formatDebugInfo(localDateTime()),
    )

    /**
     * Turns domain rewards into an immutable list of UI models, keeping their order.
     */
    private fun toUiModelList(list: List<RewardDomain>) = list.map { domainToUIModel(it) }.toImmutableList()

    /**
     * Turns card payment methods into an immutable list of card UI models.
     */
    private fun toUiModel(list: List<CardLinkingPaymentMethodDomain>) =
        list.map { domainToUIModel(it) }.toImmutableList()

    /**
     * The icon name from metadata is mapped to a drawable resource by iconNameToResource.
     */
    private fun createPointDetails(points: List<HowRewardsWorkItemDomain>) =
        points.map { point ->
            HowRewardsWorkUiModel(
                text = point.title,
                leadingIconRes = iconNameToResource(point.icon)
            )
        }.toImmutableList()

    /**
     * Arguments are positional in RewardUiModel's constructor order. A missing description becomes
     * an empty string, and a missing redemption stays null.
     */
    private fun domainToUIModel(model: RewardDomain) = RewardUiModel(
        model.rewardId,
        model.name,
        model.description.orEmpty(),
        redemption = model.redemption?.let {
            // The expiration is kept raw and also as text from toCurrentTimeZoneString; a null
            // expiration gives null for both.
            RedemptionUiModel(
                it.redeemed,
                it.message.orEmpty(),
                it.description,
                it.expirationTime,
                it.expirationTime?.let(::toCurrentTimeZoneString),
                model.redemption?.securityCode,
            )
        }
    )

    /**
     * The brand is matched by its enum name through CreditCardBrandUiModel.of.
     */
    private fun domainToUIModel(model: CardLinkingPaymentMethodDomain): CreditCardUiModel = CreditCardUiModel(
        id = model.id,
        last4 = model.last4,
        brand = CreditCardBrandUiModel.of(model.brand.name)
    )

    /**
     * The use case handles the permission result. It asks resolveFlow which flow to attribute, and
     * may set a modal through the updateModal callback.
     */
    fun onAccessResult(permissions: Map<String, Boolean>, context: Context) {
        viewModelScope.launch {
            oclRewardUseCases.onAccessResultUseCase.invoke(
                permissions = permissions,
                context = context,
                resolveFlow = { resolveFlow() },
                updateModal = { modal ->
                    _uiState.update { it.copy(modal = modal) }
                },
            )
        }
    }

    /**
     * An open location settings sheet means the check-in flow; no modal means the banner flow; any
     * other modal gives null.
     */
    private fun resolveFlow(): OclRewardsAnalyticLogger.PermissionFlow? = when (uiState.value.modal) {
        is OclRewardUiState.Modal.LocationSettings -> OclRewardsAnalyticLogger.PermissionFlow.CHECK_IN
        null -> OclRewardsAnalyticLogger.PermissionFlow.BANNER
        else -> null
    }

    /**
     * Logs an open-settings answer under the check-in flow before the use case launches the
     * permission request.
     */
    fun requestLocationPermissions(launcher: ActivityResultLauncher<Array<String>>) {
        analyticLogger.logLocationPermissionBottomSheetClick(
            OclRewardsAnalyticLogger.PermissionFlow.CHECK_IN,
            OclRewardsAnalyticLogger.PermissionAnswer.OPEN_SETTINGS
        )
        viewModelScope.launch {
            oclRewardUseCases.requestLocationPermissionsUseCase(launcher)
        }
    }

    /**
     * The banner and the link-another-card button open the same destination and differ only in the
     * analytics event.
     */
    fun onClickLinkCard() {
        analyticLogger.logCardLinkingBannerClick()
        navigator.navigate(LinkCardDestination.route)
    }

    fun onClickLinkAnotherCard() {
        analyticLogger.logLinkAnotherCardClick()
        navigator.navigate(LinkCardDestination.route)
    }

    /**
     * Passes the card's id, last four digits and brand enum name as route arguments to the unlink
     * screen.
     */
    fun onRemoveLinkedCard(card: CreditCardUiModel) {
        analyticLogger.logDeleteCardClick()
        navigator.navigate(
            destination = UnlinkCreditCardDestination.getRouteWithSpecifiedArguments(
                paymentMethodId = card.id,
                last4 = card.last4,
                brand = card.brand.name
            )
        )
    }

    /**
     * Flips the expansion and recomputes whether the toggle shows. For example, with 7 rewards,
     * show-less 5 and show-all 3: expanding gives 7 >= 5, so the toggle shows; collapsing gives 7
     * > 3, so it still shows. visibleList is not changed here.
     */
    fun onToggleAvailableRewardsExpansion() {
        _uiState.update {
            when (val status = it.status) {
                is OclRewardUiState.Status.Loading -> {
                    it
                }

                is OclRewardUiState.Status.Result -> {
                    // With no available-rewards list, as in the no-rewards layout, the state is
                    // returned unchanged.
                    status.availableRewards?.let { expandableRewardListUiModel ->
                        val willExpand = !expandableRewardListUiModel.isExpanded
                        val newShowToggleButton =
                            if (willExpand)
                                expandableRewardListUiModel.completeList.size >=
                                    expandableRewardListUiModel.showLessButtonThreshold
                            else
                                expandableRewardListUiModel.completeList.size >
                                    expandableRewardListUiModel.showAllButtonThreshold
                        it.copy(
                            status = status.copy(
                                availableRewards = expandableRewardListUiModel.copy(
                                    isExpanded = willExpand,
                                    showToggleButton = newShowToggleButton
                                )
                            )
                        )
                    } ?: it
                }
            }
        }
    }

    // endregion

    companion object {
        /**
         * These must match the group names in the page returned by the reward-items request. The
         * main group also accepts the name main as a fallback.
         */
        private const val SDUI_HEADER_GROUP_NAME = "rewards_header_card"
        private const val SDUI_MAIN_GROUP_NAME = "loyalty_rewards_page"
    }
}
