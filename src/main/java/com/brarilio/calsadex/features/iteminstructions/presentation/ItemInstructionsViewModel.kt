package com.brarilio.calsadex.features.iteminstructions.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.calsadex.features.item.usecase.GetStoreDetailsUseCase
import com.brarilio.calsadex.features.iteminstructions.model.SpecialInstructionUIState
import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.usecase.user.GetUserUseCase
import com.calsadex.lib.navigation.Navigator
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The text being written and whether the field takes it. */
data class ItemInstructionsUiState(
    val specialInstructionsText: String = "",
    val specialInstructionUIState: SpecialInstructionUIState = SpecialInstructionUIState.Disabled,
)

/**
 * The special-instructions screen of an item. It starts from the instruction of the item's current
 * selection and takes text up to the preferred store's limit, which it reads itself since the item
 * screen does not hand it over; saving goes through the item's view model.
 */
@HiltViewModel
class ItemInstructionsViewModel @Inject constructor(
    private val getUserUseCase: GetUserUseCase,
    private val getStoreDetailsUseCase: GetStoreDetailsUseCase,
    private val navigator: Navigator,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ItemInstructionsUiState())
    val uiState: StateFlow<ItemInstructionsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            val storeId = getUserUseCase().getOrNull()?.preferredStoreId.orEmpty()
            val maxLength = if (storeId.isEmpty()) null else getStoreDetailsUseCase(storeId).getOrNull()?.specialInstructionsMaxLength
            _uiState.update {
                it.copy(
                    specialInstructionUIState = maxLength?.takeIf { max -> max > 0 }
                        ?.let { max -> SpecialInstructionUIState.Enabled(max) }
                        ?: SpecialInstructionUIState.Disabled,
                )
            }
        }
    }

    fun setSelectedItem(selectedItem: ItemSelections) {
        _uiState.update { it.copy(specialInstructionsText = selectedItem.instruction.text) }
    }

    fun setSpecialInstructionsText(text: String) {
        _uiState.update { it.copy(specialInstructionsText = text) }
    }

    fun goBack() {
        navigator.popBackStack()
    }
}
