package com.calsadex.domain.model.notifications

/** The user's push notification settings as the back end stores them. */
data class NotificationsPreferencesDomain(
    val allNotificationsEnabled: Boolean,
)
