package com.calsadex.domain.usecase.notifications

import javax.inject.Inject

/**
 * Whether the account screen offers notification settings. Every build of the app receives FCM
 * push (its FCMService), so the settings are always offered; the device permission is asked for on
 * the settings screen itself.
 */
class IsPushNotificationEnabledUseCase @Inject constructor() {
    operator fun invoke(): Boolean = true
}
