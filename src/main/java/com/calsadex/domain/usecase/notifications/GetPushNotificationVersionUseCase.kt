package com.calsadex.domain.usecase.notifications

import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.calsadex.core.StorefrontDv
import javax.inject.Inject

/**
 * Which notification settings screen the app shows: V2 belongs to the messaging SDK integration,
 * V1 to the plain FCM notifications.
 */
class GetPushNotificationVersionUseCase @Inject constructor(
    private val dynamicValues: DynamicValues,
) {
    operator fun invoke(): PushNotificationVersion =
        if (dynamicValues.getValue(StorefrontDv.Integration.sfAndroidZetaPushNotifications)) {
            PushNotificationVersion.V2
        } else {
            PushNotificationVersion.V1
        }

    enum class PushNotificationVersion {
        V1,
        V2,
    }
}
