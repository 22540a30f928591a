/*
 * Each test renders MainScreenContent from a hand-built AppUiState, and optionally a cart overlay
 * and a route, through show. It then finds nodes by text or test tag, clicks them, and compares
 * the clicks list with the callbacks that fired, in the order they fired. The NavHost slot is
 * drawn as an empty Box, so only the shell around it (bar, overlay, sheets, dialog) appears. JUnit
 * creates a new instance for each test, so clicks starts empty every time.
 */
package com.brarilio.calsadex.main

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brarilio.calsadex.features.order.model.CartButtonModel
import com.brarilio.calsadex.features.order.model.CartButtonStyle
import com.brarilio.calsadex.main.model.AppUiState
import com.brarilio.calsadex.main.overlay.GlobalCartOverlayUiState
import com.brarilio.calsadex.main.presentation.MainScreenCallbacks
import com.brarilio.calsadex.main.presentation.MainScreenContent
import com.brarilio.calsadex.navigation.BottomNavItem
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetUiState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The main screen around the NavHost as the user meets it: the bottom bar on a tab's screen, the
 * cart overlay on the menu, and the sheets and dialog the app state asks for, each answering to
 * its buttons. A plain Application: the screen is stateless and needs no app start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainScreenContentTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * Each callback appends one tag here, so one list check shows both which callbacks ran and
     * their order; the tab callback adds its argument after "tab:".
     */
    private val clicks = mutableListOf<String>()

    private val callbacks = MainScreenCallbacks(
        onBottomNavClick = { clicks += "tab:$it" },
        onCartClick = { clicks += "cart" },
        onClickRewardsSignIn = { clicks += "signIn" },
        onClickUpdateNow = { clicks += "update" },
        onRatingPositiveClick = { clicks += "ratingPositive" },
        onRatingNegativeClick = { clicks += "ratingNegative" },
    )

    /**
     * These four items are the bar the first test expects to read as Order, Rewards, Scan and
     * Account.
     */
    private val tabs = listOf(BottomNavItem.order, BottomNavItem.rewards, BottomNavItem.scan, BottomNavItem.account)

    /**
     * The default route is the store order destination's full route, which is a tab screen, so the
     * bar shows unless a test passes another route. The default overlay is the empty
     * GlobalCartOverlayUiState. sduiRenderer is null, so no server-driven content is drawn.
     */
    private fun show(uiState: AppUiState, overlay: GlobalCartOverlayUiState = GlobalCartOverlayUiState(), route: String? = StoreOrderDestination.routeWithArgs) {
        // Started by hand, as the manifest registers no ComponentActivity for the compose rule to launch.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            MainScreenContent(
                uiState = uiState,
                cartOverlayState = overlay,
                currentRoute = route,
                callbacks = callbacks,
                sduiRenderer = null,
            ) { modifier -> Box(modifier) }
        }
    }

    @Test
    fun `the bottom bar shows the tabs on the menu and a tap asks for the tab's route`() {
        show(AppUiState(bottomNavItems = tabs))

        listOf("Order", "Rewards", "Scan", "Account").forEach { composeRule.onNodeWithText(it).assertExists() }
        // Only Account is tapped, so the list must hold that single tab entry and nothing from
        // setup.
        composeRule.onNodeWithText("Account").performClick()

        assertEquals(listOf("tab:account"), clicks)
    }

    @Test
    fun `the bottom bar is hidden on a screen that is no tab`() {
        // order_cart is not one of the tabs' routes, so with the same tabs the bar tagged
        // BottomNavigationBar must be absent.
        show(AppUiState(bottomNavItems = tabs), route = "order_cart")

        composeRule.onNodeWithTag("BottomNavigationBar").assertDoesNotExist()
    }

    @Test
    fun `the sign-in sheet shows the merchant's texts and signs in`() {
        // The sheet's title and button come from SignIntoRewardsBottomSheetUiState, so the screen
        // must show these merchant texts and not fixed ones.
        show(
            AppUiState(
                bottomNavItems = tabs,
                showAuthSheet = true,
                signIntoRewardsBottomSheet = SignIntoRewardsBottomSheetUiState(title = "Join Diner Rewards", loginButtonText = "Sign in"),
            ),
        )

        composeRule.onNodeWithText("Join Diner Rewards").assertExists()
        composeRule.onNodeWithText("Sign in").performClick()

        assertEquals(listOf("signIn"), clicks)
    }

    @Test
    fun `the forced update dialog says why and its button asks for the store`() {
        // No tabs are given here, so the dialog's texts and button must come from forceUpdate
        // alone.
        show(AppUiState(forceUpdate = true))

        composeRule.onNodeWithText("Update required").assertExists()
        composeRule.onNodeWithText("Please update the app to keep ordering.").assertExists()
        composeRule.onNodeWithText("Update now").performClick()

        assertEquals(listOf("update"), clicks)
    }

    @Test
    fun `the rating sheet asks and hands on each answer`() {
        show(AppUiState(showRatingBottomSheet = true))

        composeRule.onNodeWithText("Enjoying the app?").assertExists()
        // The negative answer is tapped first, so the expected list also checks that each button
        // reaches its own callback in tap order.
        composeRule.onNodeWithText("Not really").performClick()
        composeRule.onNodeWithText("Yes!").performClick()

        assertEquals(listOf("ratingNegative", "ratingPositive"), clicks)
    }

    @Test
    fun `the cart overlay shows the count on the menu and opens the cart`() {
        // The overlay is visible with a quantity of 2 in the REGULAR style, which should show as
        // the text "2" next to View cart.
        val overlay = GlobalCartOverlayUiState(
            visible = true,
            cartButtonState = CartButtonModel.CartButtonUiState(style = CartButtonStyle.REGULAR, cartItemQuantity = 2),
        )
        show(AppUiState(bottomNavItems = tabs), overlay)

        composeRule.onNodeWithText("2").assertExists()
        composeRule.onNodeWithText("View cart").performClick()

        assertEquals(listOf("cart"), clicks)
    }
}
