package com.calsadex.feature.splitexperience.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.calsadex.feature.splitexperience.model.SplitExperienceWebViewStore

/**
 * Pauses the store's web views while the host is in the background (timers, media) and destroys
 * them when the store leaves composition, since the store alone keeps them alive.
 */
@Composable
fun SplitExperienceWebViewLifecycleEffect(store: SplitExperienceWebViewStore?) {
    if (store == null) return
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, store) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> store.states.forEach { it.onHostPause() }
                Lifecycle.Event.ON_RESUME -> store.states.forEach { it.onHostResume() }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            store.states.forEach { it.onHostDestroy() }
        }
    }
}
