package com.brarilio.calsadex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import com.brarilio.calsadex.features.cart.presentation.OrderCartContent
import com.brarilio.calsadex.features.cart.presentation.OrderCartViewModel
import com.brarilio.calsadex.features.checkout.presentation.CheckoutViewModel
import com.brarilio.calsadex.features.checkout.presentation.CheckoutWebViewContent
import com.brarilio.calsadex.features.order.presentation.OrderStatusPageViewModel
import com.brarilio.calsadex.features.order.presentation.OrderStatusPageWebViewContent
import com.calsadex.feature.splitexperience.model.SplitExperienceWebViewStore

/**
 * The menu, the start destination. It is called inside the destination's `composable` block, whose
 * AnimatedContentScope it takes as receiver; the entry is the one that block composes. The web
 * order tab replaces the native menu while split experience is on.
 *
 * [onAuthSheetResult] belongs to the web order tab's sign-in sheet, which this native screen does
 * not open.
 */
@Composable
fun AnimatedContentScope.StoreOrderScreen(
    store: SplitExperienceWebViewStore?,
    onAuthSheetResult: (Int) -> Unit,
    isSplitExperienceEnabled: State<Boolean>,
) {
    val entry = LocalViewModelStoreOwner.current as? NavBackStackEntry ?: return
    val content = remember(store, isSplitExperienceEnabled) {
        StorefrontOrdersComposable(
            splitExperienceWebViewStore = store,
            onUpdateCartBottomOffset = {},
            isSplitExperienceActive = isSplitExperienceEnabled,
        )
    }
    content(scope = this, backStackEntry = entry)
}

@Composable
fun OrderCartScreen() {
    OrderCartContent(viewModel = hiltViewModel<OrderCartViewModel>())
}

@Composable
fun CheckoutScreen() {
    CheckoutWebViewContent(viewModel = hiltViewModel<CheckoutViewModel>())
}

@Composable
fun OrderStatusPageScreen() {
    OrderStatusPageWebViewContent(viewModel = hiltViewModel<OrderStatusPageViewModel>())
}
