/*
 * Backs the rewards screen: it loads loyalty metadata and the point balance into one observable
 * state, and it drives the error sheet, the banner and reward-card bottom sheets and a
 * server-driven UI section. Every handler writes through the same private MutableStateFlow, while
 * the screen reads the exposed read-only copy. SDUI actions come in through the renderer
 * coordinator's callback and are routed by type. Deep links, whether from those actions or from a
 * reward card's secondary button, are parsed into a route, and any incentive is committed before
 * navigating. Open SDUI sheets are dismissed, with a short pause, before a store navigation.
 */
package com.brarilio.calsadex.features.reward.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.android.sdui.actions.component.BasicLoggingAction
import com.brarilio.android.sdui.actions.component.DeepLinkNavigateAction
import com.brarilio.android.sdui.actions.component.DeepLinkNavigateActionData
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.R
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.features.order.model.SduiBottomSheetUiState
import com.brarilio.calsadex.features.reward.analytic.RewardAnalyticLogger
import com.brarilio.calsadex.features.reward.manager.RewardManagers
import com.brarilio.calsadex.features.reward.model.RewardUiState
import com.brarilio.calsadex.features.reward.model.SduiSectionModel
import com.brarilio.calsadex.sdui.SduiRendererCoordinator
import com.brarilio.calsadex.sdui.actions.DismissBottomModalAction
import com.brarilio.calsadex.sdui.actions.LoadBottomModalAction
import com.brarilio.calsadex.sdui.actions.RedeemInStoreRewardAction
import com.calsadex.domain.model.app.LoyaltyBannerStyling
import com.calsadex.domain.model.rewards.ClickToActionType
import com.calsadex.domain.model.rewards.IncentiveLifecycleEvent
import com.calsadex.domain.model.rewards.IncentiveType
import com.calsadex.domain.model.rewards.RewardsBannerV2Domain
import com.calsadex.domain.usecase.reward.enrichExpirationMillis
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.analytic.commonlogger.ComponentType
import com.calsadex.lib.analytic.commonlogger.PageViewAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentName
import com.calsadex.lib.analytic.commonlogger.ViewTypeName
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import com.calsadex.lib.common.CurrentLocalDateTime
import com.calsadex.lib.common.DeviceId
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.navigation.AddToCartOrigin
import com.calsadex.lib.navigation.LoginWebViewDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.QrCodeDestination
import com.calsadex.lib.navigation.RewardsDestination
import com.calsadex.lib.navigation.StoreItemDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.navigation.urlEncodedForNavArg
import com.calsadex.lib.ui.stripExpirationPrefix
import com.calsadex.lib.ui.model.AdditionalErrorInfo
import com.calsadex.lib.ui.model.BannerSectionModel
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel
import com.calsadex.lib.ui.model.RewardTabContentModel
import com.calsadex.lib.ui.model.reward.LoyaltyBanner
import com.calsadex.lib.ui.model.reward.LoyaltyRewardsBottomSheetUiState
import com.calsadex.lib.util.formatDebugInfo
import com.calsadex.lib.util.formatDeviceId
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLEncoder
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The injected clock is a function rather than a value, so each error sheet stamps the time at
 * which it was raised.
 */
