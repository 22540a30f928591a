/*
 * Renders the order cart screen from a view model's UI state and sends each user action back to
 * that view model. OrderCartContent collects the state, starts initialization once and chooses
 * between an empty-cart screen and OrderCartScreen. OrderCartScreen holds no state of its own and
 * takes every value and callback as a parameter. It lays out a scrolling list of header, items,
 * add-more button and rewards carousel, then a footer, then at most one auth sheet and one error
 * sheet, each driven by state values. The remaining functions render OrderCartScreen with fixed
 * sample data and no-op callbacks.
 */
package com.brarilio.calsadex.features.cart.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.cart.model.CartItemUiModel
import com.brarilio.calsadex.features.cart.model.CartLoyaltyBannerState
import com.brarilio.calsadex.features.cart.model.CartLoyaltyCarouselState
import com.brarilio.calsadex.features.cart.model.CartUiError
import com.brarilio.calsadex.features.cart.model.CartUiErrorCode
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.ExpiredRewardToastEffect
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.AuthErrorBottomSheet
import com.calsadex.lib.ui.component.GeneralErrorBottomSheet
import com.calsadex.lib.ui.component.SignIntoRewardsBottomSheet
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetCallbacks
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetModel
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetUiState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * Stateful entry point: it reads everything from viewModel.uiState and routes every callback to a
 * viewModel method. A new action therefore has to be added both here and as a parameter of
 * OrderCartScreen. The empty-cart branch and the full screen both use goBackToMenu for the back
 * action and the add-more action.
 */
@Composable
fun OrderCartContent(
    viewModel: OrderCartViewModel
) {
    // Collects the state flow only while the lifecycle is at least STARTED, and each new emission
    // recomposes this function with the latest snapshot.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so initializeState runs once when this composable enters composition and not
    // on recompositions. It runs again only if the composable leaves composition and comes back.
    LaunchedEffect(Unit) {
        viewModel.initializeState()
    }
    // Passes the current event together with the view model's clear method; any clearing after the
    // toast is shown happens inside ExpiredRewardToastEffect.
    val expiredRewardToastEvent = uiState.expiredRewardToastEvent
    // remember keyed on viewModel keeps one bound method reference across recompositions, rebuilt
    // only when a different viewModel instance is passed. Every callback below uses the same
    // pattern.
    val clearExpiredRewardToastEvent = remember(viewModel) { viewModel::clearExpiredRewardToastEvent }
    ExpiredRewardToastEffect(expiredRewardToastEvent, clearExpiredRewardToastEvent)

    val goBackToMenu = remember(viewModel) { viewModel::goBackToMenu }

    // An empty cart replaces the whole list layout. loading is forwarded so EmptyCartScreen
    // decides how to show it, whereas OrderCartScreen hides its content entirely while loading.
    if (uiState.isEmptyCart) {
        EmptyCartScreen(
            onClickBack = goBackToMenu,
            onClickAddMoreItems = goBackToMenu,
            isLoading = uiState.loading
        )
    } else {
        // These callbacks are used only by the non-empty screen and are remembered inside this
        // branch. They are created when the cart first becomes non-empty and dropped from
        // composition when it empties.
        val onClickCartLocationCard = remember(viewModel) { viewModel::onClickCartLocationCard }
        val onClickItem = remember(viewModel) { viewModel::onClickItem }
        val onUpdateItem = remember(viewModel) { viewModel::onUpdateItem }
        val onClickCheckout = remember(viewModel) { viewModel::onClickCheckout }
        val onDismissBottomSheet = remember(viewModel) { viewModel::onDismissBottomSheet }
        val onClickLearnMore = remember(viewModel) { viewModel::onClickLearnMore }
        val onClickRewardsSignUp = remember(viewModel) { viewModel::onClickRewardsSignUp }
        val onClickError = remember(viewModel) { viewModel::onClickError }
        val onErrorSheetDismiss = remember(viewModel) { viewModel::onErrorSheetDismiss }
        val onClickLwDD = remember(viewModel) { viewModel::onClickLwDD }
        val onClickSignUp = remember(viewModel) { viewModel::onClickSignUp }
        val onClickGuestCheckout = remember(viewModel) { viewModel::onClickGuestCheckout }
        // Passes uiState fields one to one. The two SDUI renderers come straight from the view
        // model rather than from uiState, so a change to them does not arrive through a state
        // emission.
        OrderCartScreen(
            onClickBack = goBackToMenu,
            onClickItem = onClickItem,
            onUpdateItem = onUpdateItem,
            onClickLocationCard = onClickCartLocationCard,
            onClickAddMoreItems = goBackToMenu,
            onClickCheckout = onClickCheckout,
            onDismissBottomSheet = onDismissBottomSheet,
            onClickLearnMore = onClickLearnMore,
            onClickRewardsSignUp = onClickRewardsSignUp,
            onClickError = onClickError,
            onErrorSheetDismiss = onErrorSheetDismiss,
            pickup = uiState.isPickup,
            address = uiState.displayAddress,
            itemsList = uiState.items,
            itemTotal = uiState.subtotalPrice,
            displayAuthBottomSheet = uiState.displayAuthBottomSheet,
            signIntoRewardsBottomSheetUiState = uiState.signIntoRewardsBottomSheetUiState,
            loading = uiState.loading,
            error = uiState.error,
            onClickLwDD = onClickLwDD,
            rewardBannerTitle = uiState.rewardBannerTitle,
            alwaysShowBanner = uiState.alwaysShowBanner,
            onClickSignUp = onClickSignUp,
            onClickGuestCheckout = onClickGuestCheckout,
            cartTitle = uiState.cartTitle,
            cartLoyaltyBannerState = uiState.cartLoyaltyBannerState,
            cartLoyaltyCarouselState = uiState.cartLoyaltyCarouselState,
            bannerSduiRenderer = viewModel.bannerSduiRenderer,
            carouselSduiRenderer = viewModel.carouselSduiRenderer,
        )
    }
}

