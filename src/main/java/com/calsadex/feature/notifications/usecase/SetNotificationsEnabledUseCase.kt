package com.calsadex.feature.notifications.usecase

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.notifications.NotificationsPreferencesDomain
import com.calsadex.domain.repositorycontract.NotificationsPreferencesRepository
import com.calsadex.domain.repositorycontract.PushNotificationsSdkIntegration
import com.calsadex.domain.usecase.user.GetUserUseCase
import javax.inject.Inject
import timber.log.Timber

/**
 * Turns all notifications on or off for the user: first on the back end, which keeps the choice,
 * then in every push integration, so that the SDKs track (or stop tracking) the user to match.
 * The integrations are told only once the back end has the choice.
 */
class SetNotificationsEnabledUseCase @Inject constructor(
    private val notificationsPreferencesRepository: NotificationsPreferencesRepository,
    private val integrations: Set<@JvmSuppressWildcards PushNotificationsSdkIntegration>,
    private val getUserUseCase: GetUserUseCase,
) {

    suspend operator fun invoke(enabled: Boolean): Outcome<NotificationsPreferencesDomain> =
        notificationsPreferencesRepository
            .updateNotificationsPreferences(NotificationsPreferencesDomain(allNotificationsEnabled = enabled))
            .onSuccess {
                val crmUserId = if (enabled) getUserUseCase().getOrNull()?.consumerId.orEmpty() else ""
                integrations.forEach { integration ->
                    // The choice is saved; an SDK that fails to follow it is logged, not reported.
                    try {
                        if (enabled) integration.optInForPush(crmUserId) else integration.optOutForPush()
                    } catch (e: Exception) {
                        Timber.e(e, "Push integration %s failed to follow the choice", integration.integrationId)
                    }
                }
            }
}
