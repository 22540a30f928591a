/*
 * Builds RewardViewModel from real use cases over RewardsTestBackEnd's repositories, with
 * analytics loggers that discard everything, and checks the state it settles on. Each test gets a
 * fresh back end with a member signed in by setUp. The first test adds check-ins through the
 * rewards repository before the view model exists, so its first load already counts them.
 * initializeState's testMode chooses between loading from the back end and the sample data the
 * second test expects, and awaitState polls uiState until each test's condition holds.
 */
package com.brarilio.calsadex.features.reward

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.android.sdui.actions.component.BasicLoggingAction
import com.brarilio.calsadex.features.reward.analytic.RewardAnalyticLogger
import com.brarilio.calsadex.features.reward.manager.GetRewardPointsUseCase
import com.brarilio.calsadex.features.reward.manager.GetSduiRedeemInStoreRewardUseCase
import com.brarilio.calsadex.features.reward.manager.RewardManagers
import com.brarilio.calsadex.features.reward.model.Tier
import com.brarilio.calsadex.features.reward.presentation.RewardViewModel
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.reward.ManageIncentiveByLifecycleEventUseCase
import com.calsadex.domain.usecase.reward.SelectedIncentiveStore
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.analytic.commonlogger.ComponentType
import com.calsadex.lib.analytic.commonlogger.PageViewAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentName
import com.calsadex.lib.analytic.commonlogger.ViewPageName
import com.calsadex.lib.analytic.commonlogger.ViewTypeName
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import com.calsadex.lib.common.ContextModule
import com.calsadex.lib.navigation.Navigator
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The external rewards screen's view model: the member's points and the tier they reach. */
@RunWith(RobolectricTestRunner::class)
class RewardViewModelTest {

    /**
     * A new instance per test, so check-ins from one test never raise another's points.
     */
    private lateinit var backEnd: RewardsTestBackEnd

    @Before
    fun setUp() {
        backEnd = RewardsTestBackEnd()
        // Uses signIn's default email.
        backEnd.signIn()
    }

    @After
    fun tearDown() = backEnd.stop()

    @Test
    fun theScreenShowsThePointsAndTheTierTheyReach() {
        // Welcome points plus three visits: 125 points, past the Intermediate threshold of 100.
        runBlocking {
            // runBlocking waits for all three check-ins to complete, each at a different store,
            // before the view model is built, so its first load sees the final balance.
            listOf("store-downtown", "store-harbor", "store-valley").forEach { backEnd.rewards.checkIn(it, null) }
        }
        val viewModel = viewModel()
        // With testMode off, the state comes from the back end's points and metadata.
        viewModel.initializeState(testMode = false)

        // An error would also clear loading, so the last assertion checks that no retryable error
        // sheet is shown.
        val state = awaitState({ viewModel.uiState.value }) { !it.loading }
        assertEquals(125, state.points)
        assertEquals(Tier.Intermediate, state.tier)
        // The same title the learn-more screen shows, read from the app metadata through
        // GetAppMetadataUseCase.
        assertEquals("Diner Rewards", state.title)
        assertEquals(false, state.retryableErrorBottomSheet.isVisible)
    }

    @Test
    fun testModeShowsItsSampleDataInsteadOfSpinningForever() {
        val viewModel = viewModel()
        viewModel.initializeState(testMode = true)

        // Waits on the sample points rather than on loading, so the next assertion catches a state
        // that shows the sample but still reports loading.
        val state = awaitState({ viewModel.uiState.value }) { it.points == 1250 }
        assertEquals(false, state.loading)
        assertEquals(Tier.Premium, state.tier)
    }

    /**
     * Builds a new view model on each call, wired to this test's back end.
     */
    private fun viewModel(): RewardViewModel {
        val context = ApplicationProvider.getApplicationContext<Application>()
        return RewardViewModel(
            rewardManagers = RewardManagers(
                getAppMetadataUseCase = GetAppMetadataUseCase(backEnd.app),
                getRewardPointsUseCase = GetRewardPointsUseCase(backEnd.rewards),
                getSduiRedeemInStoreRewardUseCase = GetSduiRedeemInStoreRewardUseCase(backEnd.sdui),
                sduiDeeplinkHandlerUseCase = StorefrontSDUIDeeplinkHandlerUseCase(),
                manageIncentiveByLifecycleEventUseCase = ManageIncentiveByLifecycleEventUseCase(SelectedIncentiveStore()),
            ),
            rewardAnalyticLogger = RewardAnalyticLogger(),
            clickAnalyticLogger = object : ClickAnalyticLogger {
                // Click events are discarded.
                override fun logClickEvent(clickName: ClickName, additionalProperties: Map<String, String>?, customParameters: Map<String, Any?>) = Unit
            },
            pageViewAnalyticLogger = object : PageViewAnalyticLogger {
                // Page views are discarded.
                override fun logViewPageEvent(
                    viewPageName: ViewPageName,
                    storeId: String?,
                    properties: Map<String, String>,
                    consumerId: String?,
                    customParameters: Map<String, Any?>,
                ) = Unit
            },
            navigator = Navigator(),
            stringResourcesProvider = ContextModule.provideStringResourcesProvider(context),
            viewComponentAnalyticLogger = object : ViewComponentAnalyticLogger {
                // Component views are discarded.
                override fun logViewComponentEvent(
                    viewComponentName: ViewComponentName,
                    componentType: ComponentType,
                    viewTypeName: ViewTypeName,
                    additionalProperties: Map<String, String>,
                ) = Unit
            },
            deviceId = "device-1",
            localDateTime = { ZonedDateTime.now() },
            dynamicValues = DynamicValues(),
            mosaicAnalyticLogger = object : MosaicAnalyticLogger {
                override fun handleBasicLoggingAction(action: BasicLoggingAction) = Unit
            },
        )
    }
}
