package com.calsadex.feature.cardlinking.presentation

import android.webkit.WebResourceRequest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.BuildConfig
import com.calsadex.feature.cardlinking.usecase.LinkCardUseCase
import com.calsadex.lib.navigation.Navigator
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

data class LinkCardWebViewUiState(
    val url: String = "",
)

/**
 * Runs the card-linking page. The page reports the linked card through the bridge; the card is
 * then linked on the back end and the user goes back to the rewards screen, which lists it.
 */
@HiltViewModel
class LinkCardWebViewModel @Inject constructor(
    private val linkCardUseCase: LinkCardUseCase,
    private val navigator: Navigator,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LinkCardWebViewUiState())
    val uiState: StateFlow<LinkCardWebViewUiState> = _uiState.asStateFlow()

    fun initializeState() {
        _uiState.update { it.copy(url = "${BuildConfig.BASE_URL}/cards/link") }
    }

    /** Every link of the card page stays in the web view. */
    fun shouldHandleInterception(request: WebResourceRequest): Boolean {
        Timber.d("Card linking loads ${request.url}")
        return false
    }

    fun backToPreviousPageCallback() {
        navigator.popBackStack()
    }

    fun cardLinkingCompleteCallback(last4: String) {
        viewModelScope.launch {
            when (val outcome = linkCardUseCase(last4)) {
                is Outcome.Success -> navigator.popBackStack()
                // The page stays open, so the user can try another card or leave with back.
                is Outcome.Failure -> Timber.e(outcome.error, "Linking the card failed")
            }
        }
    }

    fun criticalErrorCallback(error: String) {
        Timber.e("Card linking page error: $error")
        navigator.popBackStack()
    }
}
