/*
 * Shows a modal bottom sheet telling the user whether the store is taking orders. An open store
 * gets a busy-sign image and fixed "no new orders" text, while an inactive or closed store gets a
 * layered, brand-tinted image, the caller's title and a schedule-later body. The sheet state
 * starts hidden, a launched effect expands it, and the sheet is composed only while that state
 * reports visible. The Got it button runs both caller callbacks and then hides the sheet. Previews
 * render the header image in both states and the sheet for an inactive store.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandButton

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreStatusBottomSheet(
    storeStatus: StorefrontStatus,
    storeStatusBottomSheetDefaultTitle: String,
    onDismiss: () -> Unit,
    onGotItClick: () -> Unit,
) {
    // Skipping the partial state makes expand() open the sheet straight to full height, with no
    // half-open stop.
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    // hide() is a suspend function, so the click handler needs this composition-bound scope to
    // call it.
    val scope = rememberCoroutineScope()
    // Only INACTIVE and CLOSED count as closed, and every other status is treated as open. For
    // example, INACTIVE makes isClosed true and isStoreOpen false, which selects the layered image
    // and the caller's title.
    val isStoreOpen = !isClosed(storeStatus)
    // On first composition the state is hidden, so nothing is drawn. The expand() below flips it
    // to visible, and the recomposition that follows shows the sheet.
    if (bottomSheetState.isVisible) {
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            modifier = Modifier.testTag("StoreStatusBottomSheet"),
            sheetState = bottomSheetState,
            shape = RoundedCornerShape(
                topStart = PrismTheme.dimens.usageSpaceLarge,
                topEnd = PrismTheme.dimens.usageSpaceLarge,
            ),
            containerColor = PrismTheme.brandColor.backgroundPrimary,
        ) {
            Column(
                modifier = Modifier
                    .padding(
                        horizontal = PrismTheme.dimens.usageSpaceMedium,
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                StatusHeaderImage(isOpen = isStoreOpen, modifier = Modifier.size(120.dp))
                Text(
                    text = when (isStoreOpen) {
                        true -> stringResource(R.string.no_new_orders_title)
                        // Only the closed-state title comes from the caller, while the open-state
                        // title is a fixed resource.
                        false -> storeStatusBottomSheetDefaultTitle
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = PrismTheme.dimens.usageSpaceSmall),
                    style = PrismTheme.typography.usageTypeDisplayMedium,
                    color = PrismTheme.colors.usageColorTextDefault,
                )
                Text(
                    text = when (isStoreOpen) {
                        true -> stringResource(R.string.no_new_orders_body)
                        false -> stringResource(R.string.store_closed_schedule_later_body)
                    },
                    modifier = Modifier
                        .padding(
                            bottom = PrismTheme.dimens.usageSpaceMedium,
                        ),
                    style = PrismTheme.typography.usageTypeBodyLargeDefault,
                    color = PrismTheme.colors.usageColorTextSubduedDefault,
                )
                BrandButton(
                    onClick = {
                        scope.launch {
                            // Both callbacks run before the hide animation starts. Swiping or
                            // tapping outside goes through onDismissRequest instead, which calls
                            // only onDismiss and never onGotItClick.
                            onGotItClick()
                            onDismiss()
                            bottomSheetState.hide()
                        }
                    },
                    text = stringResource(R.string.btn_got_it),
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("GotItButton")
                        .padding(
                            top = PrismTheme.dimens.usageSpaceSmall,
                            bottom = PrismTheme.dimens.usageSpaceNone,
                        ),
                    style = ButtonStyle.Primary,
                    size = ButtonSize.Large,
                )
            }
        }
    }

    // Keyed on Unit, this runs once each time the composable enters composition, not when
    // storeStatus changes.
    LaunchedEffect(Unit) {
        bottomSheetState.expand()
    }
}

@Composable
fun StatusHeaderImage(isOpen: Boolean, modifier: Modifier = Modifier) {
    // The open state draws a single image. The closed state stacks two images in a Box, both
    // tinted with the brand primary colour.
    if (isOpen) {
        Image(
            painter = painterResource(R.drawable.busy_sign),
            contentDescription = "",
            modifier = modifier,
        )
    } else {
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // The caller's modifier, including its size, is reused on the Box and on each layer,
            // so the two layers overlap at the same size from the top-start corner.
            Image(
                painter = painterResource(R.drawable.scheduled_orders_layer_1),
                contentDescription = null,
                modifier = modifier.background(Color.Transparent),
                colorFilter = ColorFilter.tint(PrismTheme.brandColor.brandPrimary),
            )
            Image(
                painter = painterResource(R.drawable.scheduled_orders_layer_2),
                contentDescription = null,
                modifier = modifier,
                colorFilter = ColorFilter.tint(PrismTheme.brandColor.brandPrimary),
            )
        }
    }
}

/**
 * Statuses other than these two, including any added to StorefrontStatus later, fall through to
 * the open branch.
 */
private fun isClosed(storeStatus: StorefrontStatus): Boolean =
    storeStatus == StorefrontStatus.INACTIVE ||
        storeStatus == StorefrontStatus.CLOSED

// Previews

@Preview(showSystemUi = true)
@Composable
private fun StatusHeaderImagePreviewWhenOpen() =
    ComponentPreviewWrapper {
        StatusHeaderImage(isOpen = true, modifier = Modifier.size(120.dp))
    }

@Preview(showSystemUi = true)
@Composable
private fun StatusHeaderImagePreviewWhenClosed() =
    ComponentPreviewWrapper {
        StatusHeaderImage(isOpen = false, modifier = Modifier.size(120.dp))
    }

@Preview(showSystemUi = true)
@Composable
private fun StoreStatusBottomSheetPreview() =
    ComponentPreviewWrapper {
        // INACTIVE exercises the closed branch, so the preview shows the caller-supplied title and
        // the schedule-later body.
        StoreStatusBottomSheet(
            storeStatus = StorefrontStatus.INACTIVE,
            storeStatusBottomSheetDefaultTitle = "Store Closed",
            onDismiss = {},
            onGotItClick = {},
        )
    }
