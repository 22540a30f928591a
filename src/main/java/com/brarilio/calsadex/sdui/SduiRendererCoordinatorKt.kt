@file:JvmName("SduiRendererCoordinatorKt")

package com.brarilio.calsadex.sdui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

/**
 * Makes [coordinator] the active SDUI session while it is present in the composition.
 */
@Composable
fun SduiActiveSessionEffect(coordinator: SduiRendererCoordinator) {
    // Reruns for a new coordinator. Disposal does nothing, so the session stays active after
    // leaving composition.
    DisposableEffect(coordinator) {
        coordinator.setActive()
        onDispose {}
    }
}
