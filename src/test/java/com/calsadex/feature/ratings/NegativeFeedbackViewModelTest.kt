/*
 * Drives the negative feedback view model with a real feedback repository over
 * StorefrontTestBackEnd. Text that is too short after trimming must raise an error and send
 * nothing. A valid text with a category must post exactly one feedback and navigate back.
 */
package com.calsadex.feature.ratings

import android.os.Looper
import com.calsadex.data.repository.FeedbackRepositoryImpl
import com.calsadex.feature.StorefrontTestBackEnd
import com.calsadex.feature.ratings.presentation.FeedbackCategory
import com.calsadex.feature.ratings.presentation.NegativeFeedbackViewModel
import com.calsadex.feature.ratings.usecase.SendNegativeFeedbackUseCase
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.PreviousDestination
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The feedback form the app-rating prompt's negative answer opens, against the stand-in back end. */
@RunWith(RobolectricTestRunner::class)
class NegativeFeedbackViewModelTest {

    private lateinit var backEnd: StorefrontTestBackEnd

    @Before
    fun setUp() {
        backEnd = StorefrontTestBackEnd()
    }

    @After
    fun tearDown() = backEnd.stop()

    @Test
    fun aTooShortTextIsRefusedAndAValidOneReachesTheBackEnd() {
        val navigator = Navigator()
        val viewModel = NegativeFeedbackViewModel(
            SendNegativeFeedbackUseCase(FeedbackRepositoryImpl(backEnd.consumerApi, backEnd.apiCaller)),
            navigator,
        )

        // Blank space around the text does not count.
        viewModel.onTextChanged("  too short  ")
        // Trimmed, the text has 9 characters and is refused, while the 19-character text below is
        // accepted.
        viewModel.onClickSubmit()
        assertTrue(viewModel.uiState.value.showMinCharactersError)
        assertTrue(backEnd.servers.storefront().feedback().isEmpty())

        viewModel.onCategorySelected(FeedbackCategory.FoodQuality)
        viewModel.onTextChanged("The fries were cold")
        viewModel.onClickSubmit()

        // The valid submit completes later, so this idles the main looper every 20 ms until a
        // navigation action appears or 10 s pass.
        val end = System.currentTimeMillis() + 10_000
        while (navigator.navActions.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(PreviousDestination.route, navigator.navActions.value?.destination)
        val feedback = backEnd.servers.storefront().feedback().single()
        // The form sends a rating of 1, and the comment carries the category's key in brackets
        // before the text.
        assertEquals(1, feedback.get("rating").asInt)
        assertEquals("[food_quality] The fries were cold", feedback.get("comment").asString)
    }
}
