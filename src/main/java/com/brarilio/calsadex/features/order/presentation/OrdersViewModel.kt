/*
 * Drives the store menu screen by keeping one OrdersUiState in a StateFlow; every handler changes
 * it through update with copy. initializeState is the main load: it runs the onboarding check,
 * reads the user and the order preferences, and loads the metadata and the menu at the same time
 * as the rewards and SDUI requests. It publishes the menu in one update, then fills in the rewards
 * banners and the SDUI carousels once their deferreds finish. Screen events arrive through
 * onEvent, actions from SDUI components through the coordinator into handleSduiAction, and
 * deeplinks through handleDeepLinkNavigateAction; these navigate, open sheets, or record
 * incentives and promo codes. The load and polling jobs are each cancelled and replaced when
 * started again, and sduiBootstrapPage is kept between the rewards load and later bottom-modal
 * lookups.
 */
package com.brarilio.calsadex.features.order.presentation

import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.graphics.Color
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
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.features.order.analytic.OrderAnalyticLogger
import com.brarilio.calsadex.features.order.model.FeaturedItemUiState
import com.brarilio.calsadex.features.order.model.HomePageCarouselCardUiState
import com.brarilio.calsadex.features.order.model.HomePageCarouselUiState
import com.brarilio.calsadex.features.order.model.OrderTrackerUiState
import com.brarilio.calsadex.features.order.model.OrdersHeaderDetails
import com.brarilio.calsadex.features.order.model.OrdersUiState
import com.brarilio.calsadex.features.order.model.PromoCodeUiState
import com.brarilio.calsadex.features.order.model.ReorderItemUiModel
import com.brarilio.calsadex.features.order.model.ReorderSectionUiState
import com.brarilio.calsadex.features.order.model.RewardPillSectionModel
import com.brarilio.calsadex.features.order.model.SduiBottomSheetUiState
import com.brarilio.calsadex.features.order.model.SduiCarouselUiState
import com.brarilio.calsadex.features.order.model.toReorderItemDomain
import com.brarilio.calsadex.features.order.usecase.OrdersUseCases
import com.brarilio.calsadex.features.reward.model.RewardLayoutExperimentResult
import com.brarilio.calsadex.sdui.SduiRendererCoordinator
import com.brarilio.calsadex.sdui.actions.DismissBottomModalAction
import com.brarilio.calsadex.sdui.actions.LoadBottomModalAction
import com.brarilio.calsadex.sdui.actions.RedeemInStoreRewardAction
import com.brarilio.calsadex.sdui.containsBottomModalGroup
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.UserDomain
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.app.LoyaltyBannerStyling
import com.calsadex.domain.model.app.MetadataDomain
import com.calsadex.domain.model.firebaseAnalytics.toFirebaseAnalyticsMenuItem
import com.calsadex.domain.model.menu.CategoryDomain
import com.calsadex.domain.model.menu.FeaturedItemDomain
import com.calsadex.domain.model.menu.MenuDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.menu.generateReorderId
import com.calsadex.domain.model.promo.PromoCodeResultDomain
import com.calsadex.domain.model.promo.PromoCodeStatus
import com.calsadex.domain.model.reorder.ReorderItemDomain
import com.calsadex.domain.model.rewards.ClickToActionType
import com.calsadex.domain.model.rewards.IncentiveLifecycleEvent
import com.calsadex.domain.model.rewards.IncentiveType
import com.calsadex.domain.model.rewards.LoyaltyRewardsDomain
import com.calsadex.domain.model.rewards.LoyaltyRewardsV2Domain
import com.calsadex.domain.model.rewards.PromotionDomain
import com.calsadex.domain.model.rewards.RewardsBannerV2Domain
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.domain.usecase.FirebaseAnalyticsUseCase
import com.calsadex.domain.usecase.MParticleAnalyticsUseCase
import com.calsadex.domain.usecase.menu.LogMenuItemIdMismatchErrorUseCase
import com.calsadex.domain.usecase.reward.IncentiveBannerContext
import com.calsadex.domain.usecase.reward.IncentiveBannerResult
import com.calsadex.domain.usecase.reward.enrichExpirationMillis
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import com.calsadex.feature.reordertab.ReorderTabDestination
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.analytic.commonlogger.ComponentType
import com.calsadex.lib.analytic.commonlogger.ErrorAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ErrorDetail
import com.calsadex.lib.analytic.commonlogger.ErrorName
import com.calsadex.lib.analytic.commonlogger.ErrorType
import com.calsadex.lib.analytic.commonlogger.IncentiveAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.PageViewAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentName
import com.calsadex.lib.analytic.commonlogger.ViewPageName
import com.calsadex.lib.analytic.commonlogger.ViewTypeName
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import com.calsadex.lib.common.DefaultDispatcher
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.i18n.R
import com.calsadex.lib.navigation.AddToCartOrigin
import com.calsadex.lib.navigation.DeliveryInstructionsDestination
import com.calsadex.lib.navigation.LearnMoreDestination
import com.calsadex.lib.navigation.LocationAccessDestination
import com.calsadex.lib.navigation.LocationPickerDestination
import com.calsadex.lib.navigation.LoginWebViewDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.OrderOnlineDestination
import com.calsadex.lib.navigation.OrderStatusPageDestination
import com.calsadex.lib.navigation.QrCodeDestination
import com.calsadex.lib.navigation.RewardsDestination
import com.calsadex.lib.navigation.SignUpDestination
import com.calsadex.lib.navigation.StoreDetailsDestination
import com.calsadex.lib.navigation.StoreItemDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.navigation.StorePickerDestination
import com.calsadex.lib.ui.insertBulletPoint
import com.calsadex.lib.ui.model.BannerSectionModel
import com.calsadex.lib.ui.model.ReorderAddToCartButtonStyle
import com.calsadex.lib.ui.model.reward.LoyaltyBanner
import com.calsadex.lib.ui.model.reward.LoyaltyPromotionsBottomSheetUiState
import com.calsadex.lib.ui.model.reward.LoyaltyRewardsBottomSheetUiState
import com.calsadex.lib.ui.stripExpirationPrefix
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLEncoder
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Maps a storefront status to a string resource id. OPEN gives the open text, DEACTIVATED and
 * PAUSED share the temporarily closed text, and every other status, CLOSED and INACTIVE included,
 * falls to the closed text. For CLOSED, initializeState swaps in the store-is-closed-now text when
 * it builds the status sheet title.
 */
fun getStorefrontStatusDisplay(status: StorefrontStatus) = when (status) {
    StorefrontStatus.OPEN -> R.string.open
    StorefrontStatus.DEACTIVATED,
    StorefrontStatus.PAUSED -> com.brarilio.calsadex.R.string.temporarily_closed
    else -> R.string.closed
}

/**
 * Every dependency is injected by Hilt. The injected dispatcher is used only for the order history
 * poll; every other coroutine runs on viewModelScope's default dispatcher.
 */
