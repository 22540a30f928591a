/*
 * Shows a confirmation bottom sheet for account deletion, with a title, a body text and one or two
 * full-width buttons. The caller's isVisible flag drives the sheet state through an effect, so the
 * sheet animates open or shut rather than just appearing. The sheet stays in composition only
 * while that state reports it visible.
 */
package com.brarilio.calsadex.features.account.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.getBrandColor

/**
 * All text comes from the caller, and both click callbacks are passed straight through. Hiding the
 * sheet after a click is up to the caller, by setting isVisible to false.
 */
@Composable
fun DeleteAccountBottomSheet(
    isVisible: Boolean,
    title: String,
    body: String,
    primaryButtonText: String,
    secondaryButtonText: String?,
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit,
) {
    // Skipping the partial state means expand() and hide() move the sheet straight between hidden
    // and fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on isVisible, so the effect restarts only when the flag flips. A restart cancels any
    // animation still running from the previous value.
    LaunchedEffect(isVisible) {
        if (isVisible) sheetState.expand() else sheetState.hide()
    }

    // Reads the sheet state rather than isVisible, so after isVisible turns false the sheet stays
    // composed until the hide animation has finished.
    if (sheetState.isVisible) {
        ModalBottomSheet(
            onDismissRequest = onSecondaryButtonClick,
            sheetState = sheetState,
            containerColor = PrismTheme.getBrandColor().backgroundPrimary,
        ) {
            Column(modifier = Modifier
                .padding(horizontal = PrismTheme.dimens.usageSpaceLarge)
                .fsUnmask(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                BrandBottomSheetTitleText(
                    text = title,
                    color = PrismTheme.getBrandColor().textDefault,
                    style = PrismTheme.typography.usageTypeDisplayMedium,
                )

                Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceMedium))

                Text(
                    text = body,
                    color = PrismTheme.getBrandColor().textDefault,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                )

                // Weighted spacer takes up any spare column height, pushing the buttons to the
                // bottom. With no spare height it takes no space.
                Box(Modifier.weight(1f))

                BrandButton(
                    text = primaryButtonText,
                    onClick = onPrimaryButtonClick,
                    modifier = Modifier.fillMaxWidth(),
                    style = ButtonStyle.Primary,
                    size = ButtonSize.Large
                )
                // Both null and "" leave out the secondary button. The null check also lets the
                // compiler treat secondaryButtonText as non-null inside this block.
                if (!secondaryButtonText.isNullOrEmpty()) {
                    BrandButton(
                        text = secondaryButtonText,
                        onClick = onSecondaryButtonClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = PrismTheme.dimens.usageSpaceSmall),
                        style = ButtonStyle.FlatSecondary,
                        size = ButtonSize.Large
                    )
                }
            }
        }
    }
}

/**
 * Shows the sheet already visible, with sample English copy and no-op callbacks.
 */
@Preview
@Composable
private fun DeleteAccountBottomSheetPreview() {
    PreviewWrapper {
        DeleteAccountBottomSheet(
            isVisible = true,
            title = "Are you sure you want to delete your account?",
            body = "Deleting your account will delete all of your info immediately. This cannot be undone.",
            primaryButtonText = "No, keep my account",
            secondaryButtonText = "Yes, delete my account",
            onPrimaryButtonClick = { },
            onSecondaryButtonClick = { },
        )
    }
}
