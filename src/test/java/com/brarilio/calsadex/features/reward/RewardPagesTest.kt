/*
 * Drives three rewards view models against a local back end built by RewardsTestBackEnd. Each test
 * builds its view model over a real use case on one of the back end's repositories, initializes
 * it, then polls uiState with awaitState until loading is over. setUp registers the SDUI actions,
 * parsers and component mapper before the back end starts and a member signs in, so every test
 * runs signed in. tearDown stops the servers so the next test's back end can start on the same
 * port.
 */
package com.brarilio.calsadex.features.reward

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.brarilio.android.core.Outcome
import com.brarilio.android.sdui.SduiRegistry
import com.brarilio.android.sdui.SduiUiModel
import com.brarilio.android.sdui.actions.component.BasicLoggingAction
import com.brarilio.calsadex.features.rewardslearnmore.RewardsLearnMoreViewModel
import com.brarilio.calsadex.sdui.actions.StorefrontSduiActionRegistry
import com.brarilio.calsadex.sdui.catalog.StorefrontLegoComponentMapper
import com.brarilio.calsadex.sdui.catalog.StorefrontLegoParserProvider
import com.brarilio.calsadex.features.staticreward.model.StaticRewardUiState
import com.brarilio.calsadex.features.staticreward.presentation.StaticRewardViewModel
import com.brarilio.calsadex.features.staticreward.usecase.GetStaticRewardPageUseCase
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.feature.qrcode.presentation.QrCodeViewModel
import com.calsadex.feature.qrcode.usecase.GetCheckInCodeUseCase
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import com.calsadex.lib.navigation.LoginWebViewDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.RewardsDestination
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The static rewards page, learn more and the scan tab against the stand-in back end. */
@RunWith(RobolectricTestRunner::class)
class RewardPagesTest {

    /**
     * Rebuilt in each setUp, so servers and account data never carry over from one test to the
     * next.
     */
    private lateinit var backEnd: RewardsTestBackEnd

    @Before
    fun setUp() {
        // The app registers its SDUI parsers and mapper at start; without them a page's components
        // are dropped.
        StorefrontSduiActionRegistry().register()
        StorefrontLegoParserProvider().register()
        SduiRegistry.getInstance().register(StorefrontLegoComponentMapper(), SduiUiModel::class)
        // The back end starts only after the registrations and before any view model exists, so
        // the first load already runs as a signed-in member.
        backEnd = RewardsTestBackEnd()
        backEnd.signIn()
    }

    @After
    fun tearDown() = backEnd.stop()

    @Test
    fun theStaticPageShowsItsHeaderAndBody() {
        val viewModel = StaticRewardViewModel(
            GetStaticRewardPageUseCase(backEnd.sdui),
            object : MosaicAnalyticLogger {
                // Ignores every action, so the screen's analytics have no effect on the test.
                override fun handleBasicLoggingAction(action: BasicLoggingAction) = Unit
            },
        )
        viewModel.onInitialize()

        // Waits for any state other than Loading, including a failure; the cast on the next line
        // then throws ClassCastException, which shows which state arrived.
        val page = awaitState({ viewModel.uiState.value }) { it !is StaticRewardUiState.Loading }
        page as StaticRewardUiState.Success
        // The counts are the components left after the registered mapper converts the page the
        // back end serves: one header and two body components.
        assertEquals(1, page.headerComponents.size)
        assertEquals(2, page.bodyComponents.size)
    }

    @Test
    fun learnMoreShowsHowRewardsWorkAndSignUpReturnsToTheScreenThatSentTheUser() {
        val navigator = Navigator()
        // The saved state names the rewards route as the source, and the sign-up destination
        // checked below must carry that same route as bottomNavDestination.
        val viewModel = RewardsLearnMoreViewModel(
            SavedStateHandle(mapOf("sourceRoute" to RewardsDestination.route)),
            navigator,
            GetAppMetadataUseCase(backEnd.app),
            ApplicationProvider.getApplicationContext<Application>(),
        )
        viewModel.initializeState()

        // Waits for the how-it-works steps to arrive rather than for a loading flag.
        val state = awaitState({ viewModel.uiState.value }) { it.howRewardsWork.isNotEmpty() }
        assertEquals(listOf("Order or check in", "Collect points", "Redeem rewards"), state.howRewardsWork.map { it.title })
        assertEquals("Diner Rewards", state.rewardsTitle)

        // navActions is read right after the click with no waiting, so the test expects the action
        // to be published synchronously.
        viewModel.onClickSignUp()
        assertEquals(
            LoginWebViewDestination.getRouteWithSpecifiedArguments(
                bottomNavDestination = RewardsDestination.route,
                action = LoginWebViewDestination.Action.SignUp,
                shouldReturnToSourceAfterLogin = true,
            ),
            navigator.navActions.value?.destination,
        )
    }

    @Test
    fun theScanTabShowsTheMembersCheckInCodeTenMinutesLongAndTheSameCodeUntilItExpires() {
        val viewModel = QrCodeViewModel(GetCheckInCodeUseCase(backEnd.rewards))
        viewModel.onInitialize()

        // An empty code means the view model is still loading.
        val shown = awaitState({ viewModel.uiState.value }) { it.code.isNotEmpty() }
        assertTrue(shown.code.startsWith("CHK-"))
        assertEquals(10, shown.validMinutes)

        // Asking again before it expires gives the same code, so the staff's scan of the code on
        // screen stays valid.
        val again = runBlocking { backEnd.rewards.getCheckInCode() } as Outcome.Success
        assertEquals(shown.code, again.result.code)
    }
}
