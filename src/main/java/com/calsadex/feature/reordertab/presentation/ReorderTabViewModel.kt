/*
 * Loads the user's reorder items and keeps each one's cart count current. loadReorderItems fills
 * the list from GetReorderItemsUseCase and stamps the counts from the cart as it is at that
 * moment; a collector on cartRepository.cart restamps every count whenever the cart changes.
 * onClickReorder adds an item through AddReorderItemToCartUseCase when it has a quick-add context
 * and otherwise navigates like onClickItem. All state lives in one StateFlow changed through
 * update, and each write copies the latest state, so the loader and the cart collector keep each
 * other's fields.
 */
package com.calsadex.feature.reordertab.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsadex.domain.model.cart.CartDomain
import com.calsadex.domain.model.menu.generateReorderId
import com.calsadex.domain.model.reorder.ReorderItemDomain
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.domain.usecase.reorder.GetReorderItemsUseCase
import com.calsadex.feature.reordertab.usecase.AddReorderItemToCartUseCase
import com.calsadex.lib.navigation.AddToCartOrigin
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StoreItemDestination
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/** One earlier order of an item, with how many of that configuration the cart holds now. */
data class ReorderTabItemUiModel(
    val item: ReorderItemDomain,
    val cartQuantity: Int = 0,
)

data class ReorderTabUiState(
    val isLoading: Boolean = true,
    val hasError: Boolean = false,
    val items: List<ReorderTabItemUiModel> = emptyList(),
)

/**
 * The reorder tab: the user's earlier orders, item by item, each to be ordered again. An item the
 * back end can add as it was ordered goes straight into the cart; any other opens its item page.
 */
@HiltViewModel
class ReorderTabViewModel @Inject constructor(
    private val getReorderItemsUseCase: GetReorderItemsUseCase,
    private val addReorderItemToCartUseCase: AddReorderItemToCartUseCase,
    private val cartRepository: CartRepository,
    private val navigator: Navigator,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ReorderTabUiState())
    val uiState: StateFlow<ReorderTabUiState> = _uiState.asStateFlow()

    init {
        // Loading starts as soon as the view model is created, before the cart collector is
        // attached.
        loadReorderItems()
        // The cart also changes on other screens, so the counts follow the repository's cart.
        viewModelScope.launch {
            // If the cart emits before the items have loaded, the map runs over an empty list and
            // changes nothing; the loader then reads the cart itself when the items arrive.
            cartRepository.cart.collect { cart ->
                _uiState.update { state -> state.copy(items = state.items.map { it.withQuantityIn(cart) }) }
            }
        }
    }

    fun loadReorderItems() {
        viewModelScope.launch {
            // Clears a previous error, so a retry shows the spinner again instead of the error
            // panel.
            _uiState.update { it.copy(isLoading = true, hasError = false) }
            getReorderItemsUseCase()
                .onSuccess { items ->
                    val cart = cartRepository.cart.value
                    _uiState.update {
                        // Every new row starts with a count of 0 and is stamped at once from the
                        // current cart, so counts are right even if the cart does not emit again.
                        it.copy(isLoading = false, items = items.map { item -> ReorderTabItemUiModel(item).withQuantityIn(cart) })
                    }
                }
                .onFailure { error ->
                    Timber.e(error, "Loading the reorder items failed")
                    // Any items from an earlier successful load are kept in the state, but the
                    // screen shows the error panel because hasError is checked first.
                    _uiState.update { it.copy(isLoading = false, hasError = true) }
                }
        }
    }

    fun onClickReorder(item: ReorderItemDomain) {
        val context = item.quickAddContext
        // An item without quick-add context cannot be added as it was ordered, so it takes the
        // same route as a row tap.
        if (context == null) {
            onClickItem(item)
            return
        }
        // A failure is only logged: no error is shown, and the counts stay as the cart has them.
        viewModelScope.launch {
            // The repository publishes the new cart, which updates the counts.
            addReorderItemToCartUseCase(item, context)
                .onFailure { Timber.e(it, "Reordering %s failed", item.itemId) }
        }
    }

    fun onClickItem(item: ReorderItemDomain) {
        // menuId falls back to an empty string when the item has no quick-add context.
        navigator.navigate(
            StoreItemDestination.getRouteWithSpecifiedArguments(
                categoryId = item.categoryId,
                itemId = item.itemId,
                itemIdToUpdateStoreItemUI = item.itemId,
                shouldUpdateStoreItemUI = true,
                itemOrigin = AddToCartOrigin.ReorderTab,
                menuId = item.quickAddContext?.menuId.orEmpty(),
            ),
        )
    }

    /**
     * The count is the sum of the quantities of every cart line whose entity id equals this
     * configuration's reorder id. For example, two matching lines of quantity 1 and 2 give 3, and
     * no match gives 0.
     */
    private fun ReorderTabItemUiModel.withQuantityIn(cart: CartDomain): ReorderTabItemUiModel {
        // Without a context there is no line id to match against, so the count is 0.
        val context = item.quickAddContext ?: return copy(cartQuantity = 0)
        val lineId = generateReorderId(context, item.itemId)
        return copy(cartQuantity = cart.items.filter { it.generateCartItemEntityId() == lineId }.sumOf { it.quantity })
    }
}
