package com.calsadex.feature.notifications.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.notifications.NotificationsPreferencesDomain
import com.calsadex.domain.repositorycontract.NotificationsPreferencesRepository
import com.calsadex.domain.usecase.notifications.IsNotificationsPermissionGrantedUseCase
import com.calsadex.lib.navigation.Navigator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

data class NotificationsPreferencesUiState(
    val isLoading: Boolean = true,
    val allNotificationsEnabled: Boolean = false,
    /** False when the device does not allow the app's notifications, whatever the preference. */
    val isPermissionGranted: Boolean = true,
    val showRetrySheet: Boolean = false,
)

/**
 * What both notification settings screens do: show the preference the back end keeps and change
 * it. A failed load or save raises the retry sheet, whose retry repeats the failed step. The two
 * screens differ only in how a change is saved ([save]).
 */
abstract class NotificationsPreferencesViewModel(
    private val notificationsPreferencesRepository: NotificationsPreferencesRepository,
    private val isNotificationsPermissionGrantedUseCase: IsNotificationsPermissionGrantedUseCase,
    private val navigator: Navigator,
) : ViewModel() {

    private val _uiState = MutableStateFlow(NotificationsPreferencesUiState())
    val uiState: StateFlow<NotificationsPreferencesUiState> = _uiState.asStateFlow()

    private var failedStep: (() -> Unit)? = null

    init {
        load()
    }

    protected abstract suspend fun save(enabled: Boolean): Outcome<NotificationsPreferencesDomain>

    fun onToggleAllNotifications(enabled: Boolean) {
        viewModelScope.launch {
            // The switch moves at once; a failed save puts it back.
            val previous = _uiState.value.allNotificationsEnabled
            _uiState.update { it.copy(allNotificationsEnabled = enabled) }
            when (val outcome = save(enabled)) {
                is Outcome.Success -> _uiState.update {
                    it.copy(allNotificationsEnabled = outcome.result.allNotificationsEnabled)
                }
                is Outcome.Failure -> {
                    Timber.e(outcome.error, "Saving the notification preference failed")
                    fail(retry = { onToggleAllNotifications(enabled) })
                    _uiState.update { it.copy(allNotificationsEnabled = previous) }
                }
            }
        }
    }

    fun onClickRetry() {
        val step = failedStep ?: return
        failedStep = null
        _uiState.update { it.copy(showRetrySheet = false) }
        step()
    }

    fun onDismissRetrySheet() {
        failedStep = null
        _uiState.update { it.copy(showRetrySheet = false) }
    }

    fun onClickBack() {
        navigator.popBackStack()
    }

    private fun load() {
        viewModelScope.launch {
            _uiState.update {
                it.copy(isLoading = true, isPermissionGranted = isNotificationsPermissionGrantedUseCase())
            }
            notificationsPreferencesRepository.getNotificationsPreferences()
                .onSuccess { preferences ->
                    _uiState.update {
                        it.copy(isLoading = false, allNotificationsEnabled = preferences.allNotificationsEnabled)
                    }
                }
                .onFailure { error ->
                    Timber.e(error, "Loading the notification preference failed")
                    _uiState.update { it.copy(isLoading = false) }
                    fail(retry = ::load)
                }
        }
    }

    private fun fail(retry: () -> Unit) {
        failedStep = retry
        _uiState.update { it.copy(showRetrySheet = true) }
    }
}
