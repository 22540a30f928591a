package com.calsadex.feature.notifications.settings.presentation

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.notifications.NotificationsPreferencesDomain
import com.calsadex.domain.repositorycontract.NotificationsPreferencesRepository
import com.calsadex.domain.usecase.notifications.IsNotificationsPermissionGrantedUseCase
import com.calsadex.feature.notifications.presentation.NotificationsPreferencesViewModel
import com.calsadex.feature.notifications.usecase.SetNotificationsEnabledUseCase
import com.calsadex.lib.navigation.Navigator
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The notification settings of the build with the messaging SDK (V2): a change is saved on the back
 * end and then opts the user in or out of the push SDKs.
 */
@HiltViewModel
class NotificationSettingsViewModel @Inject constructor(
    notificationsPreferencesRepository: NotificationsPreferencesRepository,
    isNotificationsPermissionGrantedUseCase: IsNotificationsPermissionGrantedUseCase,
    navigator: Navigator,
    private val setNotificationsEnabledUseCase: SetNotificationsEnabledUseCase,
) : NotificationsPreferencesViewModel(notificationsPreferencesRepository, isNotificationsPermissionGrantedUseCase, navigator) {

    override suspend fun save(enabled: Boolean): Outcome<NotificationsPreferencesDomain> =
        setNotificationsEnabledUseCase(enabled)
}
