package com.brarilio.calsadex.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.brarilio.calsadex.features.item.presentation.ItemContent
import com.brarilio.calsadex.features.item.presentation.ItemRouterViewModel
import com.brarilio.calsadex.features.item.presentation.ItemScreenType
import com.brarilio.calsadex.features.item.presentation.ItemViewModel
import com.brarilio.calsadex.features.item.presentation.NestedItemContent
import com.brarilio.calsadex.features.item.presentation.pizza.PizzaItemContent
import com.brarilio.calsadex.features.item.presentation.pizza.PizzaItemViewModel
import com.brarilio.calsadex.features.iteminstructions.presentation.ItemInstructionsContent
import com.brarilio.calsadex.features.iteminstructions.presentation.ItemInstructionsViewModel
import timber.log.Timber

/**
 * The item screen of the item graph. ItemRouterViewModel picks the pizza screen or the standard
 * one; the standard screen's view model is scoped to the item graph, so the nested option and
 * instructions screens work on the same selection.
 */
@Composable
fun StoreItemScreen(navController: NavController) {
    val entry = currentEntry() ?: return
    val routeViewModel = hiltViewModel<ItemRouterViewModel>()
    val screenType by routeViewModel.screenType.collectAsStateWithLifecycle()

    when (screenType) {
        // Nothing is drawn and no item view model exists until the type is known.
        ItemScreenType.LOADING -> Unit
        // The pizza state belongs to this screen alone.
        ItemScreenType.PIZZA -> PizzaItemContent(viewModel = hiltViewModel<PizzaItemViewModel>())
        ItemScreenType.UNSPECIFIED -> ItemContent(viewModel = entry.graphViewModel<ItemViewModel>(navController))
    }
}

/** The options of a chosen option, from the route's `optionId` and `cursor`. */
@Composable
fun StoreItemNestedScreen(navController: NavController) {
    val entry = currentEntry() ?: return
    val optionId = entry.arguments?.getString("optionId").orEmpty()
    val cursor = entry.arguments?.getString("cursor").orEmpty()
    NestedItemContent(
        viewModel = entry.graphViewModel<ItemViewModel>(navController),
        parentOptionId = optionId,
        cursor = cursor,
    )
}

/** The special instructions of the item open in the item graph. */
@Composable
fun ItemInstructionsScreen(navController: NavController) {
    val entry = currentEntry() ?: return
    ItemInstructionsContent(
        viewModel = hiltViewModel<ItemInstructionsViewModel>(),
        sharedViewModel = entry.graphViewModel<ItemViewModel>(navController),
    )
}

/** Inside a NavHost destination the view model owner is the destination's back stack entry. */
@Composable
private fun currentEntry(): NavBackStackEntry? = LocalViewModelStoreOwner.current as? NavBackStackEntry

/**
 * The view model of the graph this entry belongs to, so every screen of the item graph shares one.
 * Without the graph in the back stack each screen gets its own, as the NavHost's sharedViewModel
 * does.
 */
@Composable
private inline fun <reified T : ViewModel> NavBackStackEntry.graphViewModel(navController: NavController): T {
    val graphRoute = destination.parent?.route ?: return hiltViewModel<T>()
    val graphEntry = remember(this) {
        runCatching { navController.getBackStackEntry(graphRoute) }
            .onFailure { Timber.w(it, "Graph $graphRoute not in the back stack; the view model is not shared") }
            .getOrNull()
    }
    return if (graphEntry != null) hiltViewModel(graphEntry) else hiltViewModel()
}