@HiltViewModel
class OrdersViewModel @Inject constructor(
    private val ordersUseCases: OrdersUseCases,
    private val stringResourceProvider: StringResourcesProvider,
    private val navigator: Navigator,
    private val analyticLogger: OrderAnalyticLogger,
    @DefaultDispatcher private val dispatcher: CoroutineDispatcher,
    private val clickAnalyticLogger: ClickAnalyticLogger,
    private val viewComponentAnalyticLogger: ViewComponentAnalyticLogger,
    private val pageViewAnalyticLogger: PageViewAnalyticLogger,
    private val dynamicValues: DynamicValues,
    private val errorAnalyticLogger: ErrorAnalyticLogger,
    private val sduiDeeplinkHandler: StorefrontSDUIDeeplinkHandlerUseCase,
    private val mosaicAnalyticLogger: MosaicAnalyticLogger,
    private val incentiveAnalyticLogger: IncentiveAnalyticLogger,
) : ViewModel() {

    /**
     * The state starts as Loading, so the screen shows the indicator before the first
     * initializeState finishes. Handlers change it through update with copy, which applies a block
     * atomically, so coroutines that run at the same time do not drop each other's fields.
     */
    private val _uiState = MutableStateFlow(OrdersUiState(loading = LoadingIndicatorState.Loading))
    val uiState: StateFlow<OrdersUiState> = _uiState.asStateFlow()

    /**
     * The coordinator receives this view model wrapped in OrdersViewModelSduiCoordinator, so each
     * MosaicAction emitted by the renderer comes back into handleSduiAction. onCleared clears it.
     */
    internal val sduiCoordinator = SduiRendererCoordinator(OrdersViewModelSduiCoordinator(this), "OrdersVM")

    /**
     * A getter, so each read returns the coordinator's current renderer.
     */
    val sduiRenderer: MosaicComposeRenderer get() = sduiCoordinator.renderer

    /**
     * True only while the loading state is Success; during a load or after an error it is false,
     * and initializeMenu then shows the indicator again.
     */
    val hasLoadedSuccessfully : Boolean
        get() {
            return _uiState.value.loading == LoadingIndicatorState.Success
        }

    /**
     * Holds the running load so that the next initializeState can cancel it; without this, an
     * older, slower load could finish last and overwrite newer state.
     */
    private var initializeJob: Job? = null
    /**
     * Holds the running order history poll so that a restart or a stop can cancel it.
     */
    private var pollOrderHistoryJob: Job? = null
    /**
     * Set by awaitAndRenderRewardsState from the bootstrap request and null until then or when
     * that request fails. resolveBottomModalPage returns it for the learn-more group and falls
     * back to it for other groups.
     */
    private var sduiBootstrapPage: MosaicPage? = null

    init {
        // This collection runs for the whole life of viewModelScope, separately from
        // initializeState, so the cart flag stays current even while a menu load is running or
        // after one has failed.
        viewModelScope.launch {
            ordersUseCases.getCartQuantityFlowUseCase()
                .collect { quantity ->
                    // The menu keeps room for the cart button only while the cart holds something.
                    _uiState.update { it.copy(cartHasItems = quantity > 0) }
                }
        }
    }

    /**
     * Clearing the coordinator here ties its lifetime to the view model's; the coroutines started
     * in viewModelScope, polling included, are cancelled by the framework at the same point.
     */
    override fun onCleared() {
        super.onCleared()
        sduiCoordinator.clear()
    }

    /**
     * Sends the user to the first onboarding step they have not completed yet:
     * sign up, then location access, then store picker. The last two are skipped
     * in single store mode.
     */
    suspend fun navigationCheck() {
        // A failed user lookup returns without navigating; initializeState then reads the same
        // missing user and shows the error state.
        val user: UserDomain = ordersUseCases.getUserUseCase().getOrNull() ?: return
        if (!user.hasVisitedSignUpScreen) {
            Timber.d("Navigation Check: User has not visited sign up screen")
            // Each navigation uses navigateAndClearBackStack. Only the first unmet step is taken
            // per call, so a user who lacks both sign-up and a store is sent only to sign-up.
            navigator.navigateAndClearBackStack(SignUpDestination.route)
        } else if (!user.hasSetLocationPermissions && !isSingleStoreMode()) {
            Timber.d("Navigation Check: User has not set location permissions")
            navigator.navigateAndClearBackStack(LocationAccessDestination.route)
        } else if (user.preferredStoreId.isEmpty() && !isSingleStoreMode()) {
            Timber.d("Navigation Check: User has not set preferred store")
            navigator.navigateAndClearBackStack(StorePickerDestination.route)
        }
    }

    /**
     * Called each time the menu screen enters composition. Once a menu is on screen, coming back
     * to it refreshes it without covering it with the loading indicator.
     */
    fun initializeMenu() {
        // Worked example: on first entry the state is Loading, so hasLoadedSuccessfully is false
        // and showLoading is true. After a successful load, later entries pass false and the
        // current menu stays visible while the reload runs.
        initializeState(showLoading = !hasLoadedSuccessfully)
    }

    /**
     * The screen's single entry point for user actions; each event is handed to the member that
     * handles it.
     */
    fun onEvent(event: OrdersEvent) {
        // Data-carrying events are unpacked here, so each handler takes plain values rather than
        // the event.
        when (event) {
            OrdersEvent.OnExpiredRewardToastDismissed -> clearExpiredRewardToastEvent()
            is OrdersEvent.NotificationsPermissionResult -> onPermissionResult(event.isGranted)
            is OrdersEvent.OnChangeFulfillmentType -> setFulfillmentType(event.fulfillmentType)
            OrdersEvent.OnClickHeaderTitle -> onClickHeaderTitle()
            OrdersEvent.OnClickChangeStore -> onClickChange()
            OrdersEvent.OnClickScheduleOnline -> goToOrderOnline()
            // Does nothing when the state holds no recent order or that order has no tracking URL.
            OrdersEvent.OnClickViewOrder -> goToOrderStatePageWebView()
            OrdersEvent.OnRewardPillClicked -> onRewardPillClick()
            is OrdersEvent.OnReorderItemClick -> onReorderItemClick(event.reorderItem)
            OrdersEvent.OnReorderListScroll -> onReorderListScroll()
            // Opens the reorder tab.
            OrdersEvent.OnViewAllReorderItems -> onClickReorderViewAll()
            is OrdersEvent.OnLoyaltyRewardsBannerClick -> onLoyaltyRewardsBannerClick(event.banner)
            OrdersEvent.OnDismissLoyaltyRewardsBottomSheet -> onLoyaltyRewardsBottomSheetDismiss()
            OrdersEvent.OnDismissLoyaltyPromotionBottomSheet -> onLoyaltyPromotionsBottomSheetDismiss()
            OrdersEvent.OnRewardsCarouselScroll -> onRewardsCarouselScroll()
            is OrdersEvent.OnFeaturedItemClick -> onClickFeaturedItem(event.featuredItem)
            OrdersEvent.OnFeaturedItemListScroll -> onFeaturedItemScroll()
            is OrdersEvent.OnClickItem -> onClickItem(event.categoryId, event.menuItem)
            is OrdersEvent.OnClickQuickAdd -> onClickQuickAdd(event.categoryId, event.menuItem)
            // The screen reports the category by id; the analytics event is keyed by its name.
            is OrdersEvent.OnCategoryScrolledIntoFocus -> _uiState.value.categoriesWrapper.categories
                .find { it.id == event.categoryId }
                ?.let { onCategoryScrolled(event.index, it.name) }
            is OrdersEvent.OnCategoryTabClicked -> onCategoryTabClick(event.categoryName, event.isExpanding)
            OrdersEvent.OnScrollToCategoryTabsEventConsumed -> clearScrollToCategoryTabsEvent()
            is OrdersEvent.OnHomePageCarouselCardClick -> onHomePageCarouselCardClick(event.card)
            OrdersEvent.OnClickRewardEligibleMenu -> openRewardEligibleMenuBottomSheet()
            OrdersEvent.OnDismissSignInBottomSheet -> onDismissSignInBottomSheet()
            OrdersEvent.OnClickRewardsSignIn -> onClickRewardsSignIn()
            OrdersEvent.OnClickSignUp -> onClickSignUp()
            OrdersEvent.OnLearnMoreClick -> onClickLearnMore()
            // Cancel only pops the back stack; no state changes.
            OrdersEvent.OnClickCancel -> goBack()
            // Goes straight to the location picker, whatever the fulfillment type.
            OrdersEvent.OnClickEditDeliveryAddress -> goToLocationPickerScreen()
            // Dismissing by hand also records that the permission sheet was seen.
            OrdersEvent.OnNotificationsSheetDismissedManually -> dismissNotificationsSheet()
            // Asks for the closest store to the current address; a found store reloads the menu,
            // and anything else marks the address out of range.
            OrdersEvent.ChangeAndStartNewOrder -> changeStoreAndEmptyCart()
            OrdersEvent.OnStoreStatusBottomSheetDismissed -> onStoreStatusBottomSheetDismissed()
            OrdersEvent.OnStoreStatusBottomSheetGotItClick -> onStoreStatusBottomSheetGotItClick()
            OrdersEvent.OnDismissSduiBottomSheet -> dismissSduiBottomSheet()
            is OrdersEvent.OnPromoCodeChanged -> onPromoCodeTextChange(event.text)
            OrdersEvent.OnPromoCodeSubmit -> onPromoCodeSubmit()
            OrdersEvent.OnTapToSaveToastDismissed -> clearAppliedAtCheckoutToastMessage()
        }
    }

    /**
     * Public, so callers other than initializeMenu can reload with the indicator by default. With
     * showLoading false, the current content stays until the new state replaces it; an error still
     * switches the screen to the error state.
     */
    fun initializeState(showLoading: Boolean = true) {
        Timber.d("[GlobalCartOverlay] initializeState called showLoading=%b", showLoading)
        // Cancelling first and then replacing the reference makes the most recent call the only
        // load that can write to the state.
        initializeJob?.cancel()
        initializeJob = viewModelScope.launch {
            if (showLoading) {
                _uiState.update { it.copy(loading = LoadingIndicatorState.Loading) }
            }
            // Navigation here does not stop the load: the rest of the block still runs and fills
            // the state, even when the check has just sent the user to onboarding.
            navigationCheck()
            // Without a user, their order preferences and a chosen store there is no menu to ask
            // for; the error sheet then offers to try again or to change the store.
            val user = ordersUseCases.getUserUseCase().getOrNull()
            // Read once here; its fulfillment type decides the header, the SDUI promo page and the
            // delivery checks for the whole load.
            val preferences = ordersUseCases.getUserSelectedPreferencesForOrder().getOrNull()
            if (user == null || preferences == null || user.preferredStoreId.isEmpty()) {
                _uiState.update { it.copy(loading = LoadingIndicatorState.Error, hasError = true) }
                return@launch
            }
            val storeId = user.preferredStoreId
            val fulfillmentType = preferences.fulfillmentType

            // The metadata and the menu load side by side with the rewards and SDUI requests,
            // which wait for them only where they need them.
            val metadataDeferred = async { ordersUseCases.getAppMetadataUseCase().getOrNull() }
            // The Outcome is kept as is, because the promo carousel request reads the menu id from
            // it and the check below needs to tell a failure apart.
            val menuDeferred = async { ordersUseCases.getMenuUseCase() }
            // startRewardsAndSduiAsync is an extension on this launch's scope, so its requests are
            // children of this load and end when it is cancelled or by the cancelChildren below.
            val rewardsAndSdui = startRewardsAndSduiAsync(metadataDeferred, menuDeferred, storeId, fulfillmentType)
            // A failed header lookup falls back to default details, as when the fulfillment type
            // is switched.
            val headerDetails = ordersUseCases.getOrdersHeaderInfoUseCase(preferences, fulfillmentType)
                .getOrNull() ?: OrdersHeaderDetails()
            // The menu is awaited only after the header lookup, so the two requests overlap rather
            // than run in turn.
            val menu = menuDeferred.await().getOrNull()
            if (menu == null) {
                // The rewards and SDUI requests belong to this menu, so they are dropped with it.
                coroutineContext.cancelChildren()
                // cancelChildren cancels the child requests, metadata included, but not this
                // coroutine, so this update still runs and the error sheet appears.
                _uiState.update { it.copy(loading = LoadingIndicatorState.Error, hasError = true) }
                return@launch
            }
            // May be null; null metadata later means no reward pill, no loyalty rewards request
            // and the default banner styling.
            val metadata = metadataDeferred.await()
            // A failed address lookup gives a default AddressDomain, so the delivery checks below
            // still have an address to test.
            val address = ordersUseCases.getSelectedAddressUseCase().getOrNull() ?: AddressDomain()
            // An unknown status does not stop ordering; the status sheet stays hidden for it.
            val status = headerDetails.storeOpenStatus ?: StorefrontStatus.OPEN

            // These helpers log their own load events, so they run once here rather than inside
            // update, which may run its block more than once.
            val featuredItemUiState = createFeaturedItemUiState(menu.featuredItems, menu.featuredItemsTitle)
            // Null when the menu has no home page carousel.
            val homePageCarouselUiState = createHomePageCarouselUiState(menu)
            // A failed reorder lookup counts as no items, which produces an empty section rather
            // than an error.
            val reorderSectionUiState = createReorderSectionUiState(
                ordersUseCases.getReorderItemsUseCase().getOrNull().orEmpty(),
            )
            // Runs its own authentication check; the pill shows only for a signed-in user with the
            // pill enabled in metadata.
            val rewardPillUiState = resolveRewardPillState(metadata, user)
            // Reads the user again rather than using the user read above.
            val showChangeStoreButton = showEditButton()
            // isOrdersLoading is false because the menu has loaded by this point, so only the
            // status and whether the sheet has already been shown decide.
            val showStoreStatusSheet = showStoreStatusBottomSheet(
                storeOpenStatus = headerDetails.storeOpenStatus,
                isOrdersLoading = false,
                hasStoreStatusBottomSheetShown = ordersUseCases.getHasStoreStatusBottomSheetShownUseCase(),
            )
            // Read once per load, so a sheet dismissed during this load stays hidden until the
            // next load asks again.
            val showNotificationPermissions = ordersUseCases.shouldShowNotificationsPermissionUseCase()
            // The whole success state is written in one update, so the screen never shows the new
            // menu with the previous store's header or status.
            _uiState.update {
                it.copy(
                    loading = LoadingIndicatorState.Success,
                    hasError = false,
                    storeId = storeId,
                    fulfillmentType = fulfillmentType,
                    addressDomain = address,
                    headerDetails = headerDetails,
                    headerStyle = headerDetails.headerStyle,
                    showChangeStoreButton = showChangeStoreButton,
                    status = status,
                    storeStatusBottomSheetDefaultTitle = stringResourceProvider.getString(
                        getStorefrontStatusDisplay(status).takeIf { status != StorefrontStatus.CLOSED }
                            ?: com.brarilio.calsadex.R.string.store_is_closed_now,
                    ),
                    categoriesWrapper = it.categoriesWrapper.copy(categories = menu.categories),
                    rewardExperimentResult = rewardsAndSdui.rewardExperimentResult,
                    featuredItemUiState = featuredItemUiState,
                    homePageCarouselUiState = homePageCarouselUiState,
                    reorderSectionUiState = reorderSectionUiState,
                    rewardPillUiState = rewardPillUiState,
                    isMissingDeliveryAddress = isMissingDeliveryAddress(fulfillmentType, address),
                    showStoreStatusBottomSheet = showStoreStatusSheet,
                    showNotificationPermissions = showNotificationPermissions,
                    // A promo code is searched in the store's menu, which is now loaded.
                    promoCodeUiState = it.promoCodeUiState.copy(isEnabled = true),
                )
            }

            // Logging waits until the update above, because logOrderStartEvent reads the
            // fulfillment type, store id and header title back from the state.
            logPageViewEvent(storeId, status)
            logOrderStartEvent()
            // The condensed-menu events are sent only when the state already has the condensed
            // menu flag set; this load does not change that flag.
            if (_uiState.value.condensedMenu) {
                logCondensedMenuEvent(menu.categories.size, storeId)
                logFirebaseCondensedMenuCategories(menu.categories)
            }
            // Starts a separate coroutine that reads the address and store id written by the
            // update above, so the range check does not hold up the rewards below.
            isAddressOutOfRange(fulfillmentType)
            // The banner title is settled before the rewards are awaited, so a slow rewards
            // request does not delay it.
            refreshRewardBannerTitle()
            // The rewards banners and the SDUI carousels fill in after the menu is on screen.
            awaitAndRenderRewardsState(rewardsAndSdui, metadata, storeId)
        }
    }

    /**
     * Public and suspending so the deeplink handler can refresh the banner after committing an
     * incentive. Show sets the title and the always-show flag; Expired clears both and stamps the
     * current time; Hidden clears both without a stamp.
     */
    suspend fun refreshRewardBannerTitle() {
        when (val result = ordersUseCases.getIncentiveBannerUseCase(IncentiveBannerContext.Menu)) {
            is IncentiveBannerResult.Show -> {
                _uiState.update {
                    it.copy(
                        dealBannerTitle = result.data.text,
                        alwaysShowBanner = result.data.alwaysShowBanner,
                    )
                }
                // The impression log runs in its own coroutine, so callers do not wait on the
                // incentive data flow before continuing.
                viewModelScope.launch {
                    logBannerImpression(
                        screenContext = "Menu",
                        bannerText = result.data.text,
                        alwaysShowBanner = result.data.alwaysShowBanner,
                    )
                }
            }

            is IncentiveBannerResult.Expired -> _uiState.update {
                // Only the Expired result records bannerLastShownAt.
                it.copy(dealBannerTitle = null, alwaysShowBanner = false, bannerLastShownAt = System.currentTimeMillis())
            }

            is IncentiveBannerResult.Hidden -> _uiState.update {
                it.copy(dealBannerTitle = null, alwaysShowBanner = false)
            }
        }
    }

    /**
     * Reads just the first value from the selected incentive flow; when the flow yields nothing
     * usable, no impression is logged. The status is always sent as persistent.
     */
    private suspend fun logBannerImpression(
        screenContext: String,
        bannerText: String?,
        alwaysShowBanner: Boolean
    ) {
        val selectedIncentiveData = ordersUseCases.getSelectedIncentiveDataFlowUseCase().firstOrNull() ?: return
        incentiveAnalyticLogger.logBannerImpression(
            pageContext = screenContext,
            incentiveId = selectedIncentiveData.rewardId,
            incentiveType = selectedIncentiveData.type.name,
            selectedIncentiveTitle = bannerText,
            incentiveStatus = "persistent",
            alwaysShowBanner = alwaysShowBanner,
            incentiveDescription = selectedIncentiveData.incentiveDescription,
            expirationTimeMillis = selectedIncentiveData.expirationTimeMillis
        )
    }

    /**
     * Awaits the SDUI carousels, the bootstrap page and the rewards data one after another,
     * then emits the rewards banner section together with both carousels.
     */
    internal suspend fun awaitAndRenderRewardsState(
        rewardsAndSdui: RewardsAndSduiDeferreds,
        metadata: MetadataDomain?,
        storeId: String?
    ){
        // Components come from the home_rewards_carousel group, or from the main group when that
        // one is absent.
        val sduiCarouselState = createSduiCarouselUiState(
            rewardsAndSdui.sduiCarouselDeferred.await(),
            "home_rewards_carousel",
            "main"
        )
        // The promo carousel has only the carousel group and no fallback.
        val promoCarouselState = createSduiCarouselUiState(
            rewardsAndSdui.promoCarouselDeferred.await(),
            "carousel"
        )
        // The bootstrap page is stored before the state update, so a bottom modal action that
        // arrives after this point can resolve groups against it.
        sduiBootstrapPage = rewardsAndSdui.sduiBootstrapDeferred.await()
        // These waits run one after another, so the slowest of the five requests decides when any
        // of them appear; all results land together in the single update below.
        val loyaltyRewardsDomain = rewardsAndSdui.loyaltyRewardsDeferred.await()
        val loyaltyRewardsBannersDomain = rewardsAndSdui.rewardV2BannersDeferred.await()
        _uiState.update {
            // Rewards banners and their title are only shown when the SDUI carousel has no components
            val hasNoSduiComponents = sduiCarouselState.components.isEmpty()
            // Counts only the V2 banners; the legacy reward banner and the promotion banners are
            // not counted.
            val bannerCount = loyaltyRewardsBannersDomain?.loyaltyBanners?.size ?: 0
            // The V2 header wins unless it is empty; then the legacy header is used, and then an
            // empty string.
            val sectionHeader = loyaltyRewardsBannersDomain?.rewardsPromosSectionHeader?.takeUnless { header -> header.isEmpty() }
                ?: loyaltyRewardsDomain?.rewardsPromosSectionHeader
                ?: ""
            // Worked example for the title: header Rewards with 3 V2 banners and no SDUI
            // components gives Rewards (3); with 1 banner it gives Rewards; when the carousel has
            // components the title is empty and no banners are built.
            val loyaltyRewardsBannerUiState = BannerSectionModel.BannerSectionUiState.BannerSectionUiStateBuilder().apply {
                loyaltyRewardsBanners = if (hasNoSduiComponents) {
                    createLoyaltyRewardsBannerUiState(
                        bannerStyle = metadata?.brandThemeDomain?.styling?.loyaltyBannerStyling
                            ?: LoyaltyBannerStyling.LOYALTY_BANNER_STYLING_DEFAULT,
                        loyaltyRewardsOrPromotions = loyaltyRewardsDomain,
                        v2Rewards = loyaltyRewardsBannersDomain,
                        storeId = storeId
                    ).toImmutableList()
                } else {
                    persistentListOf()
                }
                // The legacy bottom sheet state is built from the legacy domain even when the SDUI
                // carousel hides the banners.
                loyaltyRewardsBottomSheetUiState = loyaltyRewardBottomSheetV2(loyaltyRewardsDomain)
                title = when {
                    bannerCount > 1 && hasNoSduiComponents -> "$sectionHeader ($bannerCount)"
                    hasNoSduiComponents -> sectionHeader
                    else -> ""
                }
            }.build()
            // The link shows when the loaded carousel page holds a group named
            // reward_eligible_menu; a missing page gives false. openRewardEligibleMenuBottomSheet
            // opens that same page.
            it.copy(
                bannerSectionUiState = loyaltyRewardsBannerUiState,
                sduiCarouselUiState = sduiCarouselState,
                promoCarouselUiState = promoCarouselState,
                showRewardEligibleMenuLink = sduiCarouselState.page?.groups?.any { group ->
                    group.name == "reward_eligible_menu"
                } ?: false
            )
        }
    }

    /**
     * Starts the reward- and SDUI-related requests concurrently in this scope
     * and returns their deferreds together with the reward layout experiment result.
     */
    private fun CoroutineScope.startRewardsAndSduiAsync(
        metadataDeferred: Deferred<MetadataDomain?>,
        menuDeferred: Deferred<Outcome<MenuDomain>>?,
        preferredStoreId: String,
        fulfillmentType: FulfillmentType,
    ): RewardsAndSduiDeferreds {
        // Read once here, so the V2 request and the published state both see the same arm of the
        // experiment for this load.
        val rewardExperimentResult = if (
            dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidYourRewardsAb)
        ) {
            RewardLayoutExperimentResult.Treatment
        } else {
            RewardLayoutExperimentResult.Control
        }

        // All five requests start at once; the promo and loyalty ones then wait inside for the
        // menu and the metadata, so they never hold up the requests that do not need them.
        val sduiCarouselDeferred = async { ordersUseCases.getSduiRewardUseCase() }
        val promoCarouselDeferred = async { fetchCondensedMenu(menuDeferred, preferredStoreId, fulfillmentType) }
        val sduiBootstrapDeferred = async { ordersUseCases.getSduiBootstrapPageUseCase().getOrNull() }
        // Receives the experiment result, which asks the V2 use case for the treatment layout only
        // in the Treatment arm.
        val rewardV2BannersDeferred = async { getV2Rewards(rewardExperimentResult) }
        val loyaltyRewardsDeferred = async { fetchLoyaltyRewards(metadataDeferred, preferredStoreId) }

        return RewardsAndSduiDeferreds(
            sduiCarouselDeferred,
            promoCarouselDeferred,
            sduiBootstrapDeferred,
            loyaltyRewardsDeferred,
            rewardV2BannersDeferred,
            rewardExperimentResult,
        )
    }

    /**
     * One load event per condensed menu, carrying the category count and the store id as strings.
     */
    private fun logCondensedMenuEvent(categoryCount: Int, storeId: String) {
        viewComponentAnalyticLogger.logViewComponentEvent(
            viewComponentName = ViewComponentName.StoreDetails,
            componentType = ComponentType.CondensedMenu,
            viewTypeName = ViewTypeName.Load,
            additionalProperties = mapOf(
                "category_count" to categoryCount.toString(),
                "store_id" to storeId
            )
        )
    }

    /**
     * Logs a condensed-menu item list event to Firebase for each category.
     */
    private fun logFirebaseCondensedMenuCategories(categories: List<CategoryDomain>) {
        // One event per category, so a menu with 5 categories sends 5 events.
        categories.forEach { category ->
            val firebaseItems = category.items.map { it.toFirebaseAnalyticsMenuItem() }
            ordersUseCases.firebaseAnalyticsUseCase(
                FirebaseAnalyticsUseCase.CheckersGAEvent.ViewCondensedMenuItemList(
                    categoryName = category.name,
                    items = firebaseItems
                )
            )
        }
    }

    /**
     * Returns null when the carousel flag is off or the request fails;
     * createLoyaltyRewardsBannerUiState then falls back to the legacy reward banner.
     */
    private suspend fun getV2Rewards(rewardExperimentResult: RewardLayoutExperimentResult): LoyaltyRewardsV2Domain? {
        val isRewardsCarouselAbEnabled =
            dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidMerchandisingAffordabilityRewardsAb)

        if (!isRewardsCarouselAbEnabled) return null

        val results = ordersUseCases.getRewardsV2UseCase(rewardExperimentResult == RewardLayoutExperimentResult.Treatment)
        val loyaltyRewardsV2Domain = results.getOrNull()

        // Log the carousel event when there are banners to show
        if (!loyaltyRewardsV2Domain?.loyaltyBanners.isNullOrEmpty()) {
            // Logs the list of banner titles as a single load event.
            logRewardsCarouselEvent(loyaltyRewardsV2Domain?.loyaltyBanners!!)
        }

        // Log a render error when any banner has an empty title or subtitle
        loyaltyRewardsV2Domain?.loyaltyBanners?.firstOrNull {
            it.title.isEmpty() || it.subtitle.isEmpty()
        }?.also {
            logRewardsCarouselRenderError(loyaltyRewardsV2Domain?.loyaltyBanners!!)
        }
        return loyaltyRewardsV2Domain;
    }

    /**
     * Returns nothing despite its name; the result arrives later through isAddressOutOfRange in
     * the state.
     */
    fun isAddressOutOfRange(fulfillmentType: FulfillmentType) {
        viewModelScope.launch {
            checkAddressOutOfRange(fulfillmentType)
        }
    }

    /**
     * Uses the latitude and longitude of the address in the state and always asks for delivery,
     * since isPickup is false.
     */
    fun changeStoreAndEmptyCart() {
        viewModelScope.launch {
            val storeOutcome = ordersUseCases.getClosestStoreAndEmptyCartUseCase(
                lat = _uiState.value.addressDomain.latitude,
                lng = _uiState.value.addressDomain.longitude,
                isPickup = false
            )

            // A found store starts a full reload with the loading indicator.
            storeOutcome.getOrNull()?.let { initializeState() }

            // Either a failure or a success without a store marks the address as out of range; for
            // example, Success with a null store skips the reload and sets the flag.
            if (storeOutcome.getOrNull() == null || storeOutcome is Outcome.Failure) {
                when (storeOutcome) {
                    is Outcome.Failure -> {
                        _uiState.update {
                            it.copy(
                                isAddressOutOfRange = true
                            )
                        }
                    }

                    is Outcome.Success -> {
                        _uiState.update {
                            it.copy(
                                isAddressOutOfRange = true
                            )
                        }
                    }
                }
            }
        }
    }

    fun onClickHeaderTitle() {
        // Pickup opens the store details for the current store id; every other fulfillment type
        // opens the delivery instructions for the selected address, passing the store order route.
        if (_uiState.value.fulfillmentType == FulfillmentType.PICKUP) {
            navigator.navigate(
                StoreDetailsDestination.getRouteWithSpecifiedArguments(
                    _uiState.value.storeId,
                    false
                )
            )
        } else {
            navigator.navigate(
                DeliveryInstructionsDestination.getRouteWithSpecifiedArguments(
                    _uiState.value.addressDomain.addressId,
                    StoreOrderDestination.route
                )
            )
        }
    }

    /**
     * Logs the item click and navigates to the item details
     */
    fun onClickItem(
        categoryId: String,
        menuItemDomain: MenuItemDomain,
    ) {
        // Both analytics calls run before navigation. The item id is passed both as the item to
        // open and as the item whose store UI should update, with that update switched on.
        analyticLogger.clickItem(_uiState.value.storeId, menuItemDomain.itemId)
        logFirebaseItemClick(menuItemDomain)
        navigator.navigate(
            StoreItemDestination.getRouteWithSpecifiedArguments(
                categoryId,
                menuItemDomain.itemId,
                menuItemDomain.itemId,
                true,
                AddToCartOrigin.MenuItem,
                menuItemDomain.menuId,
                menuItemDomain.cursor
            )
        )
    }


    /**
     * Unlike onClickItem, sends only the Firebase select-item event and opens the item with the
     * FeaturedItem origin.
     */
    fun onClickFeaturedItem(featuredItemDomain: FeaturedItemDomain) {
        ordersUseCases.firebaseAnalyticsUseCase(
            FirebaseAnalyticsUseCase.CheckersGAEvent.SelectItem(
                menuItem = featuredItemDomain.toFirebaseAnalyticsMenuItem()
            )
        )
        navigator.navigate(
            StoreItemDestination.getRouteWithSpecifiedArguments(
                categoryId = featuredItemDomain.categoryId,
                itemId = featuredItemDomain.id,
                itemIdToUpdateStoreItemUI = featuredItemDomain.id,
                shouldUpdateStoreItemUI = true,
                itemOrigin = AddToCartOrigin.FeaturedItem,
                menuId = featuredItemDomain.menuId,
                cursor = featuredItemDomain.cursor
            )
        )
    }

    private fun logFirebaseItemClick(menuItemDomain: MenuItemDomain) {
        ordersUseCases.firebaseAnalyticsUseCase(
            FirebaseAnalyticsUseCase.CheckersGAEvent.SelectItem(
                menuItem = menuItemDomain.toFirebaseAnalyticsMenuItem()
            )
        )
    }

    fun onHomePageCarouselCardClick(card: HomePageCarouselCardUiState) {
        // A card needs both a menu id and an item id to open an item page, which it then opens
        // with an empty category id. For example, menu id m1 with an empty item id goes to the
        // browser instead.
        if (!card.menuId.isNullOrEmpty() && !card.itemId.isNullOrEmpty()) {
            clickAnalyticLogger.logClickEvent(
                clickName = ClickName.HomePageClick,
                additionalProperties = mapOf("item_id" to card.itemId)
            )
            navigator.navigate(
                StoreItemDestination.getRouteWithSpecifiedArguments(
                    categoryId = "",
                    itemId = card.itemId,
                    itemIdToUpdateStoreItemUI = card.itemId,
                    shouldUpdateStoreItemUI = true,
                    itemOrigin = AddToCartOrigin.MenuItem,
                    menuId = card.menuId
                )
            )
        } else {
            clickAnalyticLogger.logClickEvent(
                clickName = ClickName.HomePageClick,
                additionalProperties = mapOf("link" to card.buttonLink.orEmpty())
            )
            // A missing link is passed on as an empty string.
            ordersUseCases.startBrowserUseCase(card.buttonLink.orEmpty())
        }
    }

    fun onPromoCodeTextChange(text: String) {
        // Typing clears any earlier error, so a stale message never sits under new text.
        updatePromoCodeUiState { it.copy(text = text, errorMessage = null) }
    }

    fun onPromoCodeSubmit() {
        // Leading and trailing spaces are removed; an all-space entry counts as empty and sends
        // nothing.
        val code = _uiState.value.promoCodeUiState.text.trim()
        if (code.isEmpty()) return
        // A submit while a request is still running is ignored, so a double tap sends only one
        // search.
        if (_uiState.value.promoCodeUiState.isLoading) return
        updatePromoCodeUiState { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val storeId = _uiState.value.storeId
            // The menu is fetched again here for its id; a failed fetch shows the unspecified
            // error and turns off loading.
            val menuId = ordersUseCases.getMenuUseCase()
                .getOrNull()
                ?.id
            if (menuId == null) {
                showPromoCodeError(PromoCodeStatus.UNSPECIFIED)
                return@launch
            }
            val result = ordersUseCases.searchPromoByCodeUseCase(
                storeId = storeId,
                menuId = menuId,
                promoCode = code,
            )
            when (result) {
                is Outcome.Success -> result.result?.let { handlePromoSuccess(it, menuId, code) }
                    ?: showPromoCodeError(PromoCodeStatus.UNSPECIFIED)
                is Outcome.Failure -> showPromoCodeError(PromoCodeStatus.UNSPECIFIED)
            }
        }
    }

    /**
     * Any status other than VALID shows its own error. A valid code with an item opens that item;
     * a valid code without one is recorded and confirmed with a toast.
     */
    private fun handlePromoSuccess(
        domain: PromoCodeResultDomain,
        menuId: String,
        promoCode: String,
    ) {
        if (domain.status != PromoCodeStatus.VALID) {
            showPromoCodeError(domain.status)
            return
        }

        if (!domain.itemId.isNullOrEmpty()) {
            // The field is cleared before navigation, so the item page opens with an empty field
            // behind it.
            updatePromoCodeUiState { it.copy(isLoading = false, text = "", errorMessage = null) }
            navigateToPromoItem(domain.itemId, menuId, promoCode, domain.preselectedOptionIds)
        } else {
            // Loading stays on until the code is recorded, so another submit cannot start in
            // between.
            viewModelScope.launch {
                // The code is recorded with an empty second argument.
                ordersUseCases.recordAppliedPromoCodeUseCase(promoCode, "")
                val displayName = promoCode
                showAppliedAtCheckoutToast(displayName)
                updatePromoCodeUiState { it.copy(isLoading = false, text = "", errorMessage = null) }
            }
        }
    }

    /**
     * The toast text is the formatted applied-at-checkout string with the code filled in;
     * clearAppliedAtCheckoutToastMessage removes it.
     */
    private fun showAppliedAtCheckoutToast(displayName: String) {
        _uiState.update {
            it.copy(
                appliedAtCheckoutToastMessage = stringResourceProvider.getString(
                    com.jalvivio.client.android.app.checkersandrallys.R.string.deal_applied_at_checkout,
                    displayName
                )
            )
        }
    }

    fun clearAppliedAtCheckoutToastMessage() {
        _uiState.update { it.copy(appliedAtCheckoutToastMessage = null) }
    }

    private fun navigateToPromoItem(
        itemId: String,
        menuId: String,
        promoCode: String,
        preselectedOptionIds: List<String>,
    ) {
        // Worked example: option ids a and b are joined into a,b, and an empty list gives an empty
        // string. The category id is empty, and the origin is PromoCode.
        navigator.navigate(
            StoreItemDestination.getRouteWithSpecifiedArguments(
                categoryId = "",
                itemId = itemId,
                itemIdToUpdateStoreItemUI = itemId,
                shouldUpdateStoreItemUI = true,
                itemOrigin = AddToCartOrigin.PromoCode,
                menuId = menuId,
                promoCode = promoCode,
                preselectedOptionIds = preselectedOptionIds.joinToString(",")
            )
        )
    }

    /**
     * Always ends the loading state, whatever the status.
     */
    private fun showPromoCodeError(status: PromoCodeStatus) {
        updatePromoCodeUiState {
            it.copy(isLoading = false, errorMessage = promoCodeErrorMessage(status))
        }
    }

    /**
     * Runs inside update on the whole state, so promo changes apply atomically alongside the other
     * fields.
     */
    private fun updatePromoCodeUiState(transform: (PromoCodeUiState) -> PromoCodeUiState) {
        _uiState.update { it.copy(promoCodeUiState = transform(it.promoCodeUiState)) }
    }

    /**
     * VALID is listed only to make the when exhaustive and shares the unspecified message;
     * handlePromoSuccess never sends it here.
     */
    private fun promoCodeErrorMessage(status: PromoCodeStatus): String = when (status) {
        PromoCodeStatus.REDEEMED ->
            stringResourceProvider.getString(R.string.promo_code_error_redeemed)

        PromoCodeStatus.EXPIRED ->
            stringResourceProvider.getString(R.string.promo_code_error_expired)

        PromoCodeStatus.DEACTIVATED ->
            stringResourceProvider.getString(R.string.promo_code_error_deactivated)

        PromoCodeStatus.PROTECTED ->
            stringResourceProvider.getString(R.string.promo_code_error_protected)

        PromoCodeStatus.NOT_FOUND ->
            stringResourceProvider.getString(R.string.promo_code_error_not_found)

        PromoCodeStatus.VALID, PromoCodeStatus.UNSPECIFIED ->
            stringResourceProvider.getString(R.string.promo_code_error_unspecified)
    }

    fun onClickChange() {
        // Delivery with a loaded menu opens the location picker. Pickup, or any error state, goes
        // to the store picker with the back stack cleared; for example, delivery after a failed
        // load goes to the store picker.
        if (_uiState.value.fulfillmentType != FulfillmentType.PICKUP && !_uiState.value.hasError) {
            goToLocationPickerScreen()
        } else {
            navigator.navigateAndClearBackStack(StorePickerDestination.route)
        }
    }

    fun setFulfillmentType(fulfillmentType: FulfillmentType) {
        viewModelScope.launch {
            // A failed preferences lookup leaves everything unchanged, including the stored
            // fulfillment type.
            val preferences = ordersUseCases.getUserSelectedPreferencesForOrder.invoke().getOrNull() ?: return@launch
            // A failed header lookup falls back to default header details.
            val orderHeaderInfo = ordersUseCases.getOrdersHeaderInfoUseCase.invoke(preferences, fulfillmentType)
                .getOrNull() ?: OrdersHeaderDetails()

            // The header and the delivery address flag switch right away, before the reload
            // finishes.
            _uiState.update {
                it.copy(
                    fulfillmentType = fulfillmentType,
                    headerStyle = orderHeaderInfo.headerStyle,
                    headerDetails = orderHeaderInfo,
                    isMissingDeliveryAddress = isMissingDeliveryAddress(fulfillmentType, it.addressDomain),
                )
            }
            // Stored before the reload, whose preferences lookup runs again in initializeState.
            ordersUseCases.setIsPickup.invoke(fulfillmentType)

            // Reloads without the indicator, so the menu stays on screen while it refreshes for
            // the new type.
            initializeState(false)
        }
    }

    fun onClickQuickAdd(categoryId: String, menuItemDomain: MenuItemDomain) {
        // Logs the quick-add tap, then runs onClickItem, so the item click is logged as well.
        analyticLogger.tapQuickAdd(_uiState.value.storeId, menuItemDomain.itemId)
        onClickItem(categoryId, menuItemDomain)
    }

    fun goBack() {
        navigator.popBackStack()
    }

    fun onRewardPillClick() {
        navigator.navigate(RewardsDestination.route)
    }

    fun goToLocationPickerScreen() {
        navigator.navigate(LocationPickerDestination.route)
    }

    /**
     * Reads the user's preferred store rather than the state's storeId; a failed lookup does
     * nothing.
     */
    fun goToOrderOnline() {
        viewModelScope.launch {
            val storeId = ordersUseCases.getUserUseCase.invoke().getOrNull()?.preferredStoreId
            storeId?.let {
                navigator.navigate(OrderOnlineDestination.getRouteWithSpecifiedArguments(it))
            }
        }
    }

    fun goToOrderStatePageWebView() {
        _uiState.value.mostRecentOrder?.trackingUrl?.let { url ->
            navigator.navigate(OrderStatusPageDestination.getRouteWithSpecifiedArguments(url))
        }
    }

    fun startPollingOrderHistory() {
        // The cancel-and-replace runs on the caller's thread, so repeated calls swap the job
        // rather than stacking polls; the poll itself runs on the injected dispatcher.
        pollOrderHistoryJob?.let { pollJob ->
            Timber.d("Cancelling previews history polling.")
            pollJob.cancel()
        }
        // The previous poll is cancelled first and the new job is stored before returning, so
        // only one poll runs at a time.
        pollOrderHistoryJob = viewModelScope.launch(dispatcher) { pollOrderHistory() }
    }

    fun stopPollingOrderHistory() {
        Timber.d("Stopping polling order history")
        // The reference is kept after cancelling; a later start cancels it again, which has no
        // effect on a job that is already cancelled.
        pollOrderHistoryJob?.cancel()
    }

    private suspend fun logPageViewEvent(storeId: String, status: StorefrontStatus) {
        // A failed authentication check is logged as not logged in.
        val isLoggedIn = ordersUseCases.isUserAuthenticatedUseCase.invoke().getOrNull() ?: false
        // Worked example: OPEN gives store_open true and store_status open; PAUSED gives
        // store_open false and store_status paused.
        val isOpenString: String = if (status == StorefrontStatus.OPEN) "true" else "false"
        val properties = mapOf(
            "store_id" to storeId,
            "store_open" to isOpenString,
            "is_logged_in" to isLoggedIn.toString(),
            "store_status" to status.name.lowercase()
        )

        // The same page view goes to four loggers in turn: the page view logger, the CRM use case,
        // the order logger and Firebase.
        pageViewAnalyticLogger.logViewPageEvent(ViewPageName.OrderScreen, storeId, properties)
        ordersUseCases.mParticleAnalyticsUseCase.invoke(
            MParticleAnalyticsUseCase.MParticleCrmEvent.storePageView(storeId)
        )
        analyticLogger.viewMenu(storeId, status)
        ordersUseCases.firebaseAnalyticsUseCase.invoke(
            FirebaseAnalyticsUseCase.CheckersGAEvent.StorePageView(storeId)
        )
    }

    /**
     * The state's timeZone must be a valid zone id, because ZoneId.of throws otherwise. A success
     * with no order gives Success of null, which clears the card; a failure passes its error on
     * unchanged.
     */
    private suspend fun getOrderHistoryDetails(): Outcome<OrderTrackerUiState?> {
        return when (
            val orderOutcome =
                ordersUseCases.getMostRecentOrderUseCase.invoke(
                    ZoneId.of(_uiState.value.timeZone)
                )
        ) {
            is Outcome.Success ->
                Outcome.Success.of(
                    orderOutcome.result?.let { orderDomain ->
                        ordersUseCases.getOrderTrackerUiStateUseCase.invoke(orderDomain)
                    }
                )
            is Outcome.Failure -> Outcome.Failure.of(orderOutcome.error)
        }
    }

    // Delivery needs an address that is non-empty and saved for delivery.
    private fun isMissingDeliveryAddress(fulfillmentType: FulfillmentType, address: AddressDomain?) =
        fulfillmentType == FulfillmentType.DELIVERY &&
            (address?.toAddressString().isNullOrEmpty() || address?.fulfillmentType != FulfillmentType.DELIVERY)

    fun onReorderItemClick(reorderItem: ReorderItemUiModel) {
        viewModelScope.launch {
            // The menu id is looked up from the category, the item id and the name; a failed
            // lookup gives an empty string, which is still passed to the item page.
            val menuId = ordersUseCases.getItemMenuIdUseCase.invoke(
                reorderItem.categoryId,
                reorderItem.itemId,
                reorderItem.name,
                LogMenuItemIdMismatchErrorUseCase.InvokeSource.OrdersViewModel,
            ).getOrNull() ?: ""

            // The UI model is turned back into a domain item only to build the analytics item.
            ordersUseCases.firebaseAnalyticsUseCase(
                FirebaseAnalyticsUseCase.CheckersGAEvent.SelectItem(
                    reorderItem.toReorderItemDomain().toFirebaseAnalyticsMenuItem()
                )
            )

            navigator.navigate(
                StoreItemDestination.getRouteWithSpecifiedArguments(
                    reorderItem.categoryId,
                    reorderItem.itemId,
                    reorderItem.itemId,
                    true,
                    AddToCartOrigin.ReorderCarousel,
                    menuId,
                    reorderItem.cursor,
                )
            )
        }
    }

    /**
     * Logs load events each time it runs, which is why initializeState calls it outside update.
     */
    internal fun createFeaturedItemUiState(
        featuredItemDomains: List<FeaturedItemDomain>,
        sectionTitle: String = "",
    ): FeaturedItemUiState {
        val isFeatureEnabled = dynamicValues.getValue(
            StorefrontDv.OrderExperience.sfAndroidFeaturedItemEnabled
        )

        // With the flag off, it returns an empty state and logs nothing.
        if (!isFeatureEnabled) {
            return FeaturedItemUiState()
        }

        // An empty list still gives a state carrying the title, but no load event is sent.
        if (featuredItemDomains.isNotEmpty()) {
            viewComponentAnalyticLogger.logViewComponentEvent(
                ViewComponentName.StoreDetails,
                ComponentType.FeaturedItem,
                ViewTypeName.Load,
            )
            ordersUseCases.firebaseAnalyticsUseCase(
                FirebaseAnalyticsUseCase.CheckersGAEvent.ViewFeaturedItemList(
                    items = featuredItemDomains.map { domain ->
                        domain.toFirebaseAnalyticsMenuItem()
                    }
                )
            )
        }

        return FeaturedItemUiState(featuredItems = featuredItemDomains, title = sectionTitle)
    }

    /**
     * Suspends because each item's cart quantity is looked up in turn, so a section of 5 items
     * makes 5 lookups before it returns.
     */
    internal suspend fun createReorderSectionUiState(reorderItemDomains: List<ReorderItemDomain>): ReorderSectionUiState {
        val isFeatureEnabled = dynamicValues.getValue(
            StorefrontDv.OrderExperience.sfAndroidReorderEnabled
        )

        // With the flag off, it returns an empty section, with no lookups and no logs.
        if (!isFeatureEnabled) {
            return ReorderSectionUiState()
        }

        if (reorderItemDomains.isNotEmpty()) {
            viewComponentAnalyticLogger.logViewComponentEvent(
                viewComponentName = ViewComponentName.StoreDetails,
                componentType = ComponentType.ReorderCarousel,
                viewTypeName = ViewTypeName.Load,
                additionalProperties = mapOf("item_count" to reorderItemDomains.size.toString())
            )

            ordersUseCases.firebaseAnalyticsUseCase(
                FirebaseAnalyticsUseCase.CheckersGAEvent.ViewReorderItemList(
                    reorderItemDomains.map { it.toFirebaseAnalyticsMenuItem() }
                )
            )
        }
        // Items without a quick-add context get an empty reorder id, which is still used for the
        // quantity lookup.
        val reorderItemsList = reorderItemDomains.map { reorderItemDomain ->
            val reorderId =
                reorderItemDomain.quickAddContext?.let { context ->
                    generateReorderId(context, reorderItemDomain.itemId)
                }.orEmpty()

            // A failed lookup counts as 0 in the cart.
            val cartQuantity = ordersUseCases.getReorderItemCartQuantityUseCase.invoke(
                reorderId = reorderId
            ).getOrNull() ?: 0

            // Worked example: a quantity of 2 gives the existing-item style, and 0 gives the
            // new-item style.
            val addToCartButtonStyle = if (cartQuantity > 0) {
                ReorderAddToCartButtonStyle.EXISTING_ITEM
            } else {
                ReorderAddToCartButtonStyle.NEW_ITEM
            }

            // The cursor is always empty, and lastOrderTimestamp receives the same display string
            // as lastOrderDisplay.
            ReorderItemUiModel(
                name = reorderItemDomain.itemName,
                displayPrice = reorderItemDomain.displayPrice,
                lastOrderDisplay = reorderItemDomain.lastOrderDisplay,
                imageUrl = reorderItemDomain.itemUrl,
                categoryId = reorderItemDomain.categoryId,
                itemId = reorderItemDomain.itemId,
                cartQuantity = cartQuantity,
                addToCartButtonStyle = addToCartButtonStyle,
                cursor = "",
                lastOrderTimestamp = reorderItemDomain.lastOrderDisplay,
            )
        }

        return ReorderSectionUiState(
            reorderItems = reorderItemsList,
            isReorderTabEnabled = ordersUseCases.isReorderTabEnabledUseCase()
        )
    }

    // V2 rewards take precedence over the legacy reward banner; promotion banners always follow.
    private fun createLoyaltyRewardsBannerUiState(
        bannerStyle: LoyaltyBannerStyling,
        loyaltyRewardsOrPromotions: LoyaltyRewardsDomain?,
        v2Rewards: LoyaltyRewardsV2Domain?,
        storeId: String?,
    ): List<LoyaltyBanner> {
        // A non-null V2 domain wins even when its banner list is empty; the legacy reward banner
        // is then left out entirely.
        val rewardBanners = if (v2Rewards != null) {
            v2Rewards.loyaltyBanners.map { createRewardBannerV2(it, bannerStyle) }
        } else if (loyaltyRewardsOrPromotions != null) {
            listOf(createRewardBanner(loyaltyRewardsOrPromotions, bannerStyle, storeId))
        } else {
            emptyList()
        }

        // Promotion banners come only from the legacy domain and are added whichever reward
        // banners were chosen.
        val promotionBanners = if (loyaltyRewardsOrPromotions != null) {
            createPromotionBanners(loyaltyRewardsOrPromotions.promotions)
        } else {
            emptyList()
        }

        // Reward banners come before promotions, and filterNotNull drops a legacy banner that
        // createRewardBanner declined to build.
        return buildList {
            addAll(rewardBanners.filterNotNull())
            addAll(promotionBanners)
        }
    }

    /**
     * The error data is the whole list's string form, so one report holds every banner in the
     * load.
     */
    private fun logRewardsCarouselRenderError(rewards: List<RewardsBannerV2Domain>) {
        errorAnalyticLogger.logErrorDetail(
            ErrorDetail(
                errorName = ErrorName.RewardsCarouselBanner,
                errorType = ErrorType.RenderError,
                errorData = rewards.toString(),
                errorMessage = "Empty title or subtitle",
            )
        )
    }

    /**
     * Called when a V2 bottom sheet has an empty title, body or image URL.
     */
    private fun logRewardsCarouselBottomSheetRenderError(reward: LoyaltyBanner.RewardV2) {
        errorAnalyticLogger.logErrorDetail(
            ErrorDetail(
                errorName = ErrorName.RewardsCarouselBottomSheet,
                errorType = ErrorType.RenderError,
                errorData = reward.toString(),
                errorMessage = "Blank Content",
            )
        )
    }

    /**
     * The reward_list property is the string form of the title list; for example, titles A and B
     * give [A, B].
     */
    private fun logRewardsCarouselEvent(rewards: List<RewardsBannerV2Domain>) {
        viewComponentAnalyticLogger.logViewComponentEvent(
            ViewComponentName.RewardsCarousel,
            ComponentType.RewardsCarousel,
            ViewTypeName.Load,
            mapOf("reward_list" to rewards.map { it.title }.toString())
        )
    }

    /**
     * Keeps the whole domain object, so the click handler can read expiresAt later.
     */
    private fun createRewardBannerV2(
        rewardsBannerV2Domain: RewardsBannerV2Domain,
        bannerStyle: LoyaltyBannerStyling,
    ): LoyaltyBanner.RewardV2 =
        LoyaltyBanner.RewardV2(
            title = rewardsBannerV2Domain.title,
            subtitle = rewardsBannerV2Domain.subtitle,
            bannerStyle = bannerStyle,
            bottomSheetBannerDomain = rewardsBannerV2Domain.bottomSheetBanner,
            clickToAction = rewardsBannerV2Domain.clickToAction,
            rewardsBannerV2Domain = rewardsBannerV2Domain,
        )

    /**
     * Returns null when the menu has no carousel and logs nothing then; otherwise logs the card
     * count each time it runs.
     */
    internal fun createHomePageCarouselUiState(menuDomain: MenuDomain): HomePageCarouselUiState? {
        val carousel = menuDomain.homePageCarousel ?: return null

        viewComponentAnalyticLogger.logViewComponentEvent(
            ViewComponentName.StoreDetails,
            ComponentType.HomePageCarousel,
            ViewTypeName.Load,
            mapOf("item_count" to carousel.cards.size.toString())
        )

        return HomePageCarouselUiState(
            title = carousel.title,
            backgroundColor = carousel.backgroundColor?.let { parseColorOrDefault(it, Color.Transparent) },
            cards = carousel.cards.map { cardDomain ->
                HomePageCarouselCardUiState(
                    imageUrl = cardDomain.imageUrl,
                    itemId = cardDomain.itemId,
                    menuId = cardDomain.menuId,
                    buttonLink = cardDomain.link,
                )
            }
        )
    }

    /**
     * android.graphics.Color.parseColor throws IllegalArgumentException on strings it cannot read;
     * for example, #GG0000 is logged and replaced by the default.
     */
    private fun parseColorOrDefault(color: String, defaultColor: Color): Color =
        try {
            Color(android.graphics.Color.parseColor(color))
        } catch (e: Exception) {
            Timber.e(e, "Invalid color format: $color, using default color")
            defaultColor
        }


    private fun createRewardBanner(
        loyaltyRewards: LoyaltyRewardsDomain?,
        bannerStyle: LoyaltyBannerStyling,
        storeId: String?
    ): LoyaltyBanner.Reward? {
        // Returns null when there is no domain, no rewards banner, or a banner with an empty
        // title; those cases log nothing.
        return if (loyaltyRewards != null) {
            // The quantity is the number of item rewards; onLoyaltyRewardsBannerClick uses 0 to
            // choose the rewards screen over the sheet.
            val rewardsQuantity = loyaltyRewards.loyaltyRewards.size
            val banner = loyaltyRewards.rewardsBanner
            if (banner != null && banner.title.isNotEmpty()) {
                // A view is logged each time the banner is built.
                logLoyaltyRewardsBannerView(rewardsQuantity, storeId)
                LoyaltyBanner.Reward(
                    banner.title,
                    banner.description,
                    rewardsQuantity,
                    bannerStyle
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * One promotion banner per promotion, in order, with only its title and description.
     */
    private fun createPromotionBanners(
        promotions: List<PromotionDomain>
    ): List<LoyaltyBanner.Promotion> = promotions
        .map { promotion ->
            LoyaltyBanner.Promotion(
                promotion.title,
                promotion.description
            )
        }

    private fun logLoyaltyRewardsBannerView(rewardsSize: Int, storeId: String?) {
        // Worked example: 0 item rewards gives Points rewards, and 3 gives Item rewards.
        val bannerTitle = if (rewardsSize > 0) {
            "Item rewards"
        } else {
            "Points rewards"
        }
        pageViewAnalyticLogger.logViewPageEvent(
            ViewPageName.LoyaltyBannerView,
            storeId,
            mapOf("title" to bannerTitle)
        )
    }

    // get bottom sheet Ui state using V2 domain
    private fun loyaltyRewardBottomSheetV2(domain: LoyaltyRewardsDomain?): LoyaltyRewardsBottomSheetUiState {
        // With no bottom sheet banner, it returns the default sheet state.
        val banner = domain?.rewardsBanner?.bottomSheetBanner
        return banner?.let {
            LoyaltyRewardsBottomSheetUiState(
                title = it.title ?: "",
                rewards = it.bodyStrings
                    ?.map { bodyString ->
                        if (bodyString.hasBullets) {
                            bodyString.text.insertBulletPoint()
                        } else {
                            bodyString.text
                        }
                    }
                    ?.toImmutableList() ?: persistentListOf(),
                subtitle = it.subtitle ?: "",
                headerImageUrl = it.imageUrl ?: "",
                buttonText = it.buttonText ?: ""
            )
        } ?: LoyaltyRewardsBottomSheetUiState()
    }

    fun onReorderListScroll() {
        // Each scroll report logs one click event and changes no state.
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.ReorderCarouselScroll
        )
    }

    fun onClickReorderViewAll() {
        navigator.navigate(
            destination = ReorderTabDestination.route
        )
    }

    fun onFeaturedItemScroll() {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.FeaturedItemScroll
        )
    }

    fun onRewardsCarouselScroll() {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.RewardsCarouselScroll
        )
    }

    fun onCategoryScrolled(categoryIndex: Int, categoryName: String) {
        // Looks the category up by name, so when two categories share a name the first one is
        // used; an unknown name sends nothing. The index is not sent.
        val analyticsMenuItems = _uiState.value.categoriesWrapper.categories
            .find { it.name == categoryName }?.items
            ?.map { it.toFirebaseAnalyticsMenuItem() }

        analyticsMenuItems?.let {
            ordersUseCases.firebaseAnalyticsUseCase(
                gaEvent = FirebaseAnalyticsUseCase.CheckersGAEvent.ViewRegularItemList(
                    categoryName,
                    analyticsMenuItems
                )
            )
        }
    }

    fun onCategoryTabClick(categoryName: String, isExpanding: Boolean) {
        // Logs only in condensed menu mode; an unknown category name is ignored.
        if (_uiState.value.condensedMenu) {
            val category = _uiState.value.categoriesWrapper.categories.find {
                it.name == categoryName
            } ?: return

            ordersUseCases.logCondensedMenuCategoryClickUseCase(category, isExpanding)
        }
    }

    fun requestNotificationPermission(launcher: ActivityResultLauncher<String>) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older
        // versions nothing is launched, so no result event comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launcher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    fun onPermissionResult(isGranted: Boolean) {
        // The result is handed over in its own coroutine, and the sheet is dismissed without
        // waiting for it.
        viewModelScope.launch {
            ordersUseCases.onPermissionResultAction(isGranted)
        }
        dismissNotificationsSheet()
    }

    fun dismissNotificationsSheet() {
        viewModelScope.launch {
            // The sheet is hidden only after the visit has been recorded.
            ordersUseCases.setNotificationsPermissionVisitedUseCase()
            _uiState.update { it.copy(showNotificationPermissions = false) }
        }
    }

    fun onLoyaltyRewardsBannerClick(banner: LoyaltyBanner) {
        when (banner) {
            is LoyaltyBanner.Promotion -> {
                // A promotion sheet takes the banner's title with a fixed single-promotion
                // subtitle.
                _uiState.update { prevState ->
                    prevState.copy(
                        bannerSectionUiState = prevState.bannerSectionUiState.copy(
                            loyaltyPromotionBottomSheetUiState = LoyaltyPromotionsBottomSheetUiState(
                                isVisible = true,
                                title = banner.promotionTitle,
                                subtitle = stringResourceProvider.getString(com.brarilio.calsadex.R.string.rewards_bottomsheet_single_subtitle)
                            )
                        )
                    )
                }
            }

            is LoyaltyBanner.Reward -> {
                clickAnalyticLogger.logClickEvent(
                    clickName = ClickName.LoyaltyBannerClick
                )

                val rewardsQuantity = banner.rewardsQuantity
                // Worked example: a legacy banner with 0 item rewards opens the rewards screen;
                // with 2 it reveals the sheet built during the rewards load.
                if (rewardsQuantity == 0) {
                    // No rewards available: open the rewards screen
                    navigator.navigateAndPopUpToStoreOrder(destination = RewardsDestination.route)
                } else {
                    // Rewards available: show the rewards bottom sheet
                    pageViewAnalyticLogger.logViewPageEvent(
                        viewPageName = ViewPageName.LoyaltyBannerSheetView,
                        storeId = _uiState.value.storeId
                    )

                    // Only the visibility flag changes, so the sheet shows the content built in
                    // awaitAndRenderRewardsState.
                    _uiState.update { prevState ->
                        prevState.copy(
                            bannerSectionUiState = prevState.bannerSectionUiState.copy(
                                loyaltyRewardsBottomSheetUiState = prevState.bannerSectionUiState.loyaltyRewardsBottomSheetUiState.copy(
                                    isVisible = true
                                )
                            )
                        )
                    }
                }
            }

            is LoyaltyBanner.RewardV2 -> {
                // Every V2 click is logged, including actions that then do nothing.
                logRewardBannerClickEvent(banner)
                when (banner.clickToAction) {
                    ClickToActionType.LOGIN_BOTTOM_SHEET -> {
                        // Launched because fetching the sign-in sheet suspends.
                        viewModelScope.launch {
                            showSignInBottomSheet()
                        }
                    }

                    ClickToActionType.GENERAL_BOTTOM_SHEET -> {
                        // The sheet state is built fresh from the banner, replacing any earlier
                        // reward sheet content.
                        val bottomSheetBannerDomain = banner.bottomSheetBannerDomain
                        // A missing expiresAt gives a null expiry.
                        val expiresAtMillis = banner.rewardsBannerV2Domain.expiresAt?.toInstant()?.toEpochMilli()
                        Timber.d("expiresAtMillis: $expiresAtMillis")
                        // The button text is always the fixed secondary action string; the sheet's
                        // own click action, deeplink and reward id are kept for the primary button
                        // handler.
                        val bottomSheetUiState = LoyaltyRewardsBottomSheetUiState(
                            isVisible = true,
                            title = bottomSheetBannerDomain.title,
                            subtitle = bottomSheetBannerDomain.subtitle,
                            headerImageUrl = bottomSheetBannerDomain.imageUrl,
                            buttonText = stringResourceProvider.getString(com.brarilio.calsadex.R.string.reward_tab_bottomsheet_sec_cta_text),
                            body = bottomSheetBannerDomain.body,
                            expiresAtMillis = expiresAtMillis,
                            clickToActionType = bottomSheetBannerDomain.clickToAction,
                            deeplinkUrl = bottomSheetBannerDomain.deeplinkUrl,
                            rewardId = bottomSheetBannerDomain.rewardId
                        )
                        _uiState.update { prevState ->
                            prevState.copy(
                                bannerSectionUiState = prevState.bannerSectionUiState.copy(
                                    loyaltyRewardsBottomSheetUiState = bottomSheetUiState
                                )
                            )
                        }
                        // The view is logged before the content check, so an incomplete sheet is
                        // logged both as viewed and as a render error.
                        logRewardBannerBottomSheetViewEvent(banner)

                        // Report a bottom sheet that is missing content it needs to render
                        if (bottomSheetBannerDomain.title.isEmpty() ||
                            bottomSheetBannerDomain.body.isEmpty() ||
                            bottomSheetBannerDomain.imageUrl.isEmpty()
                        ) {
                            logRewardsCarouselBottomSheetRenderError(banner)
                        }
                    }

                    else -> Unit
                }
            }
        }
    }


    private fun logRewardBannerBottomSheetViewEvent(banner: LoyaltyBanner) {
        viewComponentAnalyticLogger.logViewComponentEvent(
            ViewComponentName.RewardsCarousel,
            ComponentType.RewardsBottomSheet,
            ViewTypeName.Load,
            mapOf(
                "reward" to banner.toString(),
            ),
        )
    }

    private fun logRewardBannerClickEvent(banner: LoyaltyBanner) {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.RewardBannerClick,
            additionalProperties = mapOf(
                "reward" to banner.toString(),
            ),
        )
    }

    /**
     * Only the visibility flag is turned off, so reopening a legacy reward sheet shows the same
     * content again.
     */
    fun onLoyaltyRewardsBottomSheetDismiss() {
        clickAnalyticLogger.logClickEvent(clickName = ClickName.LoyaltyBannerClosedSheetClick)
        _uiState.update {
            it.copy(
                bannerSectionUiState = it.bannerSectionUiState.copy(
                    loyaltyRewardsBottomSheetUiState =
                    it.bannerSectionUiState.loyaltyRewardsBottomSheetUiState.copy(
                        isVisible = false,
                    ),
                ),
            )
        }
    }

    /**
     * Turned off the feature flag, both DEEPLINK_NAVIGATE and NAVIGATE_TO_STORE_PAGE ask the menu
     * to scroll to the category tabs, and other actions only close the sheet. Turned on,
     * DEEPLINK_NAVIGATE with a URL builds and follows a deeplink, and without a URL it scrolls.
     */
    fun onLoyaltyRewardsBottomSheetPrimaryButtonClick(
        clickToActionType: ClickToActionType,
    ) {
        // Logged with the same click name as closing the sheet, plus the action as cta.
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.LoyaltyBannerClosedSheetClick,
            additionalProperties = mapOf(
                "cta" to clickToActionType.toString(),
            ),
        )

        // Read before the sheet is hidden, so the title, body, reward id and deeplink of the sheet
        // the user saw stay available below.
        val currentLoyaltyRewardsBottomSheetUiState =
            _uiState.value.bannerSectionUiState.loyaltyRewardsBottomSheetUiState

        _uiState.update {
            it.copy(
                bannerSectionUiState = it.bannerSectionUiState.copy(
                    loyaltyRewardsBottomSheetUiState =
                    currentLoyaltyRewardsBottomSheetUiState.copy(
                        isVisible = false,
                    ),
                ),
            )
        }

        val featureEnabled =
            dynamicValues.getValue(StorefrontDv.OrderExperience.sfGrowthAppRewardsDeeplinkActiveBanner)
        if (featureEnabled && clickToActionType == ClickToActionType.DEEPLINK_NAVIGATE) {
            val baseUrl = currentLoyaltyRewardsBottomSheetUiState.deeplinkUrl
            if (baseUrl != null) {
                // The body with its expiration prefix stripped becomes the incentive description;
                // a null result becomes an empty string.
                val incentiveDescription = currentLoyaltyRewardsBottomSheetUiState.body.stripExpirationPrefix().orEmpty()
                val path = sduiDeeplinkHandler.parseNavigationPath(baseUrl)
                // A missing or non-numeric incentive_expiration parameter gives no expiry, so the
                // URL is kept as it is.
                val expirationEpochSeconds = path.queryParameters["incentive_expiration"]?.toLongOrNull()
                val enrichedExpirationMs = expirationEpochSeconds?.enrichExpirationMillis()

                // The incentive is recorded as applied in its own coroutine, alongside the
                // navigation below, with a blank description sent as null.
                viewModelScope.launch {
                    ordersUseCases.manageIncentiveByLifecycleEventUseCase(
                        IncentiveLifecycleEvent.Applied(
                            incentiveName = currentLoyaltyRewardsBottomSheetUiState.title,
                            incentiveId = currentLoyaltyRewardsBottomSheetUiState.rewardId.orEmpty(),
                            incentiveType = IncentiveType.NO_ITEM_SPECIFIC,
                            alwaysShowBanner = true,
                            description = incentiveDescription.ifBlank { null },
                            expirationMillis = enrichedExpirationMs,
                        ),
                    )
                }

                // URLEncoder uses form encoding, so spaces become plus signs in the query value.
                val encodedDescription =
                    URLEncoder.encode(incentiveDescription, "UTF-8")
                val urlWithExpiration = if (enrichedExpirationMs != null) {
                    // Worked example: x=5&incentive_expiration=42 becomes
                    // x=5&incentive_expiration=E, where E is the enriched millisecond value; only
                    // digits after the key are replaced.
                    baseUrl.replace(Regex("incentive_expiration=\\d+"), "incentive_expiration=$enrichedExpirationMs")
                } else {
                    baseUrl
                }
                // Worked example: store_order?x=1 gets &always_show_banner=true, and a path with
                // no question mark gets ?always_show_banner=true.
                val separator = if ("?" in urlWithExpiration) "&" else "?"
                val deepLinkUrl = buildString {
                    append(urlWithExpiration)
                    append("${separator}always_show_banner=true")
                    if (incentiveDescription.isNotBlank()) {
                        append("&incentive_description=")
                        append(encodedDescription)
                    }
                }
                // Goes through the same handler as SDUI deeplink taps, so the route decides what
                // happens.
                handleDeepLinkNavigateAction(
                    DeepLinkNavigateAction(
                        type = "cx.common.deep_link_navigate",
                        data = DeepLinkNavigateActionData(
                            path = deepLinkUrl,
                        ),
                    ),
                )
            } else {
                // The current time serves as the event value, so a repeated tap produces a new
                // value and triggers the scroll again; clearScrollToCategoryTabsEvent resets it
                // once consumed.
                val resetTime = System.currentTimeMillis()
                _uiState.update {
                    it.copy(
                        scrollToCategoryTabsEvent = resetTime,
                    )
                }
            }
        } else if (
            clickToActionType == ClickToActionType.NAVIGATE_TO_STORE_PAGE ||
            clickToActionType == ClickToActionType.DEEPLINK_NAVIGATE
        ) {
            val resetTime = System.currentTimeMillis()
            _uiState.update {
                it.copy(
                    scrollToCategoryTabsEvent = resetTime,
                )
            }
        }
    }

    fun clearScrollToCategoryTabsEvent() {
        // Called once the screen has handled the scroll, so the same value does not trigger it
        // again.
        _uiState.update {
            it.copy(scrollToCategoryTabsEvent = null)
        }
    }

    fun clearExpiredRewardToastEvent() {
        _uiState.update {
            it.copy(expiredRewardToastEvent = null)
        }
    }

    fun onLoyaltyPromotionsBottomSheetDismiss() {
        // Only visibility changes, so the title and subtitle stay until the next promotion click.
        _uiState.update {
            it.copy(
                bannerSectionUiState = it.bannerSectionUiState.copy(
                    loyaltyPromotionBottomSheetUiState =
                    it.bannerSectionUiState.loyaltyPromotionBottomSheetUiState.copy(
                        isVisible = false,
                    ),
                ),
            )
        }
    }

    /**
     * A success with a page gives a Success state whose components come from the landing group, or
     * else from the first fallback group present in order. A page with none of these groups still
     * counts as Success with no components, so awaitAndRenderRewardsState shows the rewards
     * banners. A failure, or a success without a page, gives an Error state.
     */
    private fun createSduiCarouselUiState(
        pageOutcome: Outcome<MosaicPage?>,
        landingGroupName: String,
        vararg fallbackGroupNames: String,
    ): SduiCarouselUiState =
        pageOutcome.let { outcome ->
            SduiCarouselUiState(
                loadingIndicatorState = LoadingIndicatorState.Loading,
            )
                .let { sduiCarouselUiStateLoading ->
                    when (outcome) {
                        is Outcome.Success -> {
                            // Worked example: a page with groups main and promo, landing
                            // home_rewards_carousel and fallback main, yields main's components,
                            // and the page is kept either way.
                            outcome.result?.let { page ->
                                sduiCarouselUiStateLoading.copy(
                                    loadingIndicatorState = LoadingIndicatorState.Success,
                                    page = page,
                                    components = sequenceOf(landingGroupName)
                                        .plus(fallbackGroupNames.asSequence())
                                        .mapNotNull { groupName ->
                                            page.groups.firstOrNull { group -> group.name == groupName }
                                        }
                                        .firstOrNull()?.components.orEmpty(),
                                )
                            } ?: sduiCarouselUiStateLoading
                        }
                        else -> sduiCarouselUiStateLoading
                    }
                }.let { sduiCarouselUiState ->
                    if (outcome.getOrNull() != null && outcome !is Outcome.Failure) {
                        // Only a success with a page passes through; each of the two other cases
                        // logs and returns a fresh Error state.
                        sduiCarouselUiState
                    } else {
                        when (outcome) {
                            is Outcome.Failure -> {
                                Timber.e(outcome.error, "[Carousel] Failed to load %s carousel SDUI.", landingGroupName)
                                SduiCarouselUiState(loadingIndicatorState = LoadingIndicatorState.Error)
                            }

                            is Outcome.Success -> {
                                Timber.e(outcome.throwable, "[Carousel] Failed to load %s carousel SDUI.", landingGroupName)
                                SduiCarouselUiState(loadingIndicatorState = LoadingIndicatorState.Error)
                            }
                        }
                    }
                }
        }

    // ------------------------------------------------------------------------
    // SDUI bottom sheet helpers
    // ------------------------------------------------------------------------

    fun openRewardEligibleMenuBottomSheet() {
        // Opens the sheet on the carousel page whose group decided showRewardEligibleMenuLink.
        _uiState.update {
            it.copy(
                sduiBottomSheetUiState = it.sduiBottomSheetUiState.copy(
                    isVisible = true,
                    groupName = "reward_eligible_menu",
                    page = it.sduiCarouselUiState.page,
                ),
            )
        }
    }

    fun dismissSduiBottomSheet() {
        // Clears the group and the page as well, so a later open always sets its own.
        _uiState.update {
            it.copy(
                sduiBottomSheetUiState = it.sduiBottomSheetUiState.copy(
                    isVisible = false,
                    groupName = null,
                    page = null,
                ),
            )
        }
    }

    private fun resolveBottomModalPage(
        groupName: String,
        currentState: OrdersUiState,
    ): MosaicPage? {
        // The learn-more group always comes from the bootstrap page and does not fall through to
        // the carousels, so it is null until the bootstrap page has loaded.
        if (groupName == "learn_more_sheet") {
            return sduiBootstrapPage
        }

        // The pages are tried in order, promo carousel, rewards carousel, bootstrap, and the first
        // page that holds the group is used.
        val candidates = sequenceOf(
            currentState.promoCarouselUiState.page,
            currentState.sduiCarouselUiState.page,
            sduiBootstrapPage,
        )

        return candidates
            .firstOrNull { page ->
                page != null && page.containsBottomModalGroup(groupName)
            }
    }

    /**
     * Handles SDUI actions dispatched from Lego components
     */
    internal fun handleSduiAction(mosaicAction: MosaicAction) {
        val action = mosaicAction.action
        Timber.d("[SDUI Action] Received action type: ${action.type}, action class: ${action::class.simpleName}")

        when (action) {
            is LoadBottomModalAction -> {
                Timber.d("[SDUI Action] Handling LoadBottomModalAction with groupName: ${action.data.groupName}")
                // Load and dismiss run in their own coroutines, after the current renderer
                // callback returns.
                viewModelScope.launch {
                    loadBottomModal(action)
                }
            }
            is DismissBottomModalAction -> {
                Timber.d("[SDUI Action] Handling DismissBottomModalAction")
                viewModelScope.launch {
                    dismissBottomModal(action)
                }
            }
            is RedeemInStoreRewardAction -> {
                Timber.d("[SDUI Action] Handling RedeemInStoreRewardAction with rewardQrId: ${action.data.rewardQrId}")
                viewModelScope.launch {
                    // A success with a page replaces any open sheet with the scan_in_restaurant
                    // group on that page; a success without one, or a failure, is only logged and
                    // leaves the sheet as it is.
                    when (val result = ordersUseCases.getSduiRedeemInStoreRewardUseCase(
                        rewardQrId = action.data.rewardQrId,
                        integrationId = action.data.integrationId
                    )) {
                        is Outcome.Success -> {
                            val updatedBottomSheet = result.result
                            if (updatedBottomSheet != null) {
                                Timber.d("[SDUI Action] RedeemInStoreReward success, updating bottom sheet with override page")
                                _uiState.update { state ->
                                    state.copy(
                                        sduiBottomSheetUiState = SduiBottomSheetUiState(
                                            isVisible = true,
                                            groupName = "scan_in_restaurant",
                                            page = updatedBottomSheet
                                        )
                                    )
                                }
                            } else {
                                Timber.e(result.throwable, "[SDUI Action] RedeemInStoreReward failed")
                            }
                        }
                        is Outcome.Failure -> {
                            Timber.e(result.error, "[SDUI Action] RedeemInStoreReward failed")
                        }
                    }
                }
            }
            is DeepLinkNavigateAction -> {
                Timber.d("[SDUI Action] Handling DeepLinkNavigateAction")
                viewModelScope.launch {
                    // The sheet is hidden before routing, so the store item and store order
                    // branches then see it as closed and skip their delay.
                    dismissSduiBottomSheet()
                    handleDeepLinkNavigateAction(action)
                }
            }
            // Handle BasicLoggingAction
            is BasicLoggingAction -> {
                // Logging actions are passed to the mosaic logger without touching the state.
                mosaicAnalyticLogger.handleBasicLoggingAction(action)
            }

            else -> {
                Timber.w("[SDUI Action] Unhandled action type: ${action.type}, class: ${action::class.simpleName}")
            }
        }
    }

    fun onStoreStatusBottomSheetDismissed() {
        viewModelScope.launch {
            // The shown flag is stored only on dismissal, so the sheet comes back on every load
            // until the user dismisses it.
            ordersUseCases.setHasStoreStatusBottomSheetShownUseCase()
        }
    }

    fun onStoreStatusBottomSheetGotItClick() {
        // Only logs the click.
        clickAnalyticLogger.logClickEvent(ClickName.OrderingClosedSheetClick)
    }

    private fun showStoreStatusBottomSheet(
        storeOpenStatus: StorefrontStatus?,
        isOrdersLoading: Boolean,
        hasStoreStatusBottomSheetShown: Boolean
    ): Boolean {
        // Worked example: CLOSED with no earlier showing gives true; PAUSED and OPEN never show
        // it, and an unknown status gives false.
        return (storeOpenStatus == StorefrontStatus.DEACTIVATED ||
                storeOpenStatus == StorefrontStatus.CLOSED ||
                storeOpenStatus == StorefrontStatus.INACTIVE) &&
                !isOrdersLoading &&
                !hasStoreStatusBottomSheetShown
    }

    private fun shouldShowRewardsBanner(metadata: MetadataDomain?): Boolean {
        // Without metadata there is no banner, whatever the flag says.
        return if (metadata == null) {
            false
        } else {
            dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidLoyaltyMerchEnabled)
        }
    }

    private suspend fun resolveRewardPillState(
        metadata: MetadataDomain?,
        user: UserDomain,
    ): RewardPillSectionModel.RewardPillUiState {
        val rewardPillConfig = metadata?.uiVariationsConfigDomain?.homeRewardPill
        // A failed authentication check hides the pill.
        val isUserAuthenticated = ordersUseCases.isUserAuthenticatedUseCase().getOrNull() ?: false

        return if (rewardPillConfig != null && rewardPillConfig.enabled && isUserAuthenticated) {
            // The points come from the user read at the start of the load, so they do not change
            // until the next load.
            RewardPillSectionModel.RewardPillUiState(
                isVisible = true,
                loyaltyPoints = user.loyaltyPoints,
                iconUrl = rewardPillConfig.iconUrl
            )
        } else {
            RewardPillSectionModel.RewardPillUiState()
        }
    }

    // The use case is queried even when the dynamic value is off
    private suspend fun isSingleStoreMode(): Boolean =
        dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidSingleStoreModeEnabled) and
                (ordersUseCases.getSingleStoreModeUseCase().getOrNull() == true)

    private suspend fun showEditButton(): Boolean {
        // Pickup always shows the button; otherwise it is hidden only in single store mode. The
        // type comes from the user record rather than from the preferences.
        val fulfillmentType = ordersUseCases.getUserUseCase().getOrNull()?.fulfillmentType
        return if (fulfillmentType == FulfillmentType.PICKUP) true else !isSingleStoreMode()
    }

    private fun logOrderStartEvent() {
        // Reads back from the state, so it must run after the success update.
        ordersUseCases.firebaseAnalyticsUseCase(
            FirebaseAnalyticsUseCase.CheckersGAEvent.OrderStart(
                fulfillmentMethod = uiState.value.fulfillmentType.name.lowercase(),
                storeId = uiState.value.storeId,
                merchantName = uiState.value.headerDetails.headerTitleText
            )
        )
    }

    private suspend fun showSignInBottomSheet() {
        // The sheet content is fetched each time before the sheet is shown, and the view is logged
        // after.
        val sheetUiModel = ordersUseCases.getSignIntoRewardsBottomSheetUseCase()
        _uiState.update {
            it.copy(
                signInSectionUiState = it.signInSectionUiState.copy(
                    displaySignInBottomSheet = true,
                    signIntoRewardsBottomSheetUiState = sheetUiModel,
                )
            )
        }
        pageViewAnalyticLogger.logViewPageEvent(ViewPageName.SignInRewardsSheet)
    }

    fun onDismissSignInBottomSheet() {
        // Hides the sheet but keeps its content model.
        _uiState.update { it.copy(signInSectionUiState = it.signInSectionUiState.copy(displaySignInBottomSheet = false)) }
    }

    fun onClickRewardsSignIn() {
        // Logs, hides the sheet, then opens the login web view with the store order route.
        clickAnalyticLogger.logClickEvent(ClickName.SignInRewardClick)
        onDismissSignInBottomSheet()
        navigator.navigate(LoginWebViewDestination.getRouteWithSpecifiedArguments(StoreOrderDestination.route))
    }

    fun onClickSignUp() {
        // Navigate to the WebView sign-up flow
        clickAnalyticLogger.logClickEvent(ClickName.LoginOrSignUpClick)
        // Same as sign-in, but asks the web view for the SignUp action.
        onDismissSignInBottomSheet()
        navigator.navigate(
            LoginWebViewDestination.getRouteWithSpecifiedArguments(
                StoreOrderDestination.route,
                LoginWebViewDestination.Action.SignUp
            )
        )
    }

    fun onClickLearnMore() {
        // Hides the sign-in sheet before opening the learn-more page.
        onDismissSignInBottomSheet()
        navigator.navigate(LearnMoreDestination.getRouteWithSpecifiedArguments(StoreOrderDestination.route))
    }

    /**
     * Handles DeepLinkNavigateAction clicks from SDUI components
     */
    internal fun handleDeepLinkNavigateAction(action: DeepLinkNavigateAction) {
        val fullPath = action.data.path
        Timber.d("[SDUI Navigation] Received deeplink action with path: $fullPath")

        // Parse the deeplink using the reusable handler
        val parsedPath = sduiDeeplinkHandler.parseNavigationPath(fullPath)
        val route = parsedPath.route
        val queryParams = parsedPath.queryParameters

        Timber.d("[SDUI Navigation] Parsed route: $route, queryParams: $queryParams")

        // Only the route decides the branch; the query parameters are passed to the branch that
        // needs them.
        when (route) {
            QrCodeDestination.route -> {
                Timber.d("[SDUI Navigation] Handling QR code navigation")
                viewModelScope.launch {
                    // Metadata is fetched again at click time, and a null result counts as QR
                    // disabled.
                    val metadata = ordersUseCases.getAppMetadataUseCase().getOrNull()
                    if (metadata?.qrCodeEnabled == true) {
                        Timber.d("[SDUI Navigation] QR code is enabled, navigating to scan tab")
                        navigator.navigateAndPopUpToStoreOrder(QrCodeDestination.route)
                    } else {
                        Timber.w("[SDUI Navigation] QR code is not enabled, ignoring navigation")
                    }
                }
            }

            StoreItemDestination.route -> {
                viewModelScope.launch {
                    Timber.d("[SDUI Navigation] Handling store item navigation")
                    // dismiss bottom sheet if it's visible before navigating to the store item page
                    if(_uiState.value.sduiBottomSheetUiState.isVisible) {
                        Timber.d("[SDUI Navigation] Dismissing bottom sheet before navigation")
                        dismissSduiBottomSheet()
                        // Small delay to ensure bottom sheet dismissal completes
                        delay(200)
                    }
                    // Runs after the sheet has closed, or immediately when no sheet was open.
                    handleStoreItemNavigation(queryParams)
                }
            }

            StoreOrderDestination.route -> {
                viewModelScope.launch {
                    Timber.d("[SDUI Navigation] Handling store order navigation")

                    // dismiss bottom sheet if it's visible before scrolling to category tabs
                    if (_uiState.value.sduiBottomSheetUiState.isVisible) {
                        Timber.d("[SDUI Navigation] Dismissing bottom sheet before scrolling to category tabs")
                        dismissSduiBottomSheet()
                        // Small delay to ensure bottom sheet dismissal completes
                        delay(200)
                    }

                    // Parse and commit incentive if present in deeplink
                    val incentiveId = queryParams["incentive_id"] ?: ""
                    // Worked example: incentive_id r1 with incentive_name Fries commits an
                    // incentive of type NO_ITEM_SPECIFIC; the incentive_type parameter appears
                    // only in the log.
                    val incentiveType = queryParams["incentive_type"] ?: ""
                    val incentiveName = queryParams["incentive_name"] ?: ""
                    // Only the exact text true turns the banner flag on.
                    val alwaysShowBanner = queryParams["always_show_banner"] == "true"
                    val description = queryParams["incentive_description"]
                    // A non-numeric expiration is dropped, so the incentive is committed without
                    // an expiry.
                    val expirationTimestamp = queryParams["incentive_expiration"]?.toLongOrNull()

                    // Commit incentive to repository if we have sufficient data
                    if (incentiveId.isNotBlank() && incentiveName.isNotBlank()) {
                        Timber.d("[SDUI Navigation] Committing incentive to repository - id: $incentiveId, type: $incentiveType, name: $incentiveName")

                        val lifeCycleEvent = IncentiveLifecycleEvent.Applied(
                            incentiveName = incentiveName,
                            incentiveId = incentiveId,
                            incentiveType = IncentiveType.NO_ITEM_SPECIFIC,
                            alwaysShowBanner = alwaysShowBanner,
                            description = description,
                            expirationMillis = expirationTimestamp?.enrichExpirationMillis()
                        )

                        // Awaited before the banner refresh below, so the refresh sees the
                        // committed incentive.
                        ordersUseCases.manageIncentiveByLifecycleEventUseCase(lifeCycleEvent)
                    }

                    // Refresh banner to show the committed incentive
                    refreshRewardBannerTitle()

                    // toBooleanStrictOrNull accepts only true and false in lowercase; for example,
                    // TRUE gives null and so no scroll.
                    val shouldScrollToCategoryTab =
                        queryParams["scrollToCategoryTabs"]?.toBooleanStrictOrNull() ?: false
                    if (shouldScrollToCategoryTab) {
                        Timber.d("[SDUI Navigation] Triggering scroll to category tabs")
                        _uiState.update {
                            it.copy(
                                scrollToCategoryTabsEvent = System.currentTimeMillis()
                            )
                        }
                    }

                    // Handle toastMessage from deeplink - show application confirmation toast
                    val toastMessage = queryParams["toastMessage"]?.trim().orEmpty()
                    // The value was trimmed first, so a whitespace-only toastMessage shows no
                    // toast.
                    // The deeplink's message is the whole toast, not a promo name to wrap.
                    if (toastMessage.isNotBlank()) {
                        _uiState.update { it.copy(appliedAtCheckoutToastMessage = toastMessage) }
                    }

                    // Handle promoCode from deeplink
                    val promoCode = queryParams["promoCode"]?.trim().orEmpty()
                    if (promoCode.isNotBlank()) {
                        // Recorded with an empty second argument and no toast of its own; a
                        // toastMessage parameter supplies any confirmation.
                        ordersUseCases.recordAppliedPromoCodeUseCase(promoCode, "")
                    }
                    
                }
            }

            // valueOf throws for a name that matches no Action constant, runCatching turns that
            // into null, and SignIn is used.
            LoginWebViewDestination.route -> {
                // Parse action from query params, default to SignIn
                val action = queryParams["action"]
                    ?.let { runCatching { LoginWebViewDestination.Action.valueOf(it) }.getOrNull() }
                    ?: LoginWebViewDestination.Action.SignIn
                
                Timber.d("[SDUI Navigation] Navigating to login web view, action: $action")
                
                navigator.navigate(
                    LoginWebViewDestination.getRouteWithSpecifiedArguments(
                        StoreOrderDestination.route,
                        action
                    )
                )
            }

            else -> {
                // Unknown routes are logged and ignored.
                Timber.w("[SDUI Navigation] Unhandled route: $route (original path: $fullPath)")
            }
        }
    }


    private fun <T : Throwable> Throwable.rethrow(): Nothing = throw this

    /**
     * Bundles the five requests with the experiment result, so initializeState can publish the
     * experiment at once and await the rest later. The two carousel requests keep their Outcome so
     * that a failure can become an Error carousel; the others have already reduced failure to
     * null.
     */
    internal data class RewardsAndSduiDeferreds(
        val sduiCarouselDeferred: Deferred<Outcome<MosaicPage?>>,
        val promoCarouselDeferred: Deferred<Outcome<MosaicPage?>>,
        val sduiBootstrapDeferred: Deferred<MosaicPage?>,
        val loyaltyRewardsDeferred: Deferred<LoyaltyRewardsDomain?>,
        val rewardV2BannersDeferred: Deferred<LoyaltyRewardsV2Domain?>,
        val rewardExperimentResult: RewardLayoutExperimentResult,
    )

    /**
     * When the use case builds no route, nothing happens beyond the log.
     */
    private suspend fun handleStoreItemNavigation(queryParams: Map<String, String>) {
        Timber.d("[Store Item Navigation] Starting with queryParams: $queryParams")

        // Build the store item route from the deeplink query parameters
        val buildRoute = ordersUseCases.buildStoreItemRouteFromDeeplinkUseCase(
            queryParams,
            AddToCartOrigin.MenuItem
        )

        if (buildRoute != null) {
            navigator.navigate(buildRoute)
            Timber.d("[Store Item Navigation] Navigation command issued successfully")
        }
    }

    /**
     * The promo carousel page is built for the store's menu, so it waits for the menu; without a
     * menu there is no page to ask for.
     */
    private suspend fun fetchCondensedMenu(
        menuDeferred: Deferred<Outcome<MenuDomain>>?,
        preferredStoreId: String,
        fulfillmentType: FulfillmentType,
    ): Outcome<MosaicPage?> {
        // Worked example: a failed menu or a null deferred returns Success of null, which
        // createSduiCarouselUiState turns into an Error carousel without a request.
        val menuId = menuDeferred?.await()?.getOrNull()?.id ?: return Outcome.Success(null)
        return ordersUseCases.getSduiCondensedMenuUseCase(preferredStoreId, menuId, fulfillmentType)
    }

    /**
     * Loyalty rewards are asked for only where the rewards banner may show; a failed request
     * counts as no rewards.
     */
    private suspend fun fetchLoyaltyRewards(
        metadataDeferred: Deferred<MetadataDomain?>,
        preferredStoreId: String,
    ): LoyaltyRewardsDomain? {
        // Waits for the metadata; without it, or with the flag off, no rewards request is made.
        if (!shouldShowRewardsBanner(metadataDeferred.await())) return null
        return ordersUseCases.getLoyaltyRewardsUseCase(preferredStoreId).getOrNull()
    }

    /**
     * Only a delivery to a known address can be out of range. A failed check leaves ordering open
     * rather than blocking it.
     */
    private suspend fun checkAddressOutOfRange(fulfillmentType: FulfillmentType) {
        val address = _uiState.value.addressDomain
        // Worked example: pickup gives false with no request; delivery with an address gives true
        // only when the check explicitly returns true.
        val isOutOfRange = fulfillmentType == FulfillmentType.DELIVERY &&
            !isMissingDeliveryAddress(fulfillmentType, address) &&
            ordersUseCases.isAddressOutOfRangeUseCase(address, _uiState.value.storeId).getOrNull() == true
        _uiState.update { it.copy(isAddressOutOfRange = isOutOfRange) }
    }

    /**
     * Refreshes the recent-order card until stopPollingOrderHistory cancels the job. A failed
     * lookup keeps the card as it was.
     */
    private suspend fun pollOrderHistory() {
        // Only cancellation ends the loop, and delay is where it takes effect. The first lookup
        // runs at once, and later ones every 30 seconds.
        while (true) {
            when (val outcome = getOrderHistoryDetails()) {
                is Outcome.Success -> _uiState.update { it.copy(mostRecentOrder = outcome.result) }
                is Outcome.Failure -> Timber.w(outcome.error, "Order history polling failed")
            }
            delay(ORDER_HISTORY_POLL_INTERVAL_MS)
        }
    }

    /**
     * Opens the sheet on the first loaded page that holds the group; a group that no page holds is
     * only logged.
     */
    private fun loadBottomModal(action: LoadBottomModalAction) {
        val groupName = action.data.groupName
        // Lookup uses the state at the time of the action, so carousel pages loaded later are not
        // seen by it.
        val page = resolveBottomModalPage(groupName, _uiState.value)
        if (page == null) {
            Timber.w("[SDUI Action] No loaded page holds bottom modal group %s", groupName)
            return
        }
        _uiState.update {
            // Replaces the whole sheet state, so any other open SDUI sheet is replaced by this
            // group.
            it.copy(sduiBottomSheetUiState = SduiBottomSheetUiState(isVisible = true, groupName = groupName, page = page))
        }
    }

    /** The action carries no data: it closes whichever SDUI sheet is open. */
    private fun dismissBottomModal(action: DismissBottomModalAction) {
        Timber.d("[SDUI Action] Dismissing bottom modal for %s", action.type)
        dismissSduiBottomSheet()
    }
}

