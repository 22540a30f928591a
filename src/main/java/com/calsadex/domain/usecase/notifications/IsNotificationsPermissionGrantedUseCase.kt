package com.calsadex.domain.usecase.notifications

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Whether the app may show notifications (the POST_NOTIFICATIONS permission on API 33+). */
class IsNotificationsPermissionGrantedUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    operator fun invoke(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
