package com.brarilio.calsadex.features.item.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.usecase.menu.GetMenuItemUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import javax.inject.Inject

/** Which item screen an item opens in; LOADING until the item has been looked at. */
enum class ItemScreenType {
    LOADING,
    PIZZA,
    UNSPECIFIED,
}

/**
 * Picks the screen for the item of the route's `menuId`, `itemId` and `cursor`. An item whose
 * extras (or their options' extras) carry a display hint, the pizza placement picker or the
 * horizontal selector, opens the pizza screen, which is the one that draws those hints; every
 * other item, and an item that fails to load, opens the standard screen, which reports the error.
 */
@HiltViewModel
class ItemRouterViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val getMenuItemUseCase: GetMenuItemUseCase,
) : ViewModel() {

    private val _screenType = MutableStateFlow(ItemScreenType.LOADING)
    val screenType: StateFlow<ItemScreenType> = _screenType.asStateFlow()

    init {
        val menuId = savedStateHandle.get<String>("menuId").orEmpty()
        val itemId = savedStateHandle.get<String>("itemId").orEmpty()
        val cursor = savedStateHandle.get<String>("cursor").orEmpty()
        viewModelScope.launch {
            val item = getMenuItemUseCase(menuId, itemId, cursor)
                .onFailure { Timber.e(it, "Item $itemId did not load; the standard screen shows the error") }
                .getOrNull()
            _screenType.value = if (item != null && item.extras.hasDisplayHint()) {
                ItemScreenType.PIZZA
            } else {
                ItemScreenType.UNSPECIFIED
            }
        }
    }

    private fun List<ExtraDomain>.hasDisplayHint(): Boolean =
        any { extra -> extra.displayModeHint != null || extra.options.any { it.extras.hasDisplayHint() } }
}