/** How often the recent-order card is refreshed while the menu is in the foreground. */
private const val ORDER_HISTORY_POLL_INTERVAL_MS = 30_000L

/** What the menu screen reports to [OrdersViewModel.onEvent]. */
sealed interface OrdersEvent {
    data object OnExpiredRewardToastDismissed : OrdersEvent
    /**
     * Sent with the result of the system permission request.
     */
    data class NotificationsPermissionResult(val isGranted: Boolean) : OrdersEvent
    data class OnChangeFulfillmentType(val fulfillmentType: FulfillmentType) : OrdersEvent
    data object OnClickHeaderTitle : OrdersEvent
    data object OnClickChangeStore : OrdersEvent
    data object OnClickScheduleOnline : OrdersEvent
    data object OnClickViewOrder : OrdersEvent
    data object OnRewardPillClicked : OrdersEvent
    data class OnReorderItemClick(val reorderItem: ReorderItemUiModel) : OrdersEvent
    data object OnReorderListScroll : OrdersEvent
    data object OnViewAllReorderItems : OrdersEvent
    data class OnLoyaltyRewardsBannerClick(val banner: LoyaltyBanner) : OrdersEvent
    data object OnDismissLoyaltyRewardsBottomSheet : OrdersEvent
    data object OnDismissLoyaltyPromotionBottomSheet : OrdersEvent
    data object OnRewardsCarouselScroll : OrdersEvent
    data class OnFeaturedItemClick(val featuredItem: FeaturedItemDomain) : OrdersEvent
    data object OnFeaturedItemListScroll : OrdersEvent
    data class OnClickItem(val categoryId: String, val menuItem: MenuItemDomain) : OrdersEvent
    data class OnClickQuickAdd(val categoryId: String, val menuItem: MenuItemDomain) : OrdersEvent
    /**
     * Carries the category id and its list index; onEvent looks the name up from the id.
     */
    data class OnCategoryScrolledIntoFocus(val categoryId: String, val index: Int) : OrdersEvent

