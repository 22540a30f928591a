/*
 * Connects the app's push notifications to the Zeta SDK, with everything gated by a remote
 * dynamic-value flag. `initialize` computes an opt-in flag from the session, the OS permission and
 * the stored preferences, then builds the SDK config from it. It initializes the SDK and, when no
 * cached user id exists, registers the user's email and the current device token. The later calls
 * for opt-in, opt-out, token updates and message handling only reach the SDK after `initialize`
 * has set `isInitialized`; before that they log a warning and do nothing.
 */
package com.calsadex.feature.notifications.zeta

import android.content.Context
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.calsadex.core.StorefrontDv
import com.google.firebase.messaging.RemoteMessage
import com.calsadex.domain.repositorycontract.NotificationsPreferencesRepository
import com.calsadex.domain.repositorycontract.PushNotificationsSdkIntegration
import com.calsadex.domain.usecase.notifications.GetDevicePushTokenUseCase
import com.calsadex.domain.usecase.notifications.IsNotificationsPermissionGrantedUseCase
import com.calsadex.domain.usecase.session.GetSavedSessionIdUseCase
import com.calsadex.domain.usecase.user.GetUserUseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import net.dorletia.app.zetacore.ZTConfig
import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.common.ZTAppEnvironment
import net.dorletia.app.zetacore.network.ZTRegion
import net.dorletia.app.zetacore.push.ZTPush
import timber.log.Timber

