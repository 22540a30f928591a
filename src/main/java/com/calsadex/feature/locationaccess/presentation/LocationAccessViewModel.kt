package com.calsadex.feature.locationaccess.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StorePickerDestination
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The onboarding step that asks for the device location. Whether the user shares it or skips, the
 * step is done: it is recorded on the user, so the menu stops sending them here, and the store
 * picker comes next, which uses the location when it was given.
 */
@HiltViewModel
class LocationAccessViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val navigator: Navigator,
) : ViewModel() {

    /** The answer of the system permission dialog; [granted] only shows in the log. */
    fun onPermissionResult(granted: Boolean) {
        Timber.d("Location permission granted: %s", granted)
        goOn()
    }

    fun onClickSkip() {
        goOn()
    }

    private fun goOn() {
        viewModelScope.launch {
            userRepository.updateUser(hasSetLocationPermissions = true)
                .onFailure { Timber.w(it, "Recording the location step failed") }
            navigator.navigateAndClearBackStack(StorePickerDestination.route)
        }
    }
}
