package com.calsadex.feature.ratings.presentation

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsadex.feature.ratings.R
import com.calsadex.feature.ratings.usecase.SendNegativeFeedbackUseCase
import com.calsadex.lib.navigation.Navigator
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/** What the feedback is about; [key] is what the back end receives. */
enum class FeedbackCategory(val key: String, @StringRes val label: Int) {
    OrderExperience("order_experience", R.string.feedback_category_order_exp),
    FoodQuality("food_quality", R.string.feedback_category_food_quality),
    Rewards("rewards", R.string.feedback_category_rewards),
    Communication("communication", R.string.feedback_category_communication),
    Login("login", R.string.feedback_category_login),
    Payment("payment", R.string.feedback_category_payment),
}

data class NegativeFeedbackUiState(
    val selectedCategory: FeedbackCategory? = null,
    val text: String = "",
    val showMinCharactersError: Boolean = false,
    val isSubmitting: Boolean = false,
    val showSubmitError: Boolean = false,
)

/**
 * The feedback form the app-rating prompt's negative answer opens: a category, a text of at least
 * [MIN_CHARACTERS] characters, and submit, which sends it and closes the screen.
 */
@HiltViewModel
class NegativeFeedbackViewModel @Inject constructor(
    private val sendNegativeFeedbackUseCase: SendNegativeFeedbackUseCase,
    private val navigator: Navigator,
) : ViewModel() {

    private val _uiState = MutableStateFlow(NegativeFeedbackUiState())
    val uiState: StateFlow<NegativeFeedbackUiState> = _uiState.asStateFlow()

    fun onCategorySelected(category: FeedbackCategory) {
        _uiState.update { it.copy(selectedCategory = category) }
    }

    fun onTextChanged(text: String) {
        // The length error stays until the text is long enough, so it does not flicker while typing.
        _uiState.update {
            it.copy(text = text, showMinCharactersError = it.showMinCharactersError && !isLongEnough(text))
        }
    }

    fun onClickSubmit() {
        val state = _uiState.value
        if (state.isSubmitting) return
        if (!isLongEnough(state.text)) {
            _uiState.update { it.copy(showMinCharactersError = true) }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, showSubmitError = false) }
            sendNegativeFeedbackUseCase(state.selectedCategory?.key, state.text)
                .onSuccess {
                    _uiState.update { it.copy(isSubmitting = false) }
                    navigator.popBackStack()
                }
                .onFailure { error ->
                    Timber.e(error, "Sending feedback failed")
                    _uiState.update { it.copy(isSubmitting = false, showSubmitError = true) }
                }
        }
    }

    fun onClickBack() {
        if (_uiState.value.isSubmitting) return
        navigator.popBackStack()
    }

    // Blank space around the text does not count towards the minimum.
    private fun isLongEnough(text: String) = text.trim().length >= MIN_CHARACTERS

    companion object {
        /** The minimum the negative_feedback_min_characters message names. */
        const val MIN_CHARACTERS = 10
    }
}
