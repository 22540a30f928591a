/*
 * Holds the state and rules shared by the notification settings screens: a load at creation, an
 * optimistic toggle whose saves run one at a time, and a single pending retry step for the error
 * sheet. Toggles are numbered so that only the latest one decides what the switch shows, while
 * every successful save still updates the confirmed value.
 */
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
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * isLoading starts true so the screen shows the spinner from its first frame, before load has run.
 */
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

    /**
     * Only the latest failure is kept; fail replaces it, and a retry or dismissal clears it.
     */
    private var failedStep: (() -> Unit)? = null

    /** The preference as last confirmed by the back end, and the serial of the latest toggle. */
    private var savedEnabled = false
    /**
     * Compared with each save's own number: with toggles 1 (on) then 2 (off) in flight, save 1's
     * success updates savedEnabled but leaves the switch alone, and save 2's result decides it.
     */
    private var latestToggle = 0
    /**
     * Lets only one save run at a time, so saves never overlap on the back end.
     */
    private val saveMutex = Mutex()

    init {
        load()
    }

    protected abstract suspend fun save(enabled: Boolean): Outcome<NotificationsPreferencesDomain>

    fun onToggleAllNotifications(enabled: Boolean) {
        viewModelScope.launch {
            // The switch moves at once; a failed save puts it back.
            val toggle = ++latestToggle
            _uiState.update { it.copy(allNotificationsEnabled = enabled) }
            saveMutex.withLock {
                when (val outcome = save(enabled)) {
                    is Outcome.Success -> {
                        // Takes the back end's returned value, not the requested one, as the
                        // confirmed state.
                        savedEnabled = outcome.result.allNotificationsEnabled
                        if (toggle == latestToggle) {
                            _uiState.update { it.copy(allNotificationsEnabled = savedEnabled) }
                        }
                    }
                    is Outcome.Failure -> {
                        Timber.e(outcome.error, "Saving the notification preference failed")
                        // An older failing save neither shows the sheet nor moves the switch,
                        // since a newer toggle is still to decide it.
                        if (toggle == latestToggle) {
                            fail(retry = { onToggleAllNotifications(enabled) })
                            // Rolls the switch back to the last confirmed value; the stored retry
                            // sends the same request again as a new toggle.
                            _uiState.update { it.copy(allNotificationsEnabled = savedEnabled) }
                        }
                    }
                }
            }
        }
    }

    fun onClickRetry() {
        val step = failedStep ?: return
        // Cleared before running the step, so a failure that step reports is stored rather than
        // wiped afterwards.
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
                // Re-reads the permission on every load, including a retry, so the hint can change
                // without reopening the screen.
                it.copy(isLoading = true, isPermissionGranted = isNotificationsPermissionGrantedUseCase())
            }
            notificationsPreferencesRepository.getNotificationsPreferences()
                .onSuccess { preferences ->
                    savedEnabled = preferences.allNotificationsEnabled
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
