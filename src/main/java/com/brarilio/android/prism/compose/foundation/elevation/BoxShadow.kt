package com.brarilio.android.prism.compose.foundation.elevation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** One drop shadow as CSS describes it; callers draw it themselves (see `insetBoxShadow`). */
data class BoxShadow(
    val color: Color,
    val blur: Dp,
    val spread: Dp,
    val xOffset: Dp,
    val yOffset: Dp,
)
