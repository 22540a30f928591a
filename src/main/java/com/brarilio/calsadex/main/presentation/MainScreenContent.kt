/*
 * Lays out the main screen from two states: the app state and the cart overlay state. A Scaffold
 * holds the NavHost content, with the cart overlay over its bottom centre and a bottom bar that
 * shows only on tab routes. After the Scaffold come the sign-in sheet, the rating sheet, the SDUI
 * sheet and the force-update dialog, in that order, so each later one draws over the earlier ones.
 * The composable keeps no state of its own, and every click leaves through a MainScreenCallbacks
 * field.
 */
package com.brarilio.calsadex.main.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.features.order.presentation.SduiBottomSheet
import com.brarilio.calsadex.main.model.AppUiState
import com.brarilio.calsadex.main.overlay.GlobalCartOverlayUiState
import com.brarilio.calsadex.navigation.BottomNavItem
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.SignIntoRewardsBottomSheet
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetCallbacks
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetModel

/** What the user can do on the main screen outside the NavHost's screens. */
data class MainScreenCallbacks(
    val onBottomNavClick: (route: String) -> Unit = {},
    val onCartClick: () -> Unit = {},
    val onDismissAuthSheet: () -> Unit = {},
    val onClickRewardsSignIn: () -> Unit = {},
    val onClickLearnMore: () -> Unit = {},
    val onClickLwDD: () -> Unit = {},
    val onClickSignUp: () -> Unit = {},
    val onClickUpdateNow: () -> Unit = {},
    val onRatingPositiveClick: () -> Unit = {},
    val onRatingNegativeClick: () -> Unit = {},
    val onRatingDismiss: () -> Unit = {},
    val onDismissSduiBottomSheet: () -> Unit = {},
)

/**
 * The main screen around the NavHost: [content] (the NavHost) with the cart overlay above it, the
 * bottom bar while a tab's screen is shown, and the sheets and dialog the app state asks for.
 * [currentRoute] is the NavHost's current route pattern, arguments included.
 */
