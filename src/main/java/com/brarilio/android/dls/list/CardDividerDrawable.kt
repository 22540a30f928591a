/*
 * Draws two copies of one rounded, elevated shape drawable, both sharing this drawable's bounds
 * and offset only by canvas translation. The upper copy is shifted up by cornerRadius and the
 * lower copy down by cornerRadius plus dividerHeight. Bounds, alpha and color filter are forwarded
 * to that single inner drawable.
 */
package com.brarilio.android.dls.list

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.brarilio.android.dls.theme.isDarkMode
import com.fullstory.instrumentation.FSDraw
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * Custom drawable that draws two cards, with the bottom of the upper card and top of the lower card overlapping.
 */
class CardDividerDrawable(
    context: Context,
    elevation: Float,
    @ColorInt cardBackgroundColor: Int,
    private val cornerRadius: Float,
    private val dividerHeight: Float
) : Drawable(), FSDraw {

    /**
     * One instance paints both cards, so any change to it affects both.
     */
    var cardDrawable: MaterialShapeDrawable

    init {
        cardDrawable = MaterialShapeDrawable.createWithElevationOverlay(context, elevation)

        val shapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setAllCorners(CornerFamily.ROUNDED, cornerRadius)
            .build()

        val shadowColor = if (context.isDarkMode()) Color.BLACK else Color.DKGRAY

        with(cardDrawable) {
            setShapeAppearanceModel(shapeAppearanceModel)
            fillColor = ColorStateList.valueOf(cardBackgroundColor)
            setShadowColor(shadowColor)
            // Compatibility mode ALWAYS makes the drawable paint its own shadow rather than rely
            // on platform elevation.
            setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS)
        }
    }

    override fun draw(canvas: Canvas) {
        with(canvas) {
            // The outer save lets restoreToCount undo any unbalanced saves made while drawing.
            val saveCount = save()

            save()
            translate(0f, -cornerRadius)
            cardDrawable.draw(this)
            restore()

            // With cornerRadius 8 and dividerHeight 2, the upper copy sits at -8 and the lower at
            // +10, so the two tops are 18 apart.
            val translateUpDistance = cornerRadius + dividerHeight

            save()
            translate(0f, translateUpDistance)
            cardDrawable.draw(this)
            restore()

            restoreToCount(saveCount)
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // Both copies use these same bounds; only the translations in draw separate them.
        cardDrawable.bounds = bounds
    }

    override fun setAlpha(alpha: Int) {
        cardDrawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        cardDrawable.colorFilter = colorFilter
    }

    override fun getOpacity() = cardDrawable.opacity
}