/**
 * Takes everything it shows from parameters, which lets the sample functions drive it with
 * literals. Defaults exist for error (none), banner title, highlight flag, guest checkout (no-op),
 * cart title and banner state (Fallback). The carousel state and most callbacks must always be
 * supplied.
 */
@Composable
fun OrderCartScreen(
    onClickBack: () -> Unit,
    onClickItem: (cartItemUiModel: CartItemUiModel) -> Unit,
    onUpdateItem: (cartItemUiModel: CartItemUiModel, newQuantity: Int) -> Unit,
    onClickLocationCard: () -> Unit,
    onClickAddMoreItems: () -> Unit,
    onClickCheckout: () -> Unit,
    onDismissBottomSheet: () -> Unit,
    onClickLearnMore: () -> Unit,
    onClickRewardsSignUp: () -> Unit,
    onClickError: (CartUiErrorCode) -> Unit,
    onErrorSheetDismiss: () -> Unit,
    pickup: Boolean,
    address: String,
    itemsList: ImmutableList<CartItemUiModel>,
    itemTotal: String,
    displayAuthBottomSheet: Boolean,
    signIntoRewardsBottomSheetUiState: SignIntoRewardsBottomSheetUiState,
    loading: Boolean,
    error: CartUiError? = null,
    onClickLwDD: () -> Unit,
    rewardBannerTitle: String? = null,
    alwaysShowBanner: Boolean = false,
    onClickSignUp: () -> Unit,
    onClickGuestCheckout: () -> Unit = {},
    cartTitle: String? = null,
    cartLoyaltyBannerState: CartLoyaltyBannerState = CartLoyaltyBannerState.Fallback,
    cartLoyaltyCarouselState: CartLoyaltyCarouselState,
    bannerSduiRenderer: MosaicComposeRenderer? = null,
    carouselSduiRenderer: MosaicComposeRenderer? = null,
) {
    // Remembered outside the loading check, so the scroll position is kept while loading removes
    // the list and later brings it back.
    val lazyListState = rememberLazyListState()
    // Children of this Box are drawn in declaration order, so where they overlap, the footer and
    // sheets placed after the LazyColumn draw over it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .fsUnmask(),
        contentAlignment = Alignment.TopStart
    ) {
        // While loading, only the background Box appears. The list, footer, auth sheet and error
        // sheet are all hidden, even if error or displayAuthBottomSheet is set.
        if (!loading) {
            // Bottom padding depends on the items. An empty itemsList uses the theme's
            // usageSpaceXxxLarge, and one or more items use a fixed 200.dp. For example, the
            // five-item sample gets 200.dp and the empty sample gets the theme value.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(
                        bottom = if (itemsList.isEmpty()) PrismTheme.dimens.usageSpaceXxxLarge else 200.dp
                    )
                    .fsUnmask(),
                state = lazyListState
            ) {
                // Stays pinned at the top while the rows below it scroll, and carries the back
                // action.
                stickyHeader {
                    orderCartStickyHeader(onClickBack)
                }
                // Fixed string keys for single rows share the key space with item ids. A cart item
                // whose id matched one of them would be a duplicate key, which LazyColumn rejects
                // with an exception.
                item(key = "order-cart-header") {
                    orderCartHeader(
                        cartTitle = cartTitle,
                        pickup = pickup,
                        onClickLocationCard = onClickLocationCard,
                        displayAddress = address
                    )
                }
                // Keyed by item.id, so each row keeps its state when items are added, removed or
                // reordered; ids must be unique within itemsList. orderCartItem receives the whole
                // list and the index as well as the item itself.
                itemsIndexed(
                    items = itemsList,
                    key = { _, item -> item.id }
                ) { index, item ->
                    orderCartItem(
                        items = itemsList,
                        onClickItem = onClickItem,
                        onUpdateItem = onUpdateItem,
                        index = index,
                        item = item
                    )
                }
                // Shown after the item rows, and also when there are none.
                item(key = "add-more-button") {
                    orderCartAddMoreButton(
                        onClickAddMoreItems = onClickAddMoreItems
                    )
                }
                // Carousel rendering depends on cartLoyaltyCarouselState, and the optional SDUI
                // renderer is passed through unchanged.
                item(key = "item-rewards-carousel") {
                    orderCartRewardsCarousel(
                        carouselState = cartLoyaltyCarouselState,
                        carouselSduiRenderer = carouselSduiRenderer,
                    )
                }
            }

            // Sits outside the LazyColumn, so it does not scroll with the list. It receives the
            // total, deal banner text, highlight flag, loyalty banner state and optional renderer,
            // and checkout starts from here.
            CartFooter(
                itemTotal = itemTotal,
                dealBannerText = rewardBannerTitle,
                highlighted = alwaysShowBanner,
                loyaltyBannerState = cartLoyaltyBannerState,
                sduiRenderer = bannerSduiRenderer,
                onClickCheckout = onClickCheckout,
            )

            // Shown for as long as displayAuthBottomSheet is true. This composable never changes
            // the flag itself, so hiding the sheet requires the caller to pass false.
            if (displayAuthBottomSheet) {
                // Bundles the sheet state with six callbacks. onClickSignIn is wired to
                // onClickRewardsSignUp, while onClickSignUp is a separate callback.
                SignIntoRewardsBottomSheet(
                    model = SignIntoRewardsBottomSheetModel(
                        uiState = signIntoRewardsBottomSheetUiState,
                        callbacks = SignIntoRewardsBottomSheetCallbacks(
                            onDismiss = onDismissBottomSheet,
                            onClickSignIn = onClickRewardsSignUp,
                            onClickLearnMore = onClickLearnMore,
                            onClickLwDD = onClickLwDD,
                            onClickSignUp = onClickSignUp,
                            onClickGuestCheckout = onClickGuestCheckout,
                        )
                    )
                )
            }

            // A null error shows nothing. Otherwise the error code selects one of three sheets,
            // and additionalErrorInfo and, where accepted, error.message are passed along.
            error?.let { error ->
                when (error.code) {
                    // Generic failure: the title comes from a string resource in another package's
                    // R class, and retry reports ERROR back through onClickError.
                    CartUiErrorCode.ERROR -> {
                        // remember keyed on onClickError keeps one retry lambda until a different
                        // onClickError is passed; the other branches use the same scheme.
                        GeneralErrorBottomSheet(
                            errorTitle = stringResource(com.jalvivio.client.android.app.checkersandrallys.R.string.something_went_wrong),
                            errorMessage = error.message,
                            onRetryClick = remember(onClickError) {
                                { onClickError(CartUiErrorCode.ERROR) }
                            },
                            onDismissRequest = onErrorSheetDismiss,
                            additionalErrorInfo = error.additionalErrorInfo,
                        )
                    }

                    // This sheet receives only the error info and a retry lambda, so
                    // onErrorSheetDismiss is not passed in this branch.
                    CartUiErrorCode.AUTH_FAILED -> {
                        AuthErrorBottomSheet(
                            additionalErrorInfo = error.additionalErrorInfo,
                            onRetryClick = remember(onClickError) {
                                { onClickError(CartUiErrorCode.AUTH_FAILED) }
                            },
                        )
                    }

                    // Cart creation failure uses this app's own cart_creation_failed title and
                    // otherwise matches the ERROR sheet, but retries with INVALID_CART_PAYLOAD.
                    CartUiErrorCode.INVALID_CART_PAYLOAD -> {
                        GeneralErrorBottomSheet(
                            errorTitle = stringResource(R.string.cart_creation_failed),
                            errorMessage = error.message,
                            onRetryClick = remember(onClickError) {
                                { onClickError(CartUiErrorCode.INVALID_CART_PAYLOAD) }
                            },
                            onDismissRequest = onErrorSheetDismiss,
                            additionalErrorInfo = error.additionalErrorInfo,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders the empty, not-loading layout. It shows the header, add-more button and carousel with no
 * item rows, and uses the theme padding instead of 200.dp.
 */
@Composable
fun OrderCartScreenPreviewNoItemsNotLoading() {
    OrderCartScreenPreview(
        loading = false,
        error = null,
        displayAuthBottomSheet = false,
    )
}

@Composable
fun OrderCartScreenPreviewWithTenItems() {
    // Builds five sample items with ids "1" to "5". The price template escapes the dollar sign, so
    // item 3 becomes "$6.00" because 3 * 2 = 6.
    val items = (1..5).map {
        CartItemUiModel(
            id = "$it",
            itemId = "item-$it",
            name = "Item $it",
            originalImageUrl = "",
            displayPrice = "${'$'}${it * 2}.00",
            quantity = 1,
            categoryId = "category-$it",
            nestedOptionNames = "Option A, Option B"
        )
    }.toImmutableList()
    // Calls OrderCartScreen directly, since OrderCartScreenPreview always passes an empty item
    // list. cartTitle and cartLoyaltyBannerState are left at their defaults.
    PreviewWrapper {
        OrderCartScreen(
            onClickBack = {},
            onClickItem = {},
            onUpdateItem = { _, _ -> },
            onClickLocationCard = {},
            onClickAddMoreItems = {},
            onClickCheckout = {},
            onDismissBottomSheet = {},
            onClickLearnMore = {},
            onClickRewardsSignUp = {},
            onClickError = {},
            onErrorSheetDismiss = {},
            pickup = true,
            address = "123 Main St",
            itemsList = items,
            itemTotal = "55.55",
            displayAuthBottomSheet = false,
            signIntoRewardsBottomSheetUiState = SignIntoRewardsBottomSheetUiState(),
            loading = false,
            error = null,
            onClickLwDD = {},
            rewardBannerTitle = "This is the rewards banner title",
            alwaysShowBanner = false,
            onClickSignUp = {},
            cartLoyaltyCarouselState = CartLoyaltyCarouselState.initialState,
        )
    }
}

/**
 * Shared helper for the sample functions: callbacks are no-ops and the item list is always empty.
 * Only loading, error, the auth-sheet flag and the sheet state can vary, so passing loading = true
 * shows just the background.
 */
@Composable
private fun OrderCartScreenPreview(
    loading: Boolean = false,
    error: CartUiError? = null,
    displayAuthBottomSheet: Boolean = false,
    signIntoRewardsBottomSheetUiState: SignIntoRewardsBottomSheetUiState = SignIntoRewardsBottomSheetUiState(),
) {
    PreviewWrapper {
        OrderCartScreen(
            onClickBack = {},
            onClickItem = {},
            onUpdateItem = { _, _ -> },
            onClickLocationCard = {},
            onClickAddMoreItems = {},
            onClickCheckout = {},
            onDismissBottomSheet = {},
            onClickLearnMore = {},
            onClickRewardsSignUp = {},
            onClickError = {},
            onErrorSheetDismiss = {},
            pickup = true,
            address = "123 Main St",
            itemsList = emptyList<CartItemUiModel>().toImmutableList(),
            itemTotal = "55.55",
            displayAuthBottomSheet = displayAuthBottomSheet,
            signIntoRewardsBottomSheetUiState = signIntoRewardsBottomSheetUiState,
            loading = loading,
            error = error,
            onClickLwDD = {},
            rewardBannerTitle = "This is the rewards banner title",
            alwaysShowBanner = false,
            onClickSignUp = {},
            cartTitle = null,
            cartLoyaltyCarouselState = CartLoyaltyCarouselState.initialState,
        )
    }
}
