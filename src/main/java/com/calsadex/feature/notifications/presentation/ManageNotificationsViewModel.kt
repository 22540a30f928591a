/*
 * Supplies the save step for the shared notification settings logic by writing the preference
 * straight to the repository; loading, the optimistic switch and the retry sheet all come from
 * NotificationsPreferencesViewModel.
 */
package com.calsadex.feature.notifications.presentation

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.notifications.NotificationsPreferencesDomain
import com.calsadex.domain.repositorycontract.NotificationsPreferencesRepository
import com.calsadex.domain.usecase.notifications.IsNotificationsPermissionGrantedUseCase
import com.calsadex.lib.navigation.Navigator
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The notification settings of the plain FCM build (V1): only the back end's preference changes,
 * as no push SDK tracks the user.
 */
@HiltViewModel
class ManageNotificationsViewModel @Inject constructor(
    private val notificationsPreferencesRepository: NotificationsPreferencesRepository,
    isNotificationsPermissionGrantedUseCase: IsNotificationsPermissionGrantedUseCase,
    navigator: Navigator,
) : NotificationsPreferencesViewModel(notificationsPreferencesRepository, isNotificationsPermissionGrantedUseCase, navigator) {

    /**
     * Returns the repository's outcome unchanged; on success the base class takes
     * allNotificationsEnabled from the returned preferences, so the back end's answer, not the
     * requested value, ends up on the switch.
     */
    override suspend fun save(enabled: Boolean): Outcome<NotificationsPreferencesDomain> =
        notificationsPreferencesRepository.updateNotificationsPreferences(
            NotificationsPreferencesDomain(allNotificationsEnabled = enabled),
        )
}
