package com.calsadex.feature.notifications.service

/**
 * The app's side of building a notification, bound by the app module (`PendingIntentDataProvider`)
 * so that the notifications feature does not depend on the app's activities. Pushes are built by
 * the messaging SDK today, so nothing reads a member of it yet.
 */
interface NotificationBuilderDataProvider
