/*
 * Exercises OclRewardViewModel, built by hand from use cases over one RewardsTestBackEnd with a
 * member signed in for each test. Each test creates a view model from a SavedStateHandle, calls
 * onInitialize, then polls uiState through awaitState until the status or modal reaches the
 * expected shape. A handle carrying storeId and isMobileCheckIn drives the check-in path. The back
 * end records check-ins, so a second view model for the same link within one test meets a refusal.
 * The back end is stopped after each test.
 */
package com.brarilio.calsadex.features.oclreward

import android.Manifest
import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.android.sdui.actions.component.BasicLoggingAction
import com.brarilio.calsadex.core.usecase.GetOclRewardItemsUseCase
import com.brarilio.calsadex.features.oclreward.analytics.OclRewardsAnalyticLogger
import com.brarilio.calsadex.features.oclreward.model.OclRewardUiState
import com.brarilio.calsadex.features.oclreward.presentation.OclRewardViewModel
import com.brarilio.calsadex.features.oclreward.usecase.BuildStoreItemRouteFromDeeplinkUseCase
import com.brarilio.calsadex.features.oclreward.usecase.CheckInUseCase
import com.brarilio.calsadex.features.oclreward.usecase.GetLocationPermissionsUseCase
import com.brarilio.calsadex.features.oclreward.usecase.InvalidateUserProfileCacheUseCase
import com.brarilio.calsadex.features.oclreward.usecase.OclRewardUseCases
import com.brarilio.calsadex.features.oclreward.usecase.OnAccessResultUseCase
import com.brarilio.calsadex.features.oclreward.usecase.RedeemOclInStoreRewardUseCase
import com.brarilio.calsadex.features.oclreward.usecase.RedeemRewardUseCase
import com.brarilio.calsadex.features.oclreward.usecase.RefreshUserWithRewardsUseCase
import com.brarilio.calsadex.features.oclreward.usecase.RequestLocationPermissionsUseCase
import com.brarilio.calsadex.features.reward.RewardsTestBackEnd
import com.brarilio.calsadex.features.reward.awaitState
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.oclreward.OCLConfigurationUtil
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import com.calsadex.domain.usecase.session.GetSavedSessionIdUseCase
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import com.calsadex.lib.common.ContextModule
import com.calsadex.lib.navigation.Navigator
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The loyalty rewards screen's view model against the stand-in back end, wired as Hilt wires it:
 * a new member starts with the welcome points, which buy the cheapest reward.
 */
@RunWith(RobolectricTestRunner::class)
class OclRewardViewModelTest {

    /**
     * A new back end per test, signed in before any view model exists, so the use cases act for
     * that member.
     */
    private lateinit var backEnd: RewardsTestBackEnd

    @Before
    fun setUp() {
        backEnd = RewardsTestBackEnd()
        backEnd.signIn()
    }

    @After
    fun tearDown() = backEnd.stop()

    @Test
    fun theTabShowsPointsAndRewardsAndRedeemingMovesTheRewardToActivated() {
        // An empty handle carries no store id or check-in flag, unlike the link in the check-in
        // test.
        val viewModel = viewModel(SavedStateHandle())
        viewModel.onInitialize()

        // Waits for a Result whose available rewards have loaded; earlier Result states may still
        // lack them.
        val loaded = awaitResult(viewModel) { it.availableRewards != null }
        // Worked numbers: the 50 welcome points against a 100-point target.
        assertEquals(50, loaded.nextReward.currentPoints)
        assertEquals(100, loaded.nextReward.targetPoints)
        // At 50 points only the soda is affordable; single() fails if more are listed.
        val soda = loaded.availableRewards!!.completeList.single()
        assertEquals("Free Soda", soda.name)
        assertEquals(listOf("Free Fries", "Free Milkshake", "Free Classic Burger"), loaded.unavailableRewards.map { it.name })

        // In-store redemption is on, so the branded sheet asks how to redeem.
        viewModel.onChooseAvailableRewardToRedeem(soda)
        assertEquals(OclRewardUiState.Modal.BrandedRedeemReward(soda), viewModel.uiState.value.modal)
        // Confirms by the reward's id, which must be non-null here.
        viewModel.onConfirmBrandedRewardRedemption(soda.id!!)

        val redeemed = awaitResult(viewModel) { it.activatedRewards.isNotEmpty() }
        // Redeeming the soda spent all 50 points, so its cost equals the welcome balance.
        assertEquals(0, redeemed.nextReward.currentPoints)
        assertTrue(redeemed.availableRewards!!.completeList.isEmpty())
        val activated = redeemed.activatedRewards.single()
        assertEquals("Free Soda", activated.name)
        // The activated reward carries a redemption with a six-character security code.
        assertEquals(6, activated.redemption!!.securityCode!!.length)
        // Finishing the redemption also closes the branded sheet.
        assertEquals(null, viewModel.uiState.value.modal)
    }