@HiltViewModel
class RewardViewModel @Inject constructor(
    private val rewardManagers: RewardManagers,
    private val rewardAnalyticLogger: RewardAnalyticLogger,
    private val clickAnalyticLogger: ClickAnalyticLogger,
    private val pageViewAnalyticLogger: PageViewAnalyticLogger,
    private val navigator: Navigator,
    private val stringResourcesProvider: StringResourcesProvider,
    private val viewComponentAnalyticLogger: ViewComponentAnalyticLogger,
    @DeviceId private val deviceId: String,
    @CurrentLocalDateTime private val localDateTime: () -> ZonedDateTime,
    private val dynamicValues: DynamicValues,
    private val mosaicAnalyticLogger: MosaicAnalyticLogger,
) : ViewModel() {

    /**
     * Holds the latest load coroutine; it is lateinit because no load exists until initializeState
     * runs, and it is replaced on each call.
     */
    private lateinit var initializeJob: Job

    /**
     * Single source of truth for the screen; every handler changes it with update or a whole-value
     * replace, so new fields must be added to RewardUiState rather than kept here.
     */
    private val _uiState = MutableStateFlow(RewardUiState())
    val uiState: StateFlow<RewardUiState> = _uiState.asStateFlow()

    /**
     * The coordinator is built with handleSduiAction as its action callback, so any action the
     * rendered SDUI page emits lands in that method; the string is the coordinator's tag for this
     * view model.
     */
    private val sduiCoordinator =
        SduiRendererCoordinator(
            ::handleSduiAction,
            "RewardVM"
        )

    /**
     * True as soon as the loading flag is down, which includes the initial state if RewardUiState
     * defaults loading to false.
     */
    val hasLoadedSuccessfully: Boolean
        get() = !_uiState.value.loading

    override fun onCleared() {
        super.onCleared()
        // Releases the coordinator's renderer resources together with the view model's scope.
        sduiCoordinator.clear()
    }

    /**
     * Exposes the coordinator's renderer for the screen to draw SDUI components with; it is the
     * same renderer whose actions reach handleSduiAction.
     */
    val sduiRenderer: MosaicComposeRenderer
        get() = sduiCoordinator.renderer

    fun initializeState(
        testMode: Boolean,
        showLoading: Boolean = true,
    ) {
        // The isInitialized check is required because reading an unset lateinit throws; cancelling
        // stops an earlier load from overwriting the state of this newer one.
        if (::initializeJob.isInitialized) {
            initializeJob.cancel()
        }

        // Test mode swaps in fixed sample values, yet it still reads images, title and reward
        // cards from the real metadata.
        if (testMode) {
            initializeUiStateWithFakeData()
        } else {
            initializeUiState(showLoading = showLoading)
        }
    }

    /**
     * Clears the error sheet before leaving so it is not still visible if the user returns to this
     * screen.
     */
    fun onGoBack() {
        setHasError(false)
        navigator.popBackStack()
    }

    /**
     * Retry reopens the rewards route with a cleared back stack rather than reloading in place, so
     * a new screen instance runs initializeState again.
     */
    fun onRetry() {
        setHasError(false)
        navigator.navigateAndClearBackStack(
            destination = RewardsDestination.route,
        )
    }

    /**
     * Both branches also set showEmptyState to false, so raising or clearing the error never
     * leaves the empty state showing.
     */
    fun setHasError(hasError: Boolean) {
        _uiState.update {
            when (hasError) {
                true -> {
                    // The dynamic value decides whether the sheet shows the extra debug block
                    // (formatted device id and current timestamp); the block is filled either way.
                    val isDetailedWebviewErrorEnabled =
                        dynamicValues.getValue(StorefrontDv.Observability.isDetailedWebviewErrorEnabled)
                    it.copy(
                        retryableErrorBottomSheet = RetryableErrorBottomSheetUiModel(
                            isVisible = true,
                            errorMessage = stringResourcesProvider.getString(R.string.spendgo_bottomsheet_subtitle_rewards),
                            additionalErrorInfo = AdditionalErrorInfo(
                                isDetailedWebviewErrorEnabled = isDetailedWebviewErrorEnabled,
                                deviceId = deviceId.formatDeviceId(),
                                timestamp = localDateTime().formatDebugInfo()
                            )
                        ),
                        showEmptyState = false
                    )
                }

                // Clearing resets the sheet to its default model instead of only hiding it, so
                // message and debug info are dropped.
                false -> it.copy(
                    retryableErrorBottomSheet = RetryableErrorBottomSheetUiModel(),
                    showEmptyState = false
                )
            }
        }
    }

    /**
     * With showLoading false the loading flag is not raised, so existing content stays on screen
     * during a silent refresh.
     */
    private fun initializeUiState(
        showLoading: Boolean = true,
    ) {
        initializeJob = viewModelScope.launch {
            if (showLoading) {
                _uiState.update { it.copy(loading = true) }
            }
            // The let block's value is the result of update, which is Unit and thus non-null; the
            // elvis therefore fires only when metadata is null or when the points lookup returns
            // null through return@let null. Example: metadata loads but points fail, so the sheet
            // is raised and loading is left as it was.
            rewardManagers.getAppMetadataUseCase()
                .getOrNull()
                ?.let { metadata ->
                    // The points come from the member's loyalty account; without them the error
                    // sheet shows, as it does without metadata.
                    val points = rewardManagers.getRewardPointsUseCase().getOrNull() ?: return@let null
                    // Loading is lowered only on this success path, in the same update that fills
                    // points, images and title.
                    _uiState.update { state ->
                        state.copy(
                            points = points,
                            logoUrl = metadata.loyaltyConfigDomain.rewardsLogoUrl,
                            backgroundImageUrl = metadata.loyaltyConfigDomain.rewardsBackgroundImageUrl,
                            title = metadata.loyaltyConfigDomain.rewardsTitle,
                            loading = false,
                        )
                    }
                } ?: setHasError(true)
        }
    }

    /**
     * Unlike the real load, this path sets no loading flag and raises no error sheet when metadata
     * is missing; the state is simply left unchanged.
     */
    private fun initializeUiStateWithFakeData() {
        initializeJob = viewModelScope.launch {
            rewardManagers.getAppMetadataUseCase()
                .getOrNull()
                ?.let { metadata ->
                    val fakeRewardCards = metadata.loyaltyConfigDomain
                        .rewardCardDetails
                        .rewardCards
                        .toImmutableList()

                    // Fixed benefit lines for the earn-points list, used only in test mode.
                    val fakePoints = listOf(
                        "Earn points on every purchase",
                        "Redeem points for free items",
                        "Get exclusive member offers",
                        "Birthday rewards and surprises"
                    ).toImmutableList()

                    // Replaces the whole state instead of copying it, so any sheet or SDUI state
                    // set before is reset to RewardUiState defaults.
                    _uiState.value = RewardUiState(
                        points = 1250,
                        description = "Earn 1 point for every $1 spent",
                        logoUrl = metadata.loyaltyConfigDomain.rewardsLogoUrl,
                        backgroundImageUrl = metadata.loyaltyConfigDomain.rewardsBackgroundImageUrl,
                        loading = false,
                        earnPoints = fakePoints,
                        showEmptyState = false,
                        rewardCards = fakeRewardCards,
                        title = metadata.loyaltyConfigDomain.rewardsTitle,
                    )
                }
        }
    }

    /**
     * Maps each V2 banner in order, with all of them sharing the one styling passed in.
     */
    private fun createLoyaltyRewardsBannerUiState(
        bannerStyle: LoyaltyBannerStyling,
        banners: List<RewardsBannerV2Domain>,
    ): List<LoyaltyBanner> {
        return banners.map { bannerV2 ->
            createRewardBannerV2(bannerV2, bannerStyle)
        }
    }


    private fun createRewardBannerV2(
        rewardsBannerV2Domain: RewardsBannerV2Domain,
        bannerStyle: LoyaltyBannerStyling
    ): LoyaltyBanner.RewardV2 {
        // The domain banner is kept whole alongside the fields copied out of it, so later handlers
        // can reach data not copied into the UI model.
        return LoyaltyBanner.RewardV2(
            title = rewardsBannerV2Domain.title,
            subtitle = rewardsBannerV2Domain.subtitle,
            bannerStyle = bannerStyle,
            bottomSheetBannerDomain = rewardsBannerV2Domain.bottomSheetBanner,
            clickToAction = rewardsBannerV2Domain.clickToAction,
            rewardsBannerV2Domain = rewardsBannerV2Domain,
        )
    }

    /** 
     * Converts banner data directly into reward card UI models.
     */
    private fun createRewardCardsFromBanners(
        banners: List<RewardsBannerV2Domain>
    ): List<RewardTabContentModel.RewardCardUiModel> {
        // Banner title fills both the outer and inner titles, and the bottom-sheet image serves as
        // both outer banner and sheet header; a null expiresAt gives a null expiration, otherwise
        // epoch milliseconds.
        return banners.map { banner ->
            RewardTabContentModel.RewardCardUiModel(
                outerTitle = banner.title,
                outerBannerImageUrl = banner.bottomSheetBanner.imageUrl,
                title = banner.title,
                expirationTimeMillis = banner.expiresAt?.toInstant()?.toEpochMilli(),
                bottomSheetTitle = banner.bottomSheetBanner.title,
                bottomSheetSubtitle = banner.bottomSheetBanner.subtitle,
                bottomSheetBody = banner.bottomSheetBanner.body,
                bottomSheetButtonText = banner.bottomSheetBanner.buttonText,
                bottomSheetHeaderImageUrl = banner.bottomSheetBanner.imageUrl,
                bottomSheetClickToActionType = banner.bottomSheetBanner.clickToAction,
                bottomSheetDeeplinkUrl = banner.bottomSheetBanner.deeplinkUrl,
                bottomSheetRewardId = banner.bottomSheetBanner.rewardId,
            )
        }
    }

    /**
     * Only V2 banners open a sheet; for them the click is logged, then the sheet view is logged,
     * then the sheet state is stored.
     */
    fun onLoyaltyRewardsBannerClick(banner: LoyaltyBanner) {
        when (banner) {
            // promotion and reward v1 banners have no click action
            is LoyaltyBanner.Promotion,
            is LoyaltyBanner.Reward -> Unit

            is LoyaltyBanner.RewardV2 -> {
                // The whole banner's toString is sent as the reward property, so its content
                // depends on how LoyaltyBanner.RewardV2 renders itself.
                clickAnalyticLogger.logClickEvent(
                    clickName = ClickName.RewardBannerClick,
                    additionalProperties = mapOf("reward" to banner.toString())
                )

                val bottomSheetBannerDomain = banner.bottomSheetBannerDomain
                // The first positional argument is the visibility flag, set to true to open the
                // sheet.
                val bottomSheetUiState = LoyaltyRewardsBottomSheetUiState(
                    true,
                    title = bottomSheetBannerDomain.title,
                    subtitle = bottomSheetBannerDomain.subtitle,
                    headerImageUrl = bottomSheetBannerDomain.imageUrl,
                    buttonText = bottomSheetBannerDomain.buttonText,
                    body = bottomSheetBannerDomain.body,
                    clickToActionType = bottomSheetBannerDomain.clickToAction,
                )


                logRewardBannerBottomSheetViewEvent(banner)

                // Only the loyalty sheet inside bannerSectionUiState is replaced; other
                // banner-section fields are copied through.
                _uiState.update { state ->
                    state.copy(
                        bannerSectionUiState = state.bannerSectionUiState.copy(
                            loyaltyRewardsBottomSheetUiState = bottomSheetUiState
                        )
                    )
                }
            }
        }
    }

    fun onLoyaltyRewardsBottomSheetDismiss() {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.LoyaltyBannerClosedSheetClick
        )
        // Copies the current sheet with only isVisible turned off, so title, body and action stay
        // in place in case the sheet is reopened.
        val updatedUiState =
            _uiState.value.bannerSectionUiState.loyaltyRewardsBottomSheetUiState.copy(
                isVisible = false,
            )

        _uiState.update { state ->
            state.copy(
                bannerSectionUiState = state.bannerSectionUiState.copy(
                    loyaltyRewardsBottomSheetUiState = updatedUiState,
                )
            )
        }
    }

    /**
     * Sends the titles as one string, for example banners titled A and B give "[A, B]".
     */
    private fun logRewardsCarouselLoadEvent(rewards: List<RewardsBannerV2Domain>) {
        viewComponentAnalyticLogger.logViewComponentEvent(
            viewComponentName = ViewComponentName.RewardsCarousel,
            componentType = ComponentType.RewardsCarousel,
            viewTypeName = ViewTypeName.Load,
            additionalProperties = mapOf("reward_list" to rewards.map { it.title }.toString())
        )
    }

    /**
     * Records the sheet opening under the carousel component name with a bottom-sheet component
     * type.
     */
    private fun logRewardBannerBottomSheetViewEvent(loyaltyRewardsBanner: LoyaltyBanner) {
        viewComponentAnalyticLogger.logViewComponentEvent(
            viewComponentName = ViewComponentName.RewardsCarousel,
            componentType = ComponentType.RewardsBottomSheet,
            viewTypeName = ViewTypeName.Load,
            additionalProperties = mapOf("reward" to loyaltyRewardsBanner.toString())
        )
    }

    /**
     * Logged as a click even though it reports a scroll; no state changes.
     */
    fun onRewardsCarouselScroll() {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.RewardsCarouselScroll
        )
    }

    fun onRewardCardClick(card: RewardTabContentModel.RewardCardUiModel) {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.RewardBannerClick,
            additionalProperties = mapOf("reward" to card.toString())
        )

        // Unlike the banner sheet, this one has a secondary button with localized text, and it
        // carries the deeplink, reward id and expiry that onRewardCardBottomSheetSecondaryAction
        // later reads back from state.
        val bottomSheetUiState = LoyaltyRewardsBottomSheetUiState(
            isVisible = true,
            title = card.bottomSheetTitle,
            subtitle = card.bottomSheetSubtitle,
            headerImageUrl = card.bottomSheetHeaderImageUrl,
            buttonText = card.bottomSheetButtonText,
            body = card.bottomSheetBody,
            secondaryButtonText = stringResourcesProvider.getString(R.string.reward_tab_bottomsheet_sec_cta_text),
            showSecondaryButton = true,
            expiresAtMillis = card.expirationTimeMillis,
            clickToActionType = card.bottomSheetClickToActionType,
            deeplinkUrl = card.bottomSheetDeeplinkUrl,
            rewardId = card.bottomSheetRewardId,
        )

        // Modify reward tab content ui state
        _uiState.update { state ->
            state.copy(
                rewardTabContentUiState = state.rewardTabContentUiState.copy(
                    rewardCardBottomSheetUiState = bottomSheetUiState
                )
            )
        }
    }

    /**
     * The primary button logs the same click name as a close and only dismisses; it does not
     * navigate.
     */
    fun onRewardCardBottomSheetPrimaryAction() {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.LoyaltyBannerClosedSheetClick
        )

        onRewardCardBottomSheetDismiss()
    }

    fun onRewardCardBottomSheetDismiss() {
        // Keeps every field but visibility, which lets the secondary action read the deeplink and
        // reward id after dismissal.
        val updatedUiState =
            _uiState.value.rewardTabContentUiState.rewardCardBottomSheetUiState.copy(
                isVisible = false,
            )

        _uiState.update { state ->
            state.copy(
                rewardTabContentUiState = state.rewardTabContentUiState.copy(
                    rewardCardBottomSheetUiState = updatedUiState,
                )
            )
        }
    }

    /**
     * The sheet is dismissed for every action type; only store-page and deeplink types then
     * navigate, and other types do nothing more.
     */
    fun onRewardCardBottomSheetSecondaryAction(
        clickToActionType: ClickToActionType
    ) {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.LoyaltyBannerClosedSheetClick,
            additionalProperties = mapOf("cta" to clickToActionType.toString())
        )

        // Read before the dismissal so title, body, deeplink and reward id of the card just shown
        // are in hand for the steps below.
        val rewardCardBottomSheetUiState =
            _uiState.value.rewardTabContentUiState.rewardCardBottomSheetUiState

        onRewardCardBottomSheetDismiss()
        
        // When this flag is off, a deeplink action falls back to the same store-order navigation
        // as NAVIGATE_TO_STORE_PAGE.
        val isDeeplinkNavigateActive = dynamicValues.getValue(StorefrontDv.OrderExperience.sfGrowthAppRewardsDeeplinkActiveBanner)

        when (clickToActionType) {
            // Opens store ordering with the route variant that scrolls to the category tabs.
            ClickToActionType.NAVIGATE_TO_STORE_PAGE -> {
                navigator.navigateAndPopUpToStoreOrder(
                    destination = StoreOrderDestination.routeWithScrollToCategoryTabs,
                )
            }

            ClickToActionType.DEEPLINK_NAVIGATE -> {
                if (isDeeplinkNavigateActive) {
                    // For loyalty rewards bottom sheet, handle deeplink with incentive commitment
                    rewardCardBottomSheetUiState.deeplinkUrl?.let { deeplinkUrl ->
                        // Extract the reward description, removing the expiration prefix
                        val rewardDescription = rewardCardBottomSheetUiState.body.stripExpirationPrefix()

                        // Parse parameters and commit incentive before navigation
                        val parsedPath = rewardManagers.sduiDeeplinkHandlerUseCase.parseNavigationPath(deeplinkUrl)
                        
                        // Extract incentive expiration from SDUI deeplink parameters and enrich it
                        val rawIncentiveExpirationFromSDUI = parsedPath.queryParameters["incentive_expiration"]?.toLongOrNull()
                            ?: parsedPath.queryParameters["incentive_expiration"]?.toLongOrNull()
                        // Null when the deeplink has no numeric incentive_expiration, in which
                        // case the commit below gets no expiry.
                        val incentiveExpirationFromSDUI = rawIncentiveExpirationFromSDUI?.enrichExpirationMillis()
                        
                        // Commit incentive immediately in coroutine before navigation
                        viewModelScope.launch {
                            // Committed inside the coroutine before the URL is built and
                            // navigation starts, so the incentive is recorded ahead of the
                            // destination screen.
                            rewardManagers.manageIncentiveByLifecycleEventUseCase(
                                IncentiveLifecycleEvent.Applied(
                                    incentiveName = rewardCardBottomSheetUiState.title,
                                    incentiveId = rewardCardBottomSheetUiState.rewardId ?: "",
                                    incentiveType = IncentiveType.NO_ITEM_SPECIFIC,
                                    alwaysShowBanner = true, // Loyalty rewards should always show banner
                                    description = rewardDescription?.takeIf { it.isNotBlank() },
                                    expirationMillis = incentiveExpirationFromSDUI
                                )
                            )
                            
                            // Enrich the parameters if we have incentive expiration from SDUI
                            val enrichedDeeplinkUrl = if (incentiveExpirationFromSDUI != null) {
                                // Update the incentive_expiration parameter in the deeplink URL if it exists
                                var updatedUrl = deeplinkUrl
                                
                                // Replace existing incentive_expiration parameter
                                if (updatedUrl.contains("incentive_expiration=\\d+".toRegex())) {
                                    // Only an existing numeric parameter is rewritten; a URL
                                    // without one gets no expiration added. Example:
                                    // store?incentive_expiration=5 becomes
                                    // store?incentive_expiration=E, where E is the enriched value.
                                    updatedUrl = updatedUrl.replace(
                                        "incentive_expiration=\\d+".toRegex(),
                                        "incentive_expiration=$incentiveExpirationFromSDUI"
                                    )
                                }
                                
                                // Always add always_show_banner=true for rewards
                                val separator = if (updatedUrl.contains("?")) "&" else "?"
                                // The separator depends on whether a query already exists: store
                                // becomes store?always_show_banner=true, while store?a=1 becomes
                                // store?a=1&always_show_banner=true.
                                updatedUrl += "${separator}always_show_banner=true"
                                
                                // Add incentive_description if we have one
                                if (!rewardDescription.isNullOrBlank()) {
                                    // URLEncoder uses form encoding, so a description of Free
                                    // Fries is appended as incentive_description=Free+Fries.
                                    updatedUrl += "&incentive_description=${URLEncoder.encode(rewardDescription, "UTF-8")}"
                                }
                                
                                // Both branches append the same banner and description parameters;
                                // they differ only in the expiration rewrite.
                                updatedUrl
                            } else {
                                // No expiration from SDUI, but still add description and always_show_banner if available
                                var updatedUrl = deeplinkUrl
                                
                                // Always add always_show_banner=true for rewards
                                val separator = if (updatedUrl.contains("?")) "&" else "?"
                                updatedUrl += "${separator}always_show_banner=true"
                                
                                // Add incentive_description if we have one
                                if (!rewardDescription.isNullOrBlank()) {
                                    updatedUrl += "&incentive_description=${URLEncoder.encode(rewardDescription, "UTF-8")}"
                                }
                                
                                updatedUrl
                            }
                            
                            // Create a DeepLinkNavigateAction and pass it to the handler with enriched URL
                            val navigationAction = DeepLinkNavigateAction(
                                type = "cx.common.deep_link_navigate",
                                data = DeepLinkNavigateActionData(
                                    path = enrichedDeeplinkUrl
                                )
                            )
                            // The enriched URL goes back through the common deep-link handler, so
                            // it is parsed again and routed like any SDUI deep link.
                            handleDeepLinkNavigateAction(navigationAction)
                        }
                    } ?: run {
                        // No deeplink URL provided, fall back to store order navigation
                        navigator.navigateAndPopUpToStoreOrder(
                            destination = StoreOrderDestination.routeWithScrollToCategoryTabs,
                        )
                    }
                } else {
                    // Feature disabled, fall back to store order navigation
                    navigator.navigateAndPopUpToStoreOrder(
                        destination = StoreOrderDestination.routeWithScrollToCategoryTabs,
                    )
                }
            }

            else -> {}
        }
    }


    /**
     * Builds the section state in two passes: first it picks components from a successful page,
     * then it turns any failure or empty result into an error state.
     */
    private fun createSduiSectionUiState(
        sduiPage: Outcome<MosaicPage>,
    ): SduiSectionModel.SduiSectionUiState {
        // Starts from a Loading state, which is replaced only when the outcome is a Success with a
        // non-null page.
        return SduiSectionModel.SduiSectionUiState(loadingIndicatorState = LoadingIndicatorState.Loading).let { state ->
            if (sduiPage is Outcome.Success && sduiPage.result != null) {
                val page = sduiPage.result
                // Prefers the group named rewards_page and falls back to main; if neither exists
                // the page still counts as loaded but shows no components.
                val group = page.groups.find { it.name == "rewards_page" }
                    ?: page.groups.find { it.name == "main" }
                val components = group?.components ?: emptyList()
                SduiSectionModel.SduiSectionUiState(page, components, LoadingIndicatorState.Success)
            } else state
        }.let { state ->
            if (sduiPage.getOrNull() != null && sduiPage !is Outcome.Failure) {
                // A loaded page passes through unchanged; everything else reaches the when below.
                state
            } else {
                // Both outcome kinds end in the Error state; a Success gets here only when its
                // result is null, and its throwable is logged.
                when (sduiPage) {
                    is Outcome.Failure -> {
                        Timber.e(sduiPage.error, "Failed to load rewards page SDUI.")
                        SduiSectionModel.SduiSectionUiState(loadingIndicatorState = LoadingIndicatorState.Error)
                    }

                    is Outcome.Success -> {
                        Timber.e(sduiPage.throwable, "Failed to load rewards page SDUI.")
                        SduiSectionModel.SduiSectionUiState(loadingIndicatorState = LoadingIndicatorState.Error)
                    }
                }
            }
        }
    }

    /**
     * Invoked by the coordinator for every action from the rendered page; state changes and
     * navigation are launched in viewModelScope, while logging actions run inline.
     */
    private fun handleSduiAction(mosaicAction: MosaicAction) {
        val action = mosaicAction.action
        Timber.d("[Reward SDUI Action] Received action type: ${action.type}, class: ${action::class.simpleName}")
        when (action) {
            is LoadBottomModalAction -> {
                val loadBottomModalAction = action
                Timber.d("[Reward SDUI Action] LoadBottomModalAction groupName: ${loadBottomModalAction.data.groupName}")
                viewModelScope.launch {
                    // The modal draws from the page already loaded for the section and only names
                    // which group to show, so it opens without a fetch.
                    _uiState.update { state ->
                        state.copy(
                            sduiSectionUiState = state.sduiSectionUiState.copy(
                                bottomSheetUiState = SduiBottomSheetUiState(
                                    isVisible = true,
                                    groupName = loadBottomModalAction.data.groupName,
                                    page = state.sduiSectionUiState.page,
                                )
                            )
                        )
                    }
                }
            }

            is DismissBottomModalAction -> {
                Timber.d("[Reward SDUI Action] DismissBottomModalAction")
                viewModelScope.launch {
                    // Shares the helper used before navigation, so it only acts, and pauses, when
                    // a sheet is actually open.
                    dismissBottomSheetIfVisible()
                }
            }

            is RedeemInStoreRewardAction -> {
                val redeemInStoreAction = action
                Timber.d("[Reward SDUI Action] RedeemInStoreRewardAction with rewardQrId: ${redeemInStoreAction.data.rewardQrId}")
                viewModelScope.launch {
                    // Fetches a separate page for the in-store QR sheet; the result replaces the
                    // sheet page rather than reusing the section page.
                    val result = rewardManagers.getSduiRedeemInStoreRewardUseCase(
                        rewardQrId = redeemInStoreAction.data.rewardQrId,
                        integrationId = redeemInStoreAction.data.integrationId
                    )

                    // On success the sheet opens on the fixed scan_in_restaurant group of the
                    // newly fetched page.
                    if (result is Outcome.Success && result.result != null) {
                        val bottomSheetPage = result.result
                        _uiState.update { state ->
                            state.copy(
                                sduiSectionUiState = state.sduiSectionUiState.copy(
                                    bottomSheetUiState = SduiBottomSheetUiState(
                                        isVisible = true,
                                        groupName = "scan_in_restaurant",
                                        page = bottomSheetPage,
                                    )
                                )
                            )
                        }
                    }
                    // A Success with a null page and a Failure are both logged here, with no UI
                    // change, so the user sees nothing.
                    if (result.getOrNull() == null || result is Outcome.Failure) {
                        when (result) {
                            is Outcome.Failure -> Timber.e(
                                result.error,
                                "[Reward SDUI Action] RedeemInStoreReward failed"
                            )
                            is Outcome.Success -> Timber.e(
                                result.throwable,
                                "[Reward SDUI Action] RedeemInStoreReward failed"
                            )
                        }
                    }
                }
            }

            is DeepLinkNavigateAction -> {
                Timber.d("[Reward SDUI Action] DeepLinkNavigateAction path: ${action.data.path}")
                viewModelScope.launch {
                    // Launched because routing may suspend for a metadata fetch, a sheet-dismiss
                    // pause or an incentive commit.
                    handleDeepLinkNavigateAction(action)
                }
            }

            is BasicLoggingAction -> {
                // Analytics-only actions are passed straight to the shared logger without a
                // coroutine.
                mosaicAnalyticLogger.handleBasicLoggingAction(action)
            }

            else -> {
                // Unknown action types are logged and ignored instead of failing.
                Timber.w("[Reward SDUI Action] Unhandled action type: ${action.type}")
            }
        }
    }

    /**
     * Routes on the route part of the parsed path; query parameters go to the chosen handler, and
     * unknown routes are only logged.
     */
    internal suspend fun handleDeepLinkNavigateAction(action: DeepLinkNavigateAction) {
        val deepLinkPath = action.data.path
        Timber.d("[SDUI Navigation] Received deeplink action with path: $deepLinkPath")

        // Parse the deep link path
        val parsedPath =
            rewardManagers.sduiDeeplinkHandlerUseCase.parseNavigationPath(deepLinkPath)
        val route = parsedPath.route
        val queryParams = parsedPath.queryParameters
        Timber.d("[SDUI Navigation] Parsed route: $route, queryParams: $queryParams")

        when (route) {
            // The QR branch ignores query parameters.
            QrCodeDestination.route -> handleQrCodeNavigation()
            StoreItemDestination.route -> handleStoreItemDeepLinkNavigation(queryParams)
            StoreOrderDestination.route -> handleStoreOrderNavigation(queryParams)
            LoginWebViewDestination.route -> handleLoginWebViewNavigation(queryParams)
            else -> Timber.w("[SDUI Navigation] Unhandled route: $route (original path: $deepLinkPath)")
        }
    }

    /**
     * Metadata is fetched again at tap time; a failed fetch counts as disabled, so no navigation
     * happens.
     */
    private suspend fun handleQrCodeNavigation() {
        Timber.d("[SDUI Navigation] Handling QR code navigation")
        val metadataResult = rewardManagers.getAppMetadataUseCase()
        val isQrCodeEnabled = metadataResult.getOrNull()?.qrCodeEnabled ?: false

        if (isQrCodeEnabled) {
            Timber.d("[SDUI Navigation] QR code is enabled, navigating to scan tab")
            navigator.navigateAndPopUpToStoreOrder(
                destination = QrCodeDestination.route
            )
        } else {
            Timber.w("[SDUI Navigation] QR code is not enabled, ignoring navigation")
        }
    }

    private suspend fun handleStoreItemDeepLinkNavigation(queryParams: Map<String, String>) {
        Timber.d("[SDUI Navigation] Handling store item navigation")
        // The open sheet is closed and the short pause taken before the store-item route is
        // pushed.
        dismissBottomSheetIfVisible()
        handleStoreItemNavigation(queryParams)
    }

    /**
     * Commits the incentive, if any, and then opens store ordering with a route rebuilt from the
     * known parameters only.
     */
    private suspend fun handleStoreOrderNavigation(queryParams: Map<String, String>) {
        Timber.d("[SDUI Navigation] Handling store order navigation")
        dismissBottomSheetIfVisible()

        // Check if there's an incentive parameter and set it as last applied incentive
        val incentiveId = queryParams["incentive_id"] ?: ""
        val incentiveType = queryParams["incentive_type"] ?: ""
        val incentiveName = queryParams["incentive_name"] ?: ""
        // Only the exact lowercase text true turns the banner on; any other value or a missing one
        // means false.
        val alwaysShowBanner = queryParams["always_show_banner"] == "true"
        val incentiveDescription = queryParams["incentive_description"]
        val incentiveExpiration = queryParams["incentive_expiration"]?.toLongOrNull()

        // Both id and name must be non-blank to commit; a type alone does not trigger one, and the
        // type is always committed as NO_ITEM_SPECIFIC whatever the parameter said.
        if (incentiveId.isNotBlank() && incentiveName.isNotBlank()) {
            Timber.d("[SDUI Navigation] Committing incentive to repository - id: $incentiveId, type: $incentiveType, name: $incentiveName")
            
            // Commit incentive via lifecycle manager
            rewardManagers.manageIncentiveByLifecycleEventUseCase(
                IncentiveLifecycleEvent.Applied(
                    incentiveName = incentiveName,
                    incentiveId = incentiveId,
                    incentiveType = IncentiveType.NO_ITEM_SPECIFIC,
                    alwaysShowBanner = alwaysShowBanner,
                    description = incentiveDescription,
                    expirationMillis = incentiveExpiration
                )
            )
        }

        // The strict parse accepts only true or false exactly, so TRUE or a missing value gives
        // false.
        val scrollToCategoryTabs =
            queryParams["scrollToCategoryTabs"]?.toBooleanStrictOrNull() ?: false

        // Build navigation route with incentive parameters if present
        val navigationRoute = buildString {
            append(StoreOrderDestination.route)
            // The scroll flag is always written, so the incentive parameters can always follow
            // with an ampersand.
            append("?scrollToCategoryTabs=$scrollToCategoryTabs")
            if (incentiveId.isNotBlank()) {
                // Id and type are appended as given, while only the name is encoded. Example: id
                // 42 and name Free Fries give ...&incentive_id=42&incentive_name= followed by the
                // encoded name.
                append("&incentive_id=$incentiveId")
            }
            if (incentiveType.isNotBlank()) {
                append("&incentive_type=$incentiveType")
            }
            if (incentiveName.isNotBlank()) {
                // Description, expiration and banner flag are not forwarded here; they reach the
                // store only through the commit above.
                append("&incentive_name=${incentiveName.urlEncodedForNavArg()}")
            }
        }

        Timber.d("[SDUI Navigation] Navigating to store order with route: $navigationRoute")
        navigator.navigateAndPopUpToStoreOrder(
            destination = navigationRoute,
        )
    }

    /**
     * The action parameter must match an enum constant's name exactly; a missing or unmatched
     * value falls back to SignIn, because valueOf throws and runCatching turns that into null.
     */
    private fun handleLoginWebViewNavigation(queryParams: Map<String, String>) {
        val action = queryParams["action"]
            ?.let { actionString ->
                runCatching { LoginWebViewDestination.Action.valueOf(actionString) }.getOrNull()
            } ?: LoginWebViewDestination.Action.SignIn

        Timber.d("[SDUI Navigation] Navigating to login web view, action: $action")
        // The rewards route is passed as the bottom-nav destination for the login web view.
        val loginWebViewRoute = LoginWebViewDestination.getRouteWithSpecifiedArguments(
            bottomNavDestination = RewardsDestination.route,
            action = action
        )
        navigator.navigate(loginWebViewRoute)
    }

    /**
     * Dismisses the SDUI bottom sheet if visible and waits briefly before continuing.
     */
    private suspend fun dismissBottomSheetIfVisible() {
        // Nothing is dismissed and no pause taken when no sheet is open, so callers lose no time.
        if (_uiState.value.sduiSectionUiState.bottomSheetUiState.isVisible) {
            Timber.d("[SDUI Navigation] Dismissing bottom sheet before navigation")
            dismissSduiBottomSheet()
            // After the state change the coroutine waits 200 ms before the caller navigates.
            delay(200L)
        }
    }

    /**
     * Maps query parameters onto the store-item route; only itemId is required, and every other
     * text argument falls back to an empty string or null.
     */
    private fun handleStoreItemNavigation(queryParams: Map<String, String>) {
        Timber.d("[Store Item Navigation] Starting with queryParams: $queryParams")

        val itemId: String? = queryParams["itemId"]
        val categoryId: String = queryParams["categoryId"] ?: ""
        val menuId: String? = queryParams["menuId"]
        val cursor: String? = queryParams["cursor"]
        val incentiveId: String? = queryParams["incentive_id"]
        val incentiveType: String? = queryParams["incentive_type"]
        val incentiveName: String = queryParams["incentive_name"] ?: ""
        val alwaysShowBanner: Boolean = queryParams["always_show_banner"] == "true"
        val incentiveDescription: String = queryParams["incentive_description"] ?: ""
        val incentiveExpiration: Long? = queryParams["incentive_expiration"]?.toLongOrNull()
        val preselectedOptionIds: String = queryParams["preselectedOptionIds"] ?: ""

        // A missing itemId ends the call after an error log, with no navigation.
        if (itemId == null) {
            Timber.e("[Store Item Navigation] Item ID is required but missing from query params")
            return
        }

        Timber.d("[Store Item Navigation] Navigating to store item: itemId=$itemId, categoryId=$categoryId, menuId=$menuId")
        // The item id is passed twice, as the item to open and as the item whose UI is refreshed,
        // with the refresh flag forced on.
        val destinationRoute = StoreItemDestination.getRouteWithSpecifiedArguments(
            categoryId = categoryId,
            itemId = itemId,
            itemIdToUpdateStoreItemUI = itemId,
            shouldUpdateStoreItemUI = true, // Default to true as fallback
            itemOrigin = AddToCartOrigin.MenuItem, // Default origin for deeplink navigation
            menuId = menuId ?: "",
            cursor = cursor ?: "",
            incentiveType = incentiveType ?: "",
            incentiveId = incentiveId ?: "",
            incentiveName = incentiveName,
            alwaysShowBanner = alwaysShowBanner,
            incentiveDescription = incentiveDescription,
            incentiveExpiration = incentiveExpiration,
            preselectedOptionIds = preselectedOptionIds
        )

        navigator.navigate(destination = destinationRoute)
        Timber.d("[Store Item Navigation] Navigation command issued successfully")
    }

    /**
     * Only visibility and group name are cleared; the page is kept, so a later LoadBottomModalAction can
     * reuse it.
     */
    fun dismissSduiBottomSheet() {
        // Closes any SDUI sheet, whether it came from a modal group or from the in-store reward
        // page.
        _uiState.update { state ->
            state.copy(
                sduiSectionUiState = state.sduiSectionUiState.copy(
                    bottomSheetUiState = state.sduiSectionUiState.bottomSheetUiState.copy(
                        isVisible = false,
                        groupName = null
                    )
                )
            )
        }
    }

    /**
     * Returns the localized default text when the value is empty or exactly 0, otherwise it
     * returns the value unchanged: 0 gives the resource text and 150 stays 150.
     */
    private fun String.getDefaultRewardPoints(): String {
        return if (isEmpty() || this == "0") {
            stringResourcesProvider.getString(R.string.points_reward)
        } else {
            this
        }
    }

}
