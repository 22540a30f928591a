package com.brarilio.calsadex.features.account

import android.app.Application
import android.os.Looper
import android.webkit.CookieManager
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.calsadex.core.usecase.GetSduiBootstrapPageUseCase
import com.brarilio.calsadex.core.usecase.GetSignIntoRewardsBottomSheetUseCase
import com.brarilio.calsadex.features.account.analytic.AccountAnalyticLogger
import com.brarilio.calsadex.features.account.presentation.AccountViewModel
import com.brarilio.calsadex.features.account.usecase.AccountUseCases
import com.brarilio.calsadex.features.account.usecase.GetExternalLinksUseCase
import com.brarilio.calsadex.features.lwdd.presentation.LoginWithDDWebViewModel
import com.brarilio.calsadex.features.lwdd.usecase.CreateLwddStateStringUseCase
import com.brarilio.calsadex.features.lwdd.usecase.LwddLoginWebViewUseCases
import com.brarilio.calsadex.features.lwdd.usecase.StartLwDDDeeplinkUseCase
import com.brarilio.calsadex.features.lwdd.usecase.ValidateLwDDStateUseCase
import com.brarilio.calsadex.features.signup.usecase.GetNextOnboardingDestinationUseCase
import com.calsadex.data.network.service.ConsumerApi
import com.calsadex.data.network.service.GatewayApi
import com.calsadex.data.network.service.PublicApi
import com.calsadex.data.repository.ApiCaller
import com.calsadex.data.repository.AppRepositoryImpl
import com.calsadex.data.repository.LwDDRepositoryImpl
import com.calsadex.data.repository.RewardsRepositoryImpl
import com.calsadex.data.repository.SduiRepositoryImpl
import com.calsadex.data.repository.UserRepositoryImpl
import com.calsadex.data.session.SessionStore
import com.calsadex.domain.model.IntegrationDetail
import com.calsadex.domain.model.IntegrationType
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.lwdd.CheckLwDDButtonVisibilityUseCase
import com.calsadex.domain.usecase.lwdd.DetectDoorDashCxAppUseCase
import com.calsadex.domain.usecase.lwdd.GetLwDDOnCancelUseCase
import com.calsadex.domain.usecase.lwdd.GetLwDDReturnToSourceUseCase
import com.calsadex.domain.usecase.lwdd.GetLwDDSourceUseCase
import com.calsadex.domain.usecase.lwdd.GetLwDDTraceIdUseCase
import com.calsadex.domain.usecase.lwdd.LogLwDDAnalyticUseCase
import com.calsadex.domain.usecase.lwdd.LogLwDDButtonViewUseCase
import com.calsadex.domain.usecase.lwdd.SetLwDDOnCancelUseCase
import com.calsadex.domain.usecase.lwdd.SetLwDDSourceUseCase
import com.calsadex.domain.usecase.notifications.GetPushNotificationVersionUseCase
import com.calsadex.domain.usecase.notifications.IsPushNotificationEnabledUseCase
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import com.calsadex.domain.usecase.session.SignInWithSessionUseCase
import com.calsadex.domain.usecase.user.DeleteAccountUseCase
import com.calsadex.domain.usecase.user.LogoutUseCase
import com.calsadex.domain.usecase.user.RefreshUserUseCase
import com.calsadex.feature.StorefrontTestBackEnd
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.analytic.commonlogger.PageViewAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewPageName
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import com.calsadex.lib.common.AppConfigDetail
import com.calsadex.lib.common.AppConfigDetailProvider
import com.calsadex.lib.common.ContextModule
import com.calsadex.lib.navigation.Navigator
import java.time.ZonedDateTime
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.StubServers

/**
 * The data layer as the app's Hilt modules build it, against the stand-in back end on port 443,
 * and the account-area view models wired as Hilt wires them (the loggers write nowhere).
 */
internal class AccountTestBackEnd {