@Singleton
class ZetaPushNotificationsSdkIntegration @Inject constructor(
    @ApplicationContext private val applicationContext: Context,
    private val getUserUseCase: GetUserUseCase,
    private val getSavedSessionIdUseCase: GetSavedSessionIdUseCase,
    private val isNotificationsPermissionGrantedUseCase: IsNotificationsPermissionGrantedUseCase,
    private val notificationsPreferencesRepository: NotificationsPreferencesRepository,
    private val getDevicePushTokenUseCase: GetDevicePushTokenUseCase,
    dynamicValues: DynamicValues,
) : PushNotificationsSdkIntegration {

    /**
     * The value is read once, on first access, and then stays fixed for the lifetime of this
     * singleton.
     */
    private val isEnabled: Boolean by lazy {
        dynamicValues.getValue(StorefrontDv.Integration.sfAndroidZetaPushNotifications)
    }

    override val integrationId = "zeta"

    /**
     * This becomes true only after SDK init and first-install handling have both completed without
     * throwing.
     */
    private var isInitialized = false

    override suspend fun initialize() {
        if (!isEnabled) return

        // The config is built before the SDK starts because the opt-in flag is fixed at
        // construction. First-install handling comes after because it uses `ZetaClient.user`.
        try {
            val config = createZetaConfig()

            // Initialize Zeta SDK
            ZetaClient.initialize(applicationContext, config)

            // Handle first-install case: login with email and/or push an existing token
            handleFirstZetaInstall()
            isInitialized = true
            Timber.d("[$integrationId] Initialized successfully")
        } catch (e: Exception) {
            Timber.e(e, "[$integrationId] Failed to initialize")
            // The exception is rethrown so callers see the failure, unlike the other methods,
            // which only log. `isInitialized` stays false after a failure.
            throw e
        }
    }

    override suspend fun optInForPush(crmUserId: String) {
        if (!isEnabled) return

        if (isInitialized) {
            try {
                // Login with email when opting in
                val email = getUserEmail()

                ZetaClient.optInForTracking(email)
                Timber.d("[$integrationId] Opted in with email")
            } catch (e: Exception) {
                Timber.e(e, "[$integrationId] Failed to opt-in")
            }
        } else {
            Timber.w("[$integrationId] Attempting opt-in before initialization")
        }
    }

    override suspend fun optOutForPush() {
        if (!isEnabled) return

        if (isInitialized) {
            try {
                ZetaClient.optOutFromTracking(applicationContext)
                Timber.d("[$integrationId] Opted out")
            } catch (e: Exception) {
                Timber.e(e, "[$integrationId] Failed to opt-out")
            }
        } else {
            Timber.w("[$integrationId] Attempting opt-out before initialization")
        }
    }

    override suspend fun onTokenUpdated(token: String) {
        if (!isEnabled) return

        if (isInitialized) {
            try {
                ZetaClient.updatePushToken(applicationContext, token)
                Timber.d("[$integrationId] Token updated")
            } catch (e: Exception) {
                Timber.e(e, "[$integrationId] Failed to update token")
            }
        } else {
            Timber.w("[$integrationId] Attempting token update before initialization")
        }
    }

    /**
     * Returns false if the integration is disabled, not initialized, notifications are turned off
     * in preferences, or the SDK throws. Otherwise it returns the SDK's own result.
     */
    override suspend fun handleMessage(remoteMessage: RemoteMessage): Boolean {
        if (!isEnabled) return false

        if (isInitialized) {
            // The preference is re-read for every message, so turning it off takes effect without
            // re-initialization.
            if (!isNotificationsEnabled()) {
                Timber.d("[$integrationId] Notifications disabled, skipping message")
                return false
            }

            return try {
                // Forward notification to Zeta SDK for processing
                ZTPush.handleMessage(applicationContext, remoteMessage)
            } catch (e: Exception) {
                Timber.e(e, "[$integrationId] Failed to handle message")
                false
            }
        } else {
            Timber.w("[$integrationId] Attempting message handling before initialization")
            return false
        }
    }

    /**
     * Computes opt-in based on session + permission + preferences.
     */
    private suspend fun computeOptInFlag(): Boolean {
        // A failed lookup or a null session counts as length 0, which means logged out.
        val sessionId = getSavedSessionIdUseCase().getOrNull()

        val isUserLoggedIn = (sessionId?.value?.length ?: 0) > 0
        val isPermissionGranted = isNotificationsPermissionGrantedUseCase()
        val areNotificationsEnabled = isNotificationsEnabled()

        // All three conditions must hold. For example, session "abc", permission granted and
        // preferences enabled gives true, while an empty session id gives false whatever the other
        // two are.
        val isOptedIn =
            isUserLoggedIn && isPermissionGranted && areNotificationsEnabled

        return isOptedIn
    }

    private suspend fun isNotificationsEnabled(): Boolean {
        val preferences = notificationsPreferencesRepository.getNotificationsPreferences().getOrNull()
        // A failed lookup or missing preferences counts as disabled.
        return preferences?.allNotificationsEnabled == true
    }

    /**
     * Creates a ZTConfig for Zeta SDK initialization.
     */
    private suspend fun createZetaConfig(): ZTConfig {
        val isOptedIn = computeOptInFlag()

        return ZTConfig(
            "YOUR_ZETA_APP_TOKEN",
            "YOUR_ZETA_PROJECT_ID",
            isOptedIn,
            ZTRegion.US,
            ZTAppEnvironment.PRODUCTION,
            false
        )
    }

    private suspend fun getUserEmail(): String? {
        // Returns null if the user lookup fails or the user has no email.
        return getUserUseCase().getOrNull()?.email
    }

    private suspend fun handleFirstZetaInstall() {
        val bsin = ZetaClient.user.getCachedBsin()
        // An empty cached id is treated as a first install. When the id is non-empty, this method
        // does nothing.
        val hasZT = bsin.isNotEmpty()

        if (!hasZT) {
            // Login with email when available
            val email = getUserEmail()

            // The email is submitted only when it is known. The token below is pushed
            // independently of whether an email was found.
            if (email != null) {
                ZetaClient.user.builder()
                    .setEmailId(email)
                    .submit()
            }

            // Push existing token if available
            val existingToken = getDevicePushTokenUseCase().getOrNull()
            if (existingToken != null) {
                ZetaClient.updatePushToken(applicationContext, existingToken)
            }
        }
    }
}