    /** [isExpanding] is true when the tap opens a condensed-menu category rather than closing it. */
    data class OnCategoryTabClicked(val categoryName: String, val isExpanding: Boolean) : OrdersEvent
    data object OnScrollToCategoryTabsEventConsumed : OrdersEvent
    data class OnHomePageCarouselCardClick(val card: HomePageCarouselCardUiState) : OrdersEvent
    data object OnClickRewardEligibleMenu : OrdersEvent
    data object OnDismissSignInBottomSheet : OrdersEvent
    data object OnClickRewardsSignIn : OrdersEvent
    data object OnClickSignUp : OrdersEvent
    data object OnLearnMoreClick : OrdersEvent
    data object OnClickCancel : OrdersEvent
    data object OnClickEditDeliveryAddress : OrdersEvent
    data object OnNotificationsSheetDismissedManually : OrdersEvent
    /**
     * Triggers a closest-store lookup for the current address and a reload when one is found.
     */
    data object ChangeAndStartNewOrder : OrdersEvent
    data object OnStoreStatusBottomSheetDismissed : OrdersEvent
    data object OnStoreStatusBottomSheetGotItClick : OrdersEvent
    data object OnDismissSduiBottomSheet : OrdersEvent
    /**
     * Carries the whole current text, not a single change.
     */
    data class OnPromoCodeChanged(val text: String) : OrdersEvent
    data object OnPromoCodeSubmit : OrdersEvent
    data object OnTapToSaveToastDismissed : OrdersEvent
}