    /**
     * Kept private, so that only the parts tests need are exposed below.
     */
    private val backEnd = StorefrontTestBackEnd()
    val servers: StubServers = backEnd.servers
    val context: Application = ApplicationProvider.getApplicationContext()
    val json = backEnd.json
    val sessionStore: SessionStore = backEnd.sessionStore
    val users: UserRepositoryImpl = backEnd.users
    val rewards = RewardsRepositoryImpl(backEnd.gatewayApi, backEnd.apiCaller)
    /**
     * A single Navigator for every view model made here, so lastRoute reports whichever screen
     * asked to navigate last.
     */
    val navigator = Navigator()
    val dynamicValues = DynamicValues()
    val strings = ContextModule.provideStringResourcesProvider(context)

    /**
     * These clients only feed the repositories and use cases built in this class.
     */
    private val apiCaller: ApiCaller = backEnd.apiCaller
    private val publicApi: PublicApi = backEnd.publicApi
    private val consumerApi: ConsumerApi = backEnd.consumerApi
    private val gatewayApi: GatewayApi = backEnd.gatewayApi
    /**
     * A single LwDD repository over the shared session store; the source, on-cancel and trace id
     * use cases all read and write through it.
     */
    private val lwdd = LwDDRepositoryImpl(sessionStore)
    /**
     * Shared by several use cases below and exposed through getMetadata.
     */
    private val metadata = GetAppMetadataUseCase(AppRepositoryImpl(publicApi, consumerApi, apiCaller))

    /** The route of the last navigation the view models asked for. */
    val lastRoute: String? get() = navigator.navActions.value?.destination

    /**
     * Public because tests and both view models use it; every click is dropped.
     */
    val clicks = object : ClickAnalyticLogger {
        override fun logClickEvent(
            clickName: ClickName,
            additionalProperties: Map<String, String>?,
            customParameters: Map<String, Any?>,
        ) = Unit
    }

    private val pageViews = object : PageViewAnalyticLogger {
        override fun logViewPageEvent(
            viewPageName: ViewPageName,
            storeId: String?,
            properties: Map<String, String>,
            consumerId: String?,
            customParameters: Map<String, Any?>,
        ) = Unit
    }

    /**
     * Shared by analytics, button-view logging, the deeplink start and state validation, so all of
     * them read the trace id from the same repository.
     */
    private val traceId = GetLwDDTraceIdUseCase(lwdd)
    private val lwDDAnalytics = LogLwDDAnalyticUseCase(traceId)

    /**
     * Given the shared trace id use case and a state builder, the same pair whose match
     * ValidateLwDDStateUseCase checks in lwddViewModel.
     */
    val startLwDD = StartLwDDDeeplinkUseCase(
        context,
        metadata,
        SetLwDDSourceUseCase(lwdd),
        traceId,
        CreateLwddStateStringUseCase(),
    )

    /**
     * Each call makes a new view model over the shared navigator and repositories; both clocks
     * return the current time and the device id is fixed at "device-1".
     */
    fun accountViewModel() = AccountViewModel(
        nowDateTime = { ZonedDateTime.now() },
        localDateTime = { ZonedDateTime.now() },
        deviceId = "device-1",
        stringResourcesProvider = strings,
        navigator = navigator,
        useCases = AccountUseCases(
            getAppMetadataUseCase = metadata,
            checkLwDDButtonVisibilityUseCase = CheckLwDDButtonVisibilityUseCase(),
            getLwDDOnCancelUseCase = GetLwDDOnCancelUseCase(lwdd),
            setLwDDOnCancelUseCase = SetLwDDOnCancelUseCase(lwdd),
            getSduiBootstrapPageUseCase = GetSduiBootstrapPageUseCase(SduiRepositoryImpl(gatewayApi, json, apiCaller)),
            refreshUserUseCase = RefreshUserUseCase(users),
            getSignIntoRewardsBottomSheetUseCase = GetSignIntoRewardsBottomSheetUseCase(metadata, strings, CheckLwDDButtonVisibilityUseCase()),
            detectDoorDashCxAppUseCase = DetectDoorDashCxAppUseCase(context),
            logLwDDButtonViewUseCase = LogLwDDButtonViewUseCase(traceId),
            getExternalLinksUseCase = GetExternalLinksUseCase(metadata),
            logLwDDAnalyticUseCase = lwDDAnalytics,
            startLwDDDeeplinkUseCase = startLwDD,
            logoutUseCase = LogoutUseCase(users),
            deleteAccountUseCase = DeleteAccountUseCase(users),
            sduiDeeplinkHandler = StorefrontSDUIDeeplinkHandlerUseCase(),
        ),
        accountAnalyticLogger = AccountAnalyticLogger(),
        pageViewAnalyticLogger = pageViews,
        dynamicValues = dynamicValues,
        clickAnalyticLogger = clicks,
        isPushNotificationEnabledUseCase = IsPushNotificationEnabledUseCase(),
        getPushNotificationVersionUseCase = GetPushNotificationVersionUseCase(dynamicValues),
        mosaicAnalyticLogger = object : MosaicAnalyticLogger {
            // Drops every logging action.
            override fun handleBasicLoggingAction(action: com.brarilio.android.sdui.actions.component.BasicLoggingAction) = Unit
        },
    )

