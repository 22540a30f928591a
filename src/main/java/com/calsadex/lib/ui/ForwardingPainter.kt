package com.calsadex.lib.ui

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

/**
 * A painter that draws [painter] through [colorFilter], for places that take a painter but no tint
 * (Coil placeholders, `Image` with a fixed filter).
 */
fun forwardingPainter(
    painter: Painter,
    colorFilter: ColorFilter?,
): Painter = ForwardingPainter(painter, colorFilter)

/** The extension form of [forwardingPainter]; another JVM name, as the signatures are the same. */
@JvmName("forwardingPainterOf")
fun Painter.forwardingPainter(colorFilter: ColorFilter?): Painter = ForwardingPainter(this, colorFilter)

private class ForwardingPainter(
    private val painter: Painter,
    private var colorFilter: ColorFilter?,
) : Painter() {
    private var alpha = 1f

    override val intrinsicSize: Size
        get() = painter.intrinsicSize

    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        // A filter the caller of draw asks for replaces the one given here.
        if (colorFilter != null) this.colorFilter = colorFilter
        return true
    }

    override fun DrawScope.onDraw() {
        with(painter) { draw(size, alpha, colorFilter) }
    }
}
