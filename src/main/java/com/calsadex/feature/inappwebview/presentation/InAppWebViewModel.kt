package com.calsadex.feature.inappwebview.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.calsadex.lib.navigation.Navigator
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

data class InAppWebViewUiState(
    val url: String = "",
)

/** Shows a merchant page (edit profile, an external link) inside the app with a Done button. */
@HiltViewModel
class InAppWebViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val navigator: Navigator,
) : ViewModel() {

    private val _uiState = MutableStateFlow(InAppWebViewUiState())
    val uiState: StateFlow<InAppWebViewUiState> = _uiState.asStateFlow()

    fun initializeState() {
        // Navigation has already decoded the argument that InAppWebViewDestination encoded.
        _uiState.update { it.copy(url = savedStateHandle.get<String>(WEB_URL).orEmpty()) }
    }

    fun onClickDone() {
        navigator.popBackStack()
    }

    fun onPageLoaded(url: String) {
        Timber.d("In-app web view loaded $url")
    }

    private companion object {
        const val WEB_URL = "webUrl"
    }
}
