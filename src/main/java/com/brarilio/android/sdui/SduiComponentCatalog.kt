package com.brarilio.android.sdui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brarilio.android.sdui.compose.MosaicEnvironment

/** Draws one component; the model is captured by the catalog that returns it. */
typealias SduiComposable = @Composable (environment: MosaicEnvironment, modifier: Modifier) -> Unit

/** Knows which composable draws which [SduiUiModel]. */
fun interface SduiComponentCatalog {
    /** Returns the composable for [model], or null when this catalog does not draw its type. */
    fun find(model: SduiUiModel): SduiComposable?
}
