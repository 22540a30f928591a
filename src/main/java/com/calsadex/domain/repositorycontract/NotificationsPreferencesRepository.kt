package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.notifications.NotificationsPreferencesDomain

/** The user's push notification settings, kept by the back end. */
interface NotificationsPreferencesRepository {

    suspend fun getNotificationsPreferences(): Outcome<NotificationsPreferencesDomain>

    suspend fun updateNotificationsPreferences(
        preferences: NotificationsPreferencesDomain,
    ): Outcome<NotificationsPreferencesDomain>
}