@Composable
fun MainScreenContent(
    uiState: AppUiState,
    cartOverlayState: GlobalCartOverlayUiState,
    currentRoute: String?,
    callbacks: MainScreenCallbacks,
    sduiRenderer: MosaicComposeRenderer?,
    content: @Composable (Modifier) -> Unit,
) {
    // Route patterns may carry arguments after "?", while tab routes are compared bare. For
    // example, "home?tab={tab}" becomes "home". A null route stays null, matches no tab and so
    // hides the bar.
    val currentBaseRoute = currentRoute?.substringBefore("?")
    // The bar belongs to the tabs: a screen opened from a tab (item, cart, checkout) has it hidden.
    val showBottomBar = uiState.bottomNavItems.any { it.destination.route == currentBaseRoute }
    // The Scaffold's padding makes room for the bar while it shows. The Box applies that padding,
    // so neither the NavHost nor the overlay is drawn under the bar.
    Scaffold(
        bottomBar = {
            if (showBottomBar) {
                MainBottomBar(
                    items = uiState.bottomNavItems,
                    currentBaseRoute = currentBaseRoute,
                    onClick = callbacks.onBottomNavClick,
                )
            }
        },
        containerColor = PrismTheme.brandColor.backgroundPrimary,
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            content(Modifier.fillMaxSize())
            // The overlay gets the full route, not the base one, together with the enabled routes.
            // Whether it shows on that route is left to GlobalCartOverlay, which decides from
            // these values.
            GlobalCartOverlay(
                visible = cartOverlayState.visible,
                cartButtonState = cartOverlayState.cartButtonState,
                currentRoute = currentRoute,
                enabledRoutes = cartOverlayState.enabledRoutes,
                cartButtonOffset = cartOverlayState.cartButtonOffset,
                onClick = callbacks.onCartClick,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }

    // The sign-in sheet is composed only while showAuthSheet holds. Its five actions go straight
    // to the matching screen callbacks, so clearing the flag on dismiss is the view model's job.
    if (uiState.showAuthSheet) {
        SignIntoRewardsBottomSheet(
            model = SignIntoRewardsBottomSheetModel(
                uiState = uiState.signIntoRewardsBottomSheet,
                callbacks = SignIntoRewardsBottomSheetCallbacks(
                    onDismiss = callbacks.onDismissAuthSheet,
                    onClickSignIn = callbacks.onClickRewardsSignIn,
                    onClickLearnMore = callbacks.onClickLearnMore,
                    onClickLwDD = callbacks.onClickLwDD,
                    onClickSignUp = callbacks.onClickSignUp,
                ),
            ),
        )
    }
    // The rating sheet stays whatever button is pressed, and it leaves only once the state drops
    // showRatingBottomSheet.
    if (uiState.showRatingBottomSheet) {
        AppRatingBottomSheet(
            onPositiveClick = callbacks.onRatingPositiveClick,
            onNegativeClick = callbacks.onRatingNegativeClick,
            onDismiss = callbacks.onRatingDismiss,
        )
    }
    // The SDUI sheet is composed on every pass with no flag here. Whether anything appears is left
    // to it and its UI state, and page or renderer may still be null.
    SduiBottomSheet(
        sduiBottomSheetUiState = uiState.sduiBottomSheetUiState,
        page = uiState.sduiBootstrapPage,
        renderer = sduiRenderer,
        onDismissRequest = callbacks.onDismissSduiBottomSheet,
    )
    // Drawn last so it stays above every sheet: nothing else may be used until the app is updated.
    if (uiState.forceUpdate) {
        // The dialog gets only the update action and no dismiss callback, so forceUpdate alone
        // decides when it goes.
        AppUpdateAlertDialog(onClickUpdateNow = callbacks.onClickUpdateNow)
    }
}

/** One tab per item, the one whose route is shown marked as selected. */
@Composable
private fun MainBottomBar(
    items: List<BottomNavItem>,
    currentBaseRoute: String?,
    onClick: (route: String) -> Unit,
) {
    NavigationBar(
        containerColor = PrismTheme.brandColor.backgroundPrimary,
        modifier = Modifier.testTag("BottomNavigationBar"),
    ) {
        // Tabs follow the order of bottomNavItems. A click reports the item's bare route, which is
        // the same value the selection compares.
        items.forEach { item ->
            val selected = item.destination.route == currentBaseRoute
            val title = stringResource(item.title)
            NavigationBarItem(
                selected = selected,
                onClick = { onClick(item.destination.route) },
                icon = { BottomNavIcon(item = item, selected = selected) },
                label = { Text(text = title) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = PrismTheme.brandColor.brandPrimary,
                    selectedTextColor = PrismTheme.brandColor.brandPrimary,
                    unselectedIconColor = PrismTheme.brandColor.textSubdued,
                    unselectedTextColor = PrismTheme.brandColor.textSubdued,
                ),
                modifier = Modifier.testTag("BottomNavItem_${item.destination.route}"),
            )
        }
    }
}

/** The merchant's icon when its metadata or settings give one, else the app's own. */
@Composable
private fun BottomNavIcon(item: BottomNavItem, selected: Boolean) {
    // iconUrl wins when it is not empty. Otherwise customIconUrl is used, with null read as empty.
    // For example, an empty iconUrl and a null customIconUrl give "", so the built-in vector is
    // drawn.
    val remoteIconUrl = item.iconUrl.ifEmpty { item.customIconUrl.orEmpty() }
    if (remoteIconUrl.isNotEmpty()) {
        AsyncImage(model = remoteIconUrl, contentDescription = null, modifier = Modifier.size(24.dp))
    } else {
        // Only the built-in icon switches between the selected and unselected vectors; a remote
        // icon looks the same in both states.
        Icon(
            imageVector = if (selected) item.selectedIcon else item.unselectedIcon,
            contentDescription = null,
        )
    }
}
