/*
 * Keeps the cart screen's state in one StateFlow that initializeState fills in order: the user's
 * store and fulfillment type pick the address shown, the incentive and the rewards page fill the
 * banner and carousel, and the cart is read last. The first cart read and each quantity edit pass
 * the repository's outcome to showCart, which builds the rows, the subtotal or the error. Checkout
 * asks whether the user is signed in and opens the sign-in sheet for a guest; each of the sheet's
 * buttons closes the sheet before navigating. Two SDUI coordinators, built with this view model,
 * expose renderers for the rewards components, and both are cleared in onCleared.
 */
package com.brarilio.calsadex.features.cart.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.android.sdui.actions.component.DeepLinkNavigateAction
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.core.usecase.GetSignIntoRewardsBottomSheetUseCase
import com.brarilio.calsadex.features.cart.model.CartItemUiModel
import com.brarilio.calsadex.features.cart.model.CartLoyaltyBannerState
import com.brarilio.calsadex.features.cart.model.CartLoyaltyCarouselState
import com.brarilio.calsadex.features.cart.model.CartUiError
import com.brarilio.calsadex.features.cart.model.CartUiErrorCode
import com.brarilio.calsadex.features.cart.model.CartUiState
import com.brarilio.calsadex.features.lwdd.usecase.StartLwDDDeeplinkUseCase
import com.brarilio.calsadex.features.order.usecase.GetSduiRewardUseCase
import com.brarilio.calsadex.features.order.usecase.GetSelectedAddressUseCase
import com.brarilio.calsadex.sdui.SduiRendererCoordinator
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.cart.CartDomain
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.domain.repositorycontract.StoreRepository
import com.calsadex.domain.usecase.reward.GetIncentiveBannerUseCase
import com.calsadex.domain.usecase.reward.IncentiveBannerContext
import com.calsadex.domain.usecase.reward.IncentiveBannerResult
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import com.calsadex.domain.usecase.user.GetUserUseCase
import com.calsadex.domain.usecase.user.IsUserAuthenticatedUseCase
import com.calsadex.lib.navigation.AddToCartOrigin
import com.calsadex.lib.navigation.CheckoutDestination
import com.calsadex.lib.navigation.LearnMoreDestination
import com.calsadex.lib.navigation.LocationPickerDestination
import com.calsadex.lib.navigation.LoginWebViewDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.OrderCartScreenDestination
import com.calsadex.lib.navigation.StoreItemDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.navigation.StorePickerDestination
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The cart: its lines with their quantities, the subtotal, where the order goes, and the way to
 * checkout (through the sign-in sheet for a guest).
 */