    /**
     * code and state reach the view model through a SavedStateHandle, as navigation arguments
     * would. State is checked against the shared trace id, so only a state built from the trace id
     * this back end holds can pass.
     */
    fun lwddViewModel(code: String, state: String) = LoginWithDDWebViewModel(
        savedStateHandle = SavedStateHandle(mapOf("code" to code, "state" to state)),
        useCases = LwddLoginWebViewUseCases(
            setLwDDOnCancelUseCase = SetLwDDOnCancelUseCase(lwdd),
            logLwDDAnalyticUseCase = lwDDAnalytics,
            getLwDDTraceIdUseCase = traceId,
            validateLwDDStateUseCase = ValidateLwDDStateUseCase(traceId),
            getMetadataUseCase = metadata,
            getLwDDReturnToSourceUseCase = GetLwDDReturnToSourceUseCase(lwdd),
            getLwDDSourceUseCase = GetLwDDSourceUseCase(lwdd),
            getNextOnboardingDestinationUseCase = GetNextOnboardingDestinationUseCase(),
            signInWithSessionUseCase = SignInWithSessionUseCase(users),
            lwDDRepository = lwdd,
        ),
        navigator = navigator,
        appConfigDetailProvider = object : AppConfigDetailProvider {
            // App name "Sample Diner" and version "1", with whichever integration type is declared
            // first.
            override fun get() = AppConfigDetail("Sample Diner", "1", 1, IntegrationDetail("sample-diner", IntegrationType.entries.first()))
        },
        json = json,
        cookieManager = CookieManager.getInstance(),
        deviceId = "device-1",
        stringResourcesProvider = strings,
        localDateTime = { ZonedDateTime.now() },
        dynamicValues = dynamicValues,
        clickAnalyticLogger = clicks,
    )

    /**
     * Read-only access to the private metadata use case.
     */
    val getMetadata: GetAppMetadataUseCase get() = metadata

    fun stop() = servers.stop()
}

/** Runs the main looper until [condition] holds for [read]'s value, for at most ten seconds. */
internal fun <T> awaitValue(read: () -> T, condition: (T) -> Boolean): T {
    // The deadline is ten seconds from now, in milliseconds.
    val end = System.currentTimeMillis() + 10_000
    // The condition is checked before any waiting, so a value that already holds returns at once.
    // Otherwise the loop runs at most until the deadline, about 500 passes of 20 ms plus the idle
    // time.
    while (!condition(read()) && System.currentTimeMillis() < end) {
        // Runs the tasks queued on the main looper, so posted UI and view-model work can make
        // progress.
        shadowOf(Looper.getMainLooper()).idle()
        // Gives work on other threads time to finish before the next check.
        Thread.sleep(20)
    }
    // Reads the value once more after the loop and fails with that value in the message if the
    // condition still does not hold.
    return read().also { assertTrue("condition not met: $it", condition(it)) }
}
