package com.brarilio.calsadex.di

import com.calsadex.feature.notifications.service.NotificationBuilderDataProvider

/**
 * The app's side of building a notification. The messaging SDK builds its notifications with the
 * launcher and the message's link, so the app adds nothing of its own yet.
 */
class PendingIntentDataProvider : NotificationBuilderDataProvider