@HiltViewModel
class OrderCartViewModel @Inject constructor(
    private val cartRepository: CartRepository,
    private val storeRepository: StoreRepository,
    private val getUserUseCase: GetUserUseCase,
    private val getSelectedAddressUseCase: GetSelectedAddressUseCase,
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
    private val getIncentiveBannerUseCase: GetIncentiveBannerUseCase,
    private val getSduiRewardUseCase: GetSduiRewardUseCase,
    private val getSignIntoRewardsBottomSheetUseCase: GetSignIntoRewardsBottomSheetUseCase,
    private val startLwDDDeeplinkUseCase: StartLwDDDeeplinkUseCase,
    private val sduiDeeplinkHandler: StorefrontSDUIDeeplinkHandlerUseCase,
    private val navigator: Navigator,
) : ViewModel() {

    /**
     * Every change goes through update with copy, so coroutines launched by different taps each
     * change only their own fields and do not overwrite one another.
     */
    private val _uiState = MutableStateFlow(CartUiState())
    val uiState: StateFlow<CartUiState> = _uiState.asStateFlow()

    /**
     * Each coordinator gets this view model and a label of its own; onCleared clears them.
     */
    private val bannerSduiCoordinator = SduiRendererCoordinator(BannerSduiCoordinator(this), "CartBanner")
    private val carouselSduiCoordinator = SduiRendererCoordinator(CarouselSduiCoordinator(this), "CartCarousel")

    /**
     * These getters read the coordinator on each access, so the screen gets whatever renderer the
     * coordinator holds at that moment, or null.
     */
    val bannerSduiRenderer: MosaicComposeRenderer? get() = bannerSduiCoordinator.renderer
    val carouselSduiRenderer: MosaicComposeRenderer? get() = carouselSduiCoordinator.renderer

    // The line's store is needed to write a changed quantity back.
    private var storeId: String = ""

    /**
     * The coordinators were handed this view model, so they are cleared here along with it.
     */
    override fun onCleared() {
        super.onCleared()
        bannerSduiCoordinator.clear()
        carouselSduiCoordinator.clear()
    }

    /**
     * This is suspending, and callers launch it. Loading is set and any error is cleared first, so
     * a retry hides the old error sheet. storeId is kept for later quantity writes; if the user
     * can't be read it stays empty.
     */
    suspend fun initializeState() {
        _uiState.update { it.copy(loading = true, error = null) }
        val user = getUserUseCase().getOrNull()
        storeId = user?.preferredStoreId.orEmpty()
        // Anything but DELIVERY counts as pickup: a user that could not be read gives null, and
        // null != DELIVERY is true, so the store's address is shown.
        val isPickup = user?.fulfillmentType != FulfillmentType.DELIVERY
        val address = if (isPickup) {
            // A failed store or address read shows an empty address rather than an error.
            storeRepository.getStoreDetails(storeId).getOrNull()?.address.orEmpty()
        } else {
            getSelectedAddressUseCase().getOrNull()?.toAddressString().orEmpty()
        }
        // Only a Show result carries banner text. An Expired result instead sets the toast event
        // below, and any other result leaves the banner title null.
        val incentive = getIncentiveBannerUseCase(IncentiveBannerContext.Menu)
        val banner = incentive as? IncentiveBannerResult.Show
        // The merchant's rewards page holds the cart's loyalty banner and rewards carousel as
        // groups of their own; without the page or a group, the deal text and no carousel show.
        val rewardsPage = getSduiRewardUseCase().getOrNull()
        // The first group with the given name supplies its components. If the page or the group is
        // absent, the list is empty, and an empty banner list selects Fallback.
        val bannerComponents = rewardsPage?.groups?.firstOrNull { it.name == "cart_loyalty_banner" }?.components.orEmpty()
        val carouselComponents = rewardsPage?.groups?.firstOrNull { it.name == "cart_rewards_carousel" }?.components.orEmpty()
        // Cases: if there is no rewards page, the banner is Fallback and the carousel shows Error
        // with no components. If there is a page without a banner group, the banner is Fallback
        // and the carousel shows Success. The toast event is the current time on Expired, so a
        // later expiry is a new value. Otherwise the old value stays until
        // clearExpiredRewardToastEvent nulls it.
        _uiState.update {
            it.copy(
                isPickup = isPickup,
                displayAddress = address,
                rewardBannerTitle = banner?.data?.text,
                alwaysShowBanner = banner?.data?.alwaysShowBanner == true,
                cartLoyaltyBannerState = rewardsPage?.takeIf { bannerComponents.isNotEmpty() }
                    ?.let { page -> CartLoyaltyBannerState.SduiContent(page, bannerComponents) }
                    ?: CartLoyaltyBannerState.Fallback,
                cartLoyaltyCarouselState = CartLoyaltyCarouselState(
                    loadingIndicatorState = if (rewardsPage == null) LoadingIndicatorState.Error else LoadingIndicatorState.Success,
                    page = rewardsPage,
                    components = carouselComponents,
                ),
                // An incentive found expired is reported once, so the cart's toast tells the user.
                expiredRewardToastEvent = System.currentTimeMillis().takeIf { incentive is IncentiveBannerResult.Expired }
                    ?: it.expiredRewardToastEvent,
            )
        }
        // The cart is read after the header fields are set, and a failure shows the generic ERROR
        // code.
        showCart(cartRepository.getCart(), CartUiErrorCode.ERROR)
    }

    /**
     * Nulling the event keeps one expiry from being reported a second time.
     */
    fun clearExpiredRewardToastEvent() {
        _uiState.update { it.copy(expiredRewardToastEvent = null) }
    }

    fun goBackToMenu() {
        navigator.navigateAndPopUpToStoreOrder(StoreOrderDestination.route)
    }

    /**
     * This uses the isPickup that initializeState stored: pickup opens the store picker, and
     * delivery opens the location picker.
     */
    fun onClickCartLocationCard() {
        navigator.navigate(if (_uiState.value.isPickup) StorePickerDestination.route else LocationPickerDestination.route)
    }

    /** Opens the line on the item screen to change its choices; saving replaces the line. */
    fun onClickItem(item: CartItemUiModel) {
        // The line is found by matching its generated entity id against the row id in the
        // repository's current cart. If the line has left the cart since the row was drawn, the
        // tap does nothing.
        val line = cartRepository.cart.value.items.firstOrNull { it.generateCartItemEntityId() == item.id } ?: return
        navigator.navigate(
            StoreItemDestination.getRouteWithSpecifiedArguments(
                categoryId = line.categoryId,
                itemId = line.itemId,
                itemIdToUpdateStoreItemUI = item.id,
                shouldUpdateStoreItemUI = false,
                itemOrigin = AddToCartOrigin.CartScreen,
                menuId = line.menuId,
            ),
        )
    }

    /** A quantity of zero removes the line. */
    fun onUpdateItem(item: CartItemUiModel, newQuantity: Int) {
        // The lookup runs before launching, so a row whose line is gone writes nothing. Any
        // quantity of zero or below removes the line by its id. Otherwise the line is copied with
        // the new quantity and upserted for the stored storeId, with replacedLineId naming the
        // line it replaces.
        val line = cartRepository.cart.value.items.firstOrNull { it.generateCartItemEntityId() == item.id } ?: return
        viewModelScope.launch {
            val outcome = if (newQuantity <= 0) {
                cartRepository.removeItem(item.id)
            } else {
                cartRepository.upsertItem(storeId, line.copy(quantity = newQuantity), replacedLineId = item.id)
            }
            // The cart outcome returned by the write is shown again, so the rows and the subtotal
            // reflect what the repository holds.
            showCart(outcome, CartUiErrorCode.ERROR)
        }
    }

    /** A signed-in user goes straight to checkout; a guest is offered sign-in or guest checkout. */
    fun onClickCheckout() {
        viewModelScope.launch {
            // A failed authentication check gives null, which is not true, so that user is treated
            // as a guest.
            if (isUserAuthenticatedUseCase().getOrNull() == true) {
                navigator.navigate(CheckoutDestination.route)
            } else {
                // The sheet is built with the guest-checkout button, which leads to
                // onClickGuestCheckout.
                val sheet = getSignIntoRewardsBottomSheetUseCase(shouldShowGuestCheckoutButton = true)
                _uiState.update { it.copy(displayAuthBottomSheet = true, signIntoRewardsBottomSheetUiState = sheet) }
            }
        }
    }

    fun onDismissBottomSheet() {
        _uiState.update { it.copy(displayAuthBottomSheet = false) }
    }

    fun onClickLearnMore() {
        onDismissBottomSheet()
        navigator.navigate(LearnMoreDestination.getRouteWithSpecifiedArguments(OrderCartScreenDestination.route))
    }

    /**
     * Rewards sign-up opens the login page with the SignIn action; onClickSignUp below uses
     * SignUp.
     */
    fun onClickRewardsSignUp() = openLogin(LoginWebViewDestination.Action.SignIn)

    fun onClickSignUp() = openLogin(LoginWebViewDestination.Action.SignUp)

    fun onClickGuestCheckout() {
        onDismissBottomSheet()
        navigator.navigate(CheckoutDestination.route)
    }

    /**
     * The sheet is closed first; the deep link then starts with the cart's route and
     * returnToSource set.
     */
    fun onClickLwDD() {
        onDismissBottomSheet()
        viewModelScope.launch {
            startLwDDDeeplinkUseCase(OrderCartScreenDestination.route, returnToSource = true)
        }
    }

    /** Retrying any of the cart's failures reads the cart again. */
    fun onClickError(code: CartUiErrorCode) {
        // The code is only logged: every failure reruns all of initializeState, including the
        // user, address and rewards reads, not just the cart.
        Timber.d("Retrying the cart after %s", code)
        viewModelScope.launch { initializeState() }
    }

    /**
     * Only the error is cleared; the rows and loading flag stay as they are.
     */
    fun onErrorSheetDismiss() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Only deep-link actions are followed, and the handler turns their path into a route. Every
     * other action type is logged and dropped.
     */
    internal fun handleSduiAction(mosaicAction: MosaicAction) {
        val deepLink = mosaicAction.action as? DeepLinkNavigateAction
        if (deepLink == null) {
            Timber.d("[SDUI Action] Cart ignores %s", mosaicAction.action.type)
            return
        }
        navigator.navigate(sduiDeeplinkHandler.parseNavigationPath(deepLink.data.path).route)
    }

    /**
     * Closes the sheet, then opens login with the cart as its source, and
     * shouldReturnToSourceAfterLogin brings the user back here.
     */
    private fun openLogin(action: LoginWebViewDestination.Action) {
        onDismissBottomSheet()
        navigator.navigate(
            LoginWebViewDestination.getRouteWithSpecifiedArguments(
                OrderCartScreenDestination.route,
                action = action,
                shouldReturnToSourceAfterLogin = true,
            ),
        )
    }

    /**
     * On success, each line's price is multiplied by its quantity and summed in the first line's
     * currency. For example, lines of value 350 ×2 and 125 ×1 give 700 + 125 = 825. The row id is
     * the same generated entity id that onClickItem and onUpdateItem match on.
     */
    private fun showCart(outcome: Outcome<CartDomain>, failureCode: CartUiErrorCode) {
        when (outcome) {
            is Outcome.Success -> {
                val cart = outcome.result
                val currency = cart.items.firstOrNull()?.price?.currency ?: DEFAULT_CURRENCY
                val subtotal = cart.items.fold(Price(0, currency)) { sum, line ->
                    sum + line.price.copy(value = line.price.value * line.quantity)
                }
                // A row's displayPrice is the line total, not the unit price, and the nested
                // option names are joined with ", ".
                _uiState.update {
                    it.copy(
                        loading = false,
                        isEmptyCart = cart.items.isEmpty(),
                        items = cart.items.map { line ->
                            CartItemUiModel(
                                id = line.generateCartItemEntityId(),
                                itemId = line.itemId,
                                name = line.name,
                                originalImageUrl = line.imageUrl,
                                displayPrice = line.price.copy(value = line.price.value * line.quantity).displayPrice(),
                                quantity = line.quantity,
                                categoryId = line.categoryId,
                                nestedOptionNames = line.allNestedOptions.joinToString(", ") { option -> option.name },
                            )
                        }.toImmutableList(),
                        subtotalPrice = subtotal.displayPrice(),
                    )
                }
            }
            is Outcome.Failure -> {
                // The failure keeps the existing rows and sets an error with the caller's code. A
                // null message becomes empty.
                Timber.w(outcome.error, "Cart failed")
                _uiState.update {
                    it.copy(loading = false, error = CartUiError(failureCode, outcome.error.message.orEmpty()))
                }
            }
        }
    }

    private companion object {
        /**
         * This is used only when the cart has no lines, so an empty cart's subtotal is zero in
         * this currency.
         */
        const val DEFAULT_CURRENCY = "USD"
    }
}
