package com.calsadex.feature.notifications.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsadex.domain.usecase.notifications.IsNotificationsPermissionGrantedUseCase
import com.calsadex.feature.notifications.usecase.SetNotificationsEnabledUseCase
import com.calsadex.lib.navigation.Navigator
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

data class NotificationPermissionUiState(
    val isSaving: Boolean = false,
)

/**
 * The screen that asks for notifications during onboarding. A grant opts the user in (the back
 * end's preference and every push SDK); either way the screen then closes.
 */
@HiltViewModel
class NotificationPermissionViewModel @Inject constructor(
    private val setNotificationsEnabledUseCase: SetNotificationsEnabledUseCase,
    private val isNotificationsPermissionGrantedUseCase: IsNotificationsPermissionGrantedUseCase,
    private val navigator: Navigator,
) : ViewModel() {

    private val _uiState = MutableStateFlow(NotificationPermissionUiState())
    val uiState: StateFlow<NotificationPermissionUiState> = _uiState.asStateFlow()

    /** Below API 33 nothing is asked, so the screen reports this instead of a dialog's answer. */
    fun isPermissionGranted(): Boolean = isNotificationsPermissionGrantedUseCase()

    fun onPermissionResult(isGranted: Boolean) {
        if (!isGranted) {
            navigator.popBackStack()
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true) }
            // The device allows notifications whatever the back end answers, so a failed save is
            // logged and the screen still closes; the settings screens can save it again.
            setNotificationsEnabledUseCase(enabled = true)
                .onFailure { Timber.e(it, "Saving the notifications opt-in failed") }
            _uiState.update { it.copy(isSaving = false) }
            navigator.popBackStack()
        }
    }

    fun onClickNotNow() {
        if (_uiState.value.isSaving) return
        navigator.popBackStack()
    }
}
