package com.brarilio.calsadex.main.overlay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.calsadex.features.order.model.CartButtonModel
import com.brarilio.calsadex.features.order.model.CartButtonStyle
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.lib.navigation.StoreOrderDestination
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/** What the cart overlay above the NavHost shows, and on which routes. */
data class GlobalCartOverlayUiState(
    val visible: Boolean = false,
    val cartButtonState: CartButtonModel.CartButtonUiState = CartButtonModel.CartButtonUiState(),
    val enabledRoutes: Set<String> = setOf(StoreOrderDestination.route),
    val cartButtonOffset: Int = 0,
)

/**
 * Follows the shared cart, so every screen that changes it (menu quick add, item, cart) updates
 * the overlay's count. The button shows on the menu while the cart has items.
 */
@HiltViewModel
class GlobalCartOverlayViewModel @Inject constructor(
    private val cartRepository: CartRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(GlobalCartOverlayUiState())
    val uiState: StateFlow<GlobalCartOverlayUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            cartRepository.cart.collect { cart ->
                val quantity = cart.items.sumOf { it.quantity }
                _uiState.update {
                    it.copy(
                        visible = quantity > 0,
                        cartButtonState = it.cartButtonState.copy(
                            style = if (quantity > 0) CartButtonStyle.REGULAR else null,
                            cartItemQuantity = quantity,
                        ),
                    )
                }
            }
        }
    }

    /** Reads the cart from the back end, where another device or the checkout page may have changed it. */
    fun refresh() {
        viewModelScope.launch {
            cartRepository.getCart().onFailure { Timber.w(it, "Cart overlay could not read the cart") }
        }
    }
}
