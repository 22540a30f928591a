/*
 * Shows the cart screen for when there is nothing in it: a back button, an empty-cart message and
 * a full-width primary button at the bottom that calls back to add items. All of that content is
 * composed only when isLoading is false; while loading, only the padded background box is drawn.
 * The two previews render each state inside PreviewWrapper with no-op callbacks.
 */
package com.brarilio.calsadex.features.cart.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.usageSpaceMediumPadding
import com.calsadex.lib.ui.component.BackButton
import com.calsadex.lib.ui.component.brand.BrandButton

/**
 * Neither callback can fire while isLoading is true, because the back and add-items controls are
 * not composed in that state.
 */
@Composable
fun EmptyCartScreen(
    onClickBack: () -> Unit,
    onClickAddMoreItems: () -> Unit,
    isLoading: Boolean,
) {
    // The modifier order matters: the safe-drawing insets and the top, start and bottom padding
    // come before background, so the brand background fills only the inset area. No end padding is
    // set.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier =
            Modifier
                .safeDrawingPadding()
                .padding(
                    top = PrismTheme.dimens.usageSpaceMedium,
                    start = PrismTheme.dimens.usageSpaceMedium,
                    bottom = PrismTheme.dimens.usageSpaceXSmall,
                ).background(color = PrismTheme.brandColor.backgroundPrimary)
                .fillMaxWidth()
                .fillMaxSize()
                .fsUnmask(),
    ) {
        // The loading state shows no indicator, only the empty background.
        if (!isLoading) {
            BackButton(onClick = onClickBack)
            CartEmptyMessage()

            // The BoxScope align overrides the box's TopStart alignment, pinning this row to the
            // bottom while the back button and message stay at the top.
            Row(
                modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The "AddItemsButton" test tag lets UI tests find this button.
                BrandButton(
                    text = stringResource(R.string.cart_empty_message_button),
                    onClick = { onClickAddMoreItems() },
                    style = ButtonStyle.Primary,
                    size = ButtonSize.Large,
                    modifier =
                        Modifier
                            .testTag("AddItemsButton")
                            .fillMaxWidth()
                            .usageSpaceMediumPadding(),
                )
            }
        }
    }
}

/**
 * Renders the loaded state with all controls visible.
 */
@Preview(showBackground = true)
@Composable
fun EmptyCartScreenNotLoadingPreview() {
    PreviewWrapper {
        EmptyCartScreen(
            onClickBack = {},
            onClickAddMoreItems = {},
            isLoading = false,
        )
    }
}

/**
 * Renders the loading state, which should show only the background.
 */
@Preview(showBackground = true)
@Composable
fun EmptyCartScreenLoadingPreview() {
    PreviewWrapper {
        EmptyCartScreen(
            onClickBack = {},
            onClickAddMoreItems = {},
            isLoading = true,
        )
    }
}
