/*
 * Shows a promotion's title and subtitle in a modal bottom sheet whose visibility follows the
 * isVisible argument, with two previews. A LaunchedEffect keyed on isVisible expands or hides the
 * sheet state, and the composable draws nothing while that state reports the sheet hidden.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.component.BottomSheetWithImageHeader

@Composable
fun LoyaltyPromotionBottomSheet(
    isVisible: Boolean,
    title: String,
    subtitle: String,
    onDismiss: () -> Unit
) {
    // skipPartiallyExpanded makes expand go straight to full height.
    val promotionBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Runs again each time isVisible changes.
    LaunchedEffect(isVisible) {
        if (isVisible) {
            promotionBottomSheetState.expand()
        } else {
            promotionBottomSheetState.hide()
        }
    }

    // The sheet state, rather than the argument, decides whether anything is drawn.
    if (!promotionBottomSheetState.isVisible) {
        return
    }

    // onDismiss closes the sheet, with an empty string as the third argument.
    BottomSheetWithImageHeader(
        onDismiss,
        promotionBottomSheetState,
        ""
    ) {
        LazyColumn(
            modifier = Modifier.padding(
                horizontal = PrismTheme.dimens.usageSpaceLarge
            )
        ) {
            item { PromotionBottomSheetItem1(title) }
            item { PromotionBottomSheetItem2(subtitle) }
            // The third item gets onDismiss, so its action closes the sheet.
            item { PromotionBottomSheetItem3(onDismiss) }
        }
    }
}

@Composable
@Suppress("UnusedPrivateMember")
private fun LoyaltyPromotionBottomSheetPreview() {
    ComponentPreviewWrapper {
        LoyaltyPromotionBottomSheet(
            isVisible = true,
            title = "Title",
            subtitle = "Subtitle",
            onDismiss = {}
        )
    }
}

@Composable
@Suppress("UnusedPrivateMember")
private fun LoyaltyRewardsBottomSheetMultiplePreview() {
    // Lists a title and a subtitle item for each of three labels, without the dismiss item.
    ComponentPreviewWrapper {
        BottomSheetWithImageHeader(
            {},
            rememberModalBottomSheetState(),
            ""
        ) {
            val items = listOf("One", "Two", "Three")
            items.forEach {
                PromotionBottomSheetItem1(
                    title = "Title $it"
                )
                PromotionBottomSheetItem2(
                    "Subtitle $it "
                )
            }
        }
    }
}
