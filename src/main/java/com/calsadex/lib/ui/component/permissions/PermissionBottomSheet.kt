/*
 * Shows a modal bottom sheet built from strings and callbacks: a title, a subtitle, caller
 * content, a full-width primary button, an optional flat secondary button and optional small
 * support lines. Visibility is owned by the caller through show, and the sheet reports dismissal
 * and button clicks back without hiding itself. FooterInfo carries the two support strings the
 * footer prints.
 */
package com.calsadex.lib.ui.component.permissions

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton

/** The support details under an error sheet's buttons, as the view model formatted them. */
data class FooterInfo(
    val deviceId: String,
    val timestamp: String,
)

/**
 * A sheet that asks for something (a permission, a retry): [title], [subtitle], then [content],
 * a primary [button] and, when [buttonSecondary] is given, a secondary one. Shown while [show];
 * a swipe down calls [onDismissSheet]. Some screens pass the arguments by position, so their
 * order is part of the contract.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PermissionBottomSheet(
    show: Boolean,
    title: String,
    subtitle: String,
    button: String,
    buttonSecondary: String?,
    modifier: Modifier = Modifier,
    footerInfo: FooterInfo? = null,
    onButtonClick: () -> Unit,
    onButtonSecondaryClick: (() -> Unit)?,
    onDismissSheet: () -> Unit,
    content: @Composable () -> Unit = {},
) {
    // Returning early leaves the sheet out of composition, so its sheet state is created afresh
    // each time show turns true again.
    if (!show) return
    // Skipping the partial state makes the sheet open fully expanded rather than stopping halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // A swipe down or a tap outside calls onDismissSheet; the sheet stays composed until the
    // caller sets show to false.
    ModalBottomSheet(
        onDismissRequest = onDismissSheet,
        sheetState = sheetState,
        containerColor = PrismTheme.brandColor.backgroundPrimary,
        modifier = modifier.testTag("PermissionBottomSheet"),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PrismTheme.dimens.usageSpaceMedium),
        ) {
            BrandBottomSheetTitleText(
                text = title,
                modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceXSmall),
            )
            Text(
                text = subtitle,
                color = PrismTheme.brandColor.textDefault,
                style = PrismTheme.typography.usageTypeBodyMediumDefault,
            )
            // Caller content sits between the subtitle and the primary button, which adds its own
            // top padding.
            content()
            BrandButton(
                onClick = onButtonClick,
                text = button,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = PrismTheme.dimens.usageSpaceLarge)
                    .testTag("PermissionSheetPrimaryButton"),
            )
            // The secondary button needs both its label and its click handler; if either is null,
            // it is not drawn.
            if (buttonSecondary != null && onButtonSecondaryClick != null) {
                BrandButton(
                    onClick = onButtonSecondaryClick,
                    text = buttonSecondary,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = PrismTheme.dimens.usageSpaceXSmall)
                        .testTag("PermissionSheetSecondaryButton"),
                    style = ButtonStyle.FlatSecondary,
                )
            }
            if (footerInfo != null) {
                Column(modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceSmall)) {
                    // Empty strings are skipped, so with an empty deviceId and a set timestamp
                    // only the timestamp line appears, and with both empty the footer is just its
                    // padding.
                    listOf(footerInfo.deviceId, footerInfo.timestamp).filter { it.isNotEmpty() }.forEach {
                        Text(
                            text = it,
                            color = PrismTheme.brandColor.textSubdued,
                            style = PrismTheme.typography.usageTypeBodySmallDefault,
                        )
                    }
                }
            }
        }
    }
}
