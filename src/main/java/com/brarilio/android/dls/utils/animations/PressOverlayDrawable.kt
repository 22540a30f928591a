/*
 * Draws a Material shape with a second shape of the same outline on top of it, filled with a fixed
 * overlay color that fades in and out to show a press. Bounds go to both layers, but alpha, color
 * filter and tint go only to the base, so the overlay's fade stays separate from them. Callers
 * report press changes through animateOverlay, which cancels any running fade and starts a new one
 * from the overlay's current alpha.
 */
package com.brarilio.android.dls.utils.animations

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Interpolator
import androidx.annotation.ColorInt
import com.fullstory.instrumentation.FSDraw
import com.google.android.material.shape.MaterialShapeDrawable

internal class PressOverlayDrawable(
    val baseDrawable: MaterialShapeDrawable,
    @ColorInt private val overlayColor: Int,
    private val animationDurationTapOn: Long,
    private val animationDurationTapOff: Long,
    private val animationEasingTapOn: Interpolator,
    private val animationEasingTapOff: Interpolator
) : Drawable(), FSDraw {

    /**
     * Sharing the base's shape appearance model makes the highlight follow the same corners, and
     * alpha 0 keeps it invisible until the first press.
     */
    private val overlayDrawable =
        MaterialShapeDrawable(baseDrawable.shapeAppearanceModel).apply {
            fillColor = ColorStateList.valueOf(overlayColor)
            alpha = 0
        }

    private var overlayAnimator: ValueAnimator? = null

    var onTouchListener: View.OnTouchListener? = null

    override fun draw(canvas: Canvas) {
        baseDrawable.draw(canvas)
        // The overlay is drawn second so it sits above the base.
        overlayDrawable.draw(canvas)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        baseDrawable.bounds = bounds
        overlayDrawable.bounds = bounds
    }

    /**
     * Only the base layer takes this alpha, so an outside alpha change never overrides the
     * animated overlay alpha.
     */
    override fun setAlpha(alpha: Int) {
        baseDrawable.alpha = alpha
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        baseDrawable.colorFilter = colorFilter
    }

    override fun setTint(tintColor: Int) {
        baseDrawable.setTint(tintColor)
    }

    internal fun animateOverlay(pressed: Boolean) {
        // Cancelling first stops two animators from writing alpha at once, and starting from the
        // current alpha lets a quick release reverse smoothly: with overlayColor alpha 51, a
        // release at alpha 20 fades 20 to 0 over the tap-off duration.
        overlayAnimator?.cancel()
        val targetAlpha = if (pressed) Color.alpha(overlayColor) else 0
        val duration = if (pressed) animationDurationTapOn else animationDurationTapOff
        val interpolator = if (pressed) animationEasingTapOn else animationEasingTapOff

        overlayAnimator =
            ValueAnimator.ofInt(overlayDrawable.alpha, targetAlpha)
                .apply {
                    this.duration = duration
                    this.interpolator = interpolator
                    addUpdateListener { animation ->
                        val value = animation.animatedValue as Int
                        overlayDrawable.alpha = value
                        // Each frame must invalidate the drawable, or the new alpha is not
                        // redrawn.
                        invalidateSelf()
                    }
                }
                .also { it.start() }
    }
}
