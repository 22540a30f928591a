/*
 * Works out which legal page the account footer asked for and exposes its address for a web view.
 * initializeState reads the "screen" argument from the saved state, maps it to a path under the
 * build's base URL and writes that to uiState. Until it runs, url stays empty. Done pops the back
 * stack, and page loads are only logged.
 */
package com.brarilio.calsadex.features.account.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.brarilio.calsadex.BuildConfig
import com.calsadex.domain.model.account.LegalScreens
import com.calsadex.lib.navigation.Navigator
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

data class LegalWebViewUiState(
    val url: String = "",
)

/** Shows the terms of service or the privacy policy, as the account footer asked. */
@HiltViewModel
class LegalWebViewViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val navigator: Navigator,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LegalWebViewUiState())
    val uiState: StateFlow<LegalWebViewUiState> = _uiState.asStateFlow()

    fun initializeState() {
        // An unknown name falls back to the terms, as the destination's default argument does.
        val screen = LegalScreens.entries.firstOrNull { it.name == savedStateHandle.get<String>(SCREEN) }
            ?: LegalScreens.TERMS_OF_SERVICE
        // The when covers every LegalScreens entry without an else, so adding an entry stops this
        // compiling until it gets a path.
        val page = when (screen) {
            LegalScreens.TERMS_OF_SERVICE -> "terms"
            LegalScreens.PRIVACY_POLICY -> "privacy"
        }
        // For example, PRIVACY_POLICY gives BASE_URL followed by "/legal/privacy".
        _uiState.update { it.copy(url = "${BuildConfig.BASE_URL}/legal/$page") }
    }

    fun onClickDone() {
        navigator.popBackStack()
    }

    fun onPageLoaded(url: String) {
        Timber.d("Legal page loaded: $url")
    }

    private companion object {
        /**
         * This key must match the destination's argument name, or every visit falls back to the
         * terms.
         */
        const val SCREEN = "screen"
    }
}
