package com.calsadex.lib.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag

/**
 * A horizontal progress bar from [progressStart] points out of [progressEnd], in [progressValue]
 * over a [progressTrackColor] track. With [showStepIndicators], each whole step (a visit, for
 * visit-based rewards of a few steps) is marked on the track.
 */
@Composable
fun ProgressTracker(
    progressEnd: Int,
    progressTrackColor: Color,
    progressValue: Color,
    progressStart: Int,
    showStepIndicators: Boolean,
    modifier: Modifier = Modifier,
) {
    val fraction = if (progressEnd <= 0) 0f else (progressStart.toFloat() / progressEnd).coerceIn(0f, 1f)
    Canvas(modifier = modifier.testTag("ProgressTracker")) {
        val radius = CornerRadius(size.height / 2, size.height / 2)
        drawRoundRect(color = progressTrackColor, cornerRadius = radius)
        if (fraction > 0f) {
            drawRoundRect(color = progressValue, size = Size(size.width * fraction, size.height), cornerRadius = radius)
        }
        // Markers only make sense for a handful of steps; a points total of hundreds would fill the bar.
        if (showStepIndicators && progressEnd in 2..MAX_STEP_INDICATORS) {
            val markerRadius = size.height / 4
            for (step in 1 until progressEnd) {
                val x = size.width * step / progressEnd
                drawCircle(
                    color = if (step <= progressStart) progressTrackColor else progressValue,
                    radius = markerRadius,
                    center = Offset(x, size.height / 2),
                )
            }
        }
    }
}

private const val MAX_STEP_INDICATORS = 20
