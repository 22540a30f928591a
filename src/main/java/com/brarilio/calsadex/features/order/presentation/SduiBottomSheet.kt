/*
 * Shows a server-driven bottom sheet only when the UI state is visible and the group name, page
 * and renderer are all present. Otherwise it composes nothing. While shown, it registers the page
 * with the renderer and undoes that on dispose. It then looks up the bottom modal layout for the
 * group and draws the layout's slots in a column capped at a fraction of screen height.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.prism.compose.bottomsheet.Detent
import com.brarilio.android.prism.compose.bottomsheet.ModalBottomSheet
import com.brarilio.android.prism.compose.bottomsheet.rememberModalBottomSheetState
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.features.order.model.SduiBottomSheetUiState
import com.brarilio.calsadex.sdui.findBottomModalLayout
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brightness.FullBrightnessEffect

/**
 * For example, an 800dp-tall screen gives a 720dp height cap.
 */
private const val MAX_SHEET_HEIGHT_FRACTION = 0.9f

/** Renders an SDUI bottom modal layout in a [ModalBottomSheet]. */
@Composable
fun SduiBottomSheet(
    sduiBottomSheetUiState: SduiBottomSheetUiState,
    page: MosaicPage?,
    renderer: MosaicComposeRenderer?,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val groupName = sduiBottomSheetUiState.groupName
    // Any missing input ends composition here, so no effects run and no page is registered.
    if (!sduiBottomSheetUiState.isVisible || groupName.isNullOrEmpty() || page == null || renderer == null) return

    // Only the scan_in_restaurant group composes FullBrightnessEffect.
    if (groupName == "scan_in_restaurant") {
        FullBrightnessEffect()
    }

    val sheetState = rememberModalBottomSheetState(
        stopAt = Detent.WRAP,
        detents = listOf(Detent.COLLAPSED, Detent.WRAP),
    )
    val isVisible = sduiBottomSheetUiState.isVisible
    // Keyed on isVisible, so show or hide runs again only when visibility changes.
    LaunchedEffect(isVisible) {
        if (sduiBottomSheetUiState.isVisible) {
            sheetState.show()
        } else {
            sheetState.hide()
        }
    }

    renderer.registerPage(page)
    // Keyed on page and renderer, so a new page or renderer, or the sheet leaving composition,
    // unregisters the previous page.
    DisposableEffect(page, renderer) {
        onDispose {
            renderer.unregisterPage(page)
        }
    }

    val layout = findBottomModalLayout(page, groupName)

    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    val maxSheetHeight = screenHeight * MAX_SHEET_HEIGHT_FRACTION

    ModalBottomSheet(
        state = sheetState,
        onDismissRequest = onDismissRequest,
        content = {
            BoxWithConstraints {
                // Captures the measured width once so every slot is given the same width.
                val maxWidth = maxWidth
                Column(
                    modifier = modifier.sheetHeightModifier(
                        maxSheetHeight = maxSheetHeight,
                        layout = layout,
                    ),
                ) {
                    // Slots are drawn in fixed order: top, main, then bottom.
                    RenderSlot(layout, "top", maxWidth, renderer)
                    RenderSlot(layout, "main", maxWidth, renderer)
                    RenderSlot(layout, "bottom", maxWidth, renderer)
                }
            }
        },
    )
}

@Preview
@Composable
private fun SduiBottomSheetPreview() {
    // Preview content is empty, so only the wrapper renders.
    ComponentPreviewWrapper {
    }
}

@Preview
@Composable
private fun SduiBottomSheetRedeemRewardPreview() {
    ComponentPreviewWrapper {
    }
}
