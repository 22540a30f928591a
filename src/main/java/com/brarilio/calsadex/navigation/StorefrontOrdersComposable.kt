/*
 * Picks which orders screen a navigation destination shows: the split-experience web view when its
 * flag is on and a store was given, otherwise the native orders screen with a Hilt view model.
 */
package com.brarilio.calsadex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.brarilio.calsadex.features.order.presentation.OrdersContent
import com.brarilio.calsadex.features.order.presentation.OrdersViewModel
import com.calsadex.feature.splitexperience.model.SplitExperienceWebViewStore
import com.calsadex.feature.splitexperience.presentation.SplitExperienceOrderContent

internal class StorefrontOrdersComposable(
    private val splitExperienceWebViewStore: SplitExperienceWebViewStore?,
    private val onUpdateCartBottomOffset: (Int) -> Unit,
    private val isSplitExperienceActive: State<Boolean>
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // If there are no arguments or the key is missing, the value is false, so the native
        // screen opens without scrolling to the category tabs.
        val scrollToCategoryTabs =
            backStackEntry.arguments?.getBoolean("scrollToCategoryTabs") ?: false
        // The flag is read during composition, so changing it recomposes and swaps screens. A null
        // store always falls back to the native screen.
        if (isSplitExperienceActive.value && splitExperienceWebViewStore != null) {
            SplitExperienceOrderContent(
                webViewStore = splitExperienceWebViewStore,
                onInitializeScrollHandler = {}
            )
        } else {
            val viewModel: OrdersViewModel = hiltViewModel()
            // Deal banner height changes are sent to the cart bottom offset callback.
            OrdersContent(
                viewModel = viewModel,
                scrollToCategoryTabs = scrollToCategoryTabs,
                onDealBannerHeightChanged = onUpdateCartBottomOffset
            )
        }
    }
}
