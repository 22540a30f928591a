package com.calsadex.domain.usecase.notifications

import com.brarilio.android.core.Outcome
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The FCM token of this install. A failure when Firebase is not set up (no google-services
 * configuration, as in JVM runs) or the token cannot be had.
 */
class GetDevicePushTokenUseCase @Inject constructor() {

    suspend operator fun invoke(): Outcome<String> =
        try {
            val task = FirebaseMessaging.getInstance().token
            suspendCancellableCoroutine { continuation ->
                task.addOnCompleteListener { completed ->
                    val token = completed.takeIf { it.isSuccessful }?.result
                    continuation.resume(
                        if (token != null) {
                            Outcome.Success(token)
                        } else {
                            Outcome.Failure(completed.exception ?: IllegalStateException("No FCM token"))
                        },
                    )
                }
            }
        } catch (e: IllegalStateException) {
            Outcome.Failure(e)
        }
}