    @Test
    fun aCheckInLinkChecksInAndShowsTheEarnedRewardThenTheSameStoreIsRefusedForTheDay() {
        // Granted on the application's shadow, which GetLocationPermissionsUseCase reads through
        // the same application context.
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A first visit elsewhere brings the member to 75 points; this visit reaches 100.
        runBlocking { backEnd.rewards.checkIn("store-downtown", null) }

        // A store id plus the mobile check-in flag, under the keys the view model reads from its
        // handle.
        val link = SavedStateHandle(mapOf("storeId" to "store-harbor", "isMobileCheckIn" to true))
        val viewModel = viewModel(link)
        viewModel.onInitialize()

        // The earned reward appears as a modal once check-in completes; at 100 points it is Free
        // Fries.
        val modal = awaitState({ viewModel.uiState.value.modal }) { it is OclRewardUiState.Modal.EarnedReward }
        assertEquals("Free Fries", (modal as OclRewardUiState.Modal.EarnedReward).rewardUiModel.name)
        // Cast without a check: status must already be a Result once the modal shows, or the cast
        // throws and the test fails.
        val status = viewModel.uiState.value.status as OclRewardUiState.Status.Result
        assertEquals(100, status.nextReward.currentPoints)
        assertTrue(viewModel.uiState.value.isCheckedIn)

        // The same link again the same day: the back end refuses, and the sheet says so.
        val again = viewModel(link)
        again.onInitialize()
        awaitState({ again.uiState.value.modal }) { it is OclRewardUiState.Modal.AlreadyCheckedIn }
    }

    /**
     * Narrows awaitState to Result statuses; the type check inside the predicate is what makes the
     * final cast hold.
     */
    private fun awaitResult(
        viewModel: OclRewardViewModel,
        condition: (OclRewardUiState.Status.Result) -> Boolean,
    ): OclRewardUiState.Status.Result =
        awaitState({ viewModel.uiState.value.status }) { it is OclRewardUiState.Status.Result && condition(it) }
            as OclRewardUiState.Status.Result

    /**
     * Builds the view model with each use case bound to the matching back-end piece, so only the
     * handle differs between view models in a test; each gets its own Navigator.
     */
    private fun viewModel(savedStateHandle: SavedStateHandle): OclRewardViewModel {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val users = backEnd.users
        // One logger instance goes both to OnAccessResultUseCase and to the view model as its
        // analyticLogger.
        val analytics = OclRewardsAnalyticLogger()
        return OclRewardViewModel(
            savedStateHandle = savedStateHandle,
            navigator = Navigator(),
            oclRewardUseCases = OclRewardUseCases(
                getAppMetadataUseCase = GetAppMetadataUseCase(backEnd.app),
                invalidateUserProfileCacheUseCase = InvalidateUserProfileCacheUseCase(users),
                refreshUserUseCase = RefreshUserWithRewardsUseCase(users, backEnd.rewards),
                getLocationPermissionsUseCase = GetLocationPermissionsUseCase(context),
                redeemRewardUseCase = RedeemRewardUseCase(backEnd.rewards),
                checkInUseCase = CheckInUseCase(backEnd.rewards),
                oclConfigurationUtil = OCLConfigurationUtil(backEnd.app),
                onAccessResultUseCase = OnAccessResultUseCase(analytics),
                requestLocationPermissionsUseCase = RequestLocationPermissionsUseCase(),
                redeemOclInStoreRewardUseCase = RedeemOclInStoreRewardUseCase(backEnd.rewards),
                sduiDeeplinkHandlerUseCase = StorefrontSDUIDeeplinkHandlerUseCase(),
                buildStoreItemRouteFromDeeplinkUseCase = BuildStoreItemRouteFromDeeplinkUseCase(),
            ),
            stringsProvider = ContextModule.provideStringResourcesProvider(context),
            dynamicValues = DynamicValues(),
            analyticLogger = analytics,
            mosaicAnalyticLogger = object : MosaicAnalyticLogger {
                // Ignores every logging action, so these tests record nothing through this logger.
                override fun handleBasicLoggingAction(action: BasicLoggingAction) = Unit
            },
            deviceId = "device-1",
            localDateTime = { ZonedDateTime.now() },
            getOclRewardItemsUseCase = GetOclRewardItemsUseCase(backEnd.sdui),
            getSavedSessionIdUseCase = GetSavedSessionIdUseCase(users),
        )
    }
}
