package com.calsadex.feature.qrcode.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.calsadex.feature.qrcode.usecase.GetCheckInCodeUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The scan tab: the member's check-in code, its validity in whole minutes (at least one), and
 * whether it could not be loaded. An empty [code] with [unavailable] false is still loading.
 */
data class QrCodeUiState(
    val code: String = "",
    val validMinutes: Int = 0,
    val unavailable: Boolean = false,
)

/**
 * Shows the check-in code and replaces it when it expires, so the code on screen is always one the
 * staff's scanner accepts.
 */
@HiltViewModel
class QrCodeViewModel @Inject constructor(
    private val getCheckInCodeUseCase: GetCheckInCodeUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(QrCodeUiState())
    val uiState: StateFlow<QrCodeUiState> = _uiState.asStateFlow()

    private var loadJob: Job? = null

    fun onInitialize() {
        if (loadJob == null) onRefresh()
    }

    fun onRefresh() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            when (val outcome = getCheckInCodeUseCase()) {
                is Outcome.Success -> {
                    val secondsLeft = outcome.result.expiresAt - System.currentTimeMillis() / MILLIS_PER_SECOND
                    _uiState.update {
                        QrCodeUiState(
                            code = outcome.result.code,
                            validMinutes = ((secondsLeft + SECONDS_PER_MINUTE - 1) / SECONDS_PER_MINUTE).toInt().coerceAtLeast(1),
                        )
                    }
                    // The back end hands out a new code once this one has expired.
                    delay(secondsLeft.coerceAtLeast(1) * MILLIS_PER_SECOND)
                    onRefresh()
                }
                is Outcome.Failure -> {
                    Timber.e(outcome.error, "Failed to load the check-in code")
                    _uiState.update { QrCodeUiState(unavailable = true) }
                }
            }
        }
    }

    private companion object {
        const val MILLIS_PER_SECOND = 1_000L
        const val SECONDS_PER_MINUTE = 60L
    }
}
