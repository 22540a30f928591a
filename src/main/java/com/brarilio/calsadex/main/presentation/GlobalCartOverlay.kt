package com.brarilio.calsadex.main.presentation

import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset

import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.CartPlus24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.order.model.CartButtonModel
import com.brarilio.calsadex.features.order.model.CartButtonStyle
import com.brarilio.calsadex.features.order.presentation.MinimizedCartButton
import com.calsadex.lib.ui.component.brand.BrandButton

/**
 * Global cart overlay that displays cart buttons on enabled routes.
 *
 * This composable checks whether the current route is in the enabled routes set and renders the
 * appropriate cart button based on the current style. The cart button is shifted horizontally by
 * an animated offset.
 *
 * @param visible Whether the overlay should be visible
 * @param cartButtonState The current state of the cart button
 * @param currentRoute The current navigation route
 * @param enabledRoutes Routes where cart button overlay should be displayed
 * @param cartButtonOffset Horizontal offset in pixels for the cart button
 * @param onClick Callback when the cart button is clicked
 * @param modifier Optional modifier
 */
@Composable
fun GlobalCartOverlay(
    visible: Boolean,
    cartButtonState: CartButtonModel.CartButtonUiState,
    currentRoute: String?,
    enabledRoutes: Set<String>,
    cartButtonOffset: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Kept above the early returns so its remembered state survives compositions where the overlay
    // is hidden and keeps following cartButtonOffset, instead of being dropped and restarted when
    // the button reappears.
    val animatedCartButtonOffset by
        animateIntAsState(
            targetValue = cartButtonOffset,
            animationSpec = tween(durationMillis = 300),
            label = "cartButtonOffset",
        )

    // Early return if not visible or no route
    if (!visible) return
    // Query parameters are stripped before matching, so "menu?id=5" matches an enabled "menu". A
    // null route hides the overlay just as a hidden overlay does.
    val route = currentRoute?.substringBefore("?") ?: return

    // Check if current route is in enabled routes
    if (route !in enabledRoutes) return

    // Get the style, and if null, don't show the cart button
    val cartButtonStyle = cartButtonState.style ?: return

    // The offset lambda is read at placement, so animation frames move the button without
    // recomposing. The value is negated, so cartButtonOffset = 40 places the column 40 px to the
    // left.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .offset { IntOffset(-animatedCartButtonOffset, 0) }, // shifts the button to the left
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        when (cartButtonStyle) {
            CartButtonStyle.REGULAR -> {
                // Fills the full width with small padding on all sides. The count is passed as
                // text, e.g. quantity 3 becomes "3".
                BrandButton(
                    onClick = onClick,
                    text = stringResource(R.string.view_cart),
                    modifier =
                        Modifier.fillMaxWidth()
                            .testTag("ViewCartButton")
                            .padding(
                                start = PrismTheme.dimens.usageSpaceXSmall,
                                top = PrismTheme.dimens.usageSpaceXSmall,
                                end = PrismTheme.dimens.usageSpaceXSmall,
                                bottom = PrismTheme.dimens.usageSpaceXSmall,
                            ),
                    // The app's cart drawable is a bitmap, which an ImageVector cannot hold, so the
                    // Prism cart icon stands in the button.
                    icon = Icons.Regular.CartPlus24,
                    endText = cartButtonState.cartItemQuantity.toString(),
                    isRightIcon = true,
                )
            }

            // This branch overrides the column's Start alignment with End, so it sits at the right
            // edge and the offset moves it left from there.
            CartButtonStyle.MINIMIZED -> {
                MinimizedCartButton(
                    count = cartButtonState.cartItemQuantity,
                    iconUrl = cartButtonState.iconUrl,
                    onClick = onClick,
                    modifier =
                        Modifier.padding(
                                end = PrismTheme.dimens.usageSpaceMedium,
                                bottom = PrismTheme.dimens.usageSpaceMedium,
                            )
                            .align(Alignment.End),
                    position = cartButtonState.quantityCounterPosition,
                )
            }
        }
    }
}
