package com.brarilio.android.prism.compose.bottomsheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import kotlinx.coroutines.launch
import androidx.compose.material3.ModalBottomSheet as MaterialModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState as rememberMaterialSheetState

/** The heights a sheet can rest at: part of the screen, or as tall as its content. */
enum class Detent {
    COLLAPSED,
    WRAP,
}

/**
 * Whether a Prism sheet is open. [show] opens it at the detent it stops at; [hide] slides it away.
 * The sheet is composed only while it is open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Stable
class ModalBottomSheetState internal constructor(
    internal val sheetState: SheetState,
) {
    internal var isOpen by mutableStateOf(false)

    suspend fun show() {
        isOpen = true
    }

    suspend fun hide() {
        if (isOpen) sheetState.hide()
        isOpen = false
    }
}

/**
 * Remembers a closed sheet state. A sheet that may rest [Detent.COLLAPSED] opens there first;
 * otherwise it opens at its full content height, as [stopAt] `WRAP` asks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun rememberModalBottomSheetState(
    stopAt: Detent,
    detents: List<Detent>,
): ModalBottomSheetState {
    val skipCollapsed = stopAt == Detent.WRAP || Detent.COLLAPSED !in detents
    val sheetState = rememberMaterialSheetState(skipPartiallyExpanded = skipCollapsed)
    return remember(sheetState) { ModalBottomSheetState(sheetState) }
}

/**
 * A modal sheet over the screen, shown while [state] is open. A swipe down or a tap on the scrim
 * closes it and calls [onDismissRequest].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModalBottomSheet(
    state: ModalBottomSheetState,
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit,
) {
    if (!state.isOpen) return
    val scope = rememberCoroutineScope()
    MaterialModalBottomSheet(
        onDismissRequest = {
            scope.launch { state.hide() }
            onDismissRequest()
        },
        sheetState = state.sheetState,
        content = { content() },
    )
}
