/*
 * A decorative caret image for tooltips that turns to face one of four directions and is hidden
 * from accessibility services. Setting the direction requests a new layout, and each measure pass
 * then sets the rotation and horizontal offset around the view's center.
 */
package com.brarilio.android.dls.tooltip

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.brarilio.android.dls.R

class TooltipPointerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    var pointerDirection: PointerDirection = PointerDirection.Up
        set(value) {
            field = value
            // Orientation is applied only in onMeasure, so a layout request is what makes a new
            // direction take effect.
            requestLayout()
        }

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        scaleType = ScaleType.CENTER
        setImageResource(R.drawable.tooltip_caret)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        pivotX = measuredWidth / 2f
        pivotY = measuredHeight / 2f
        when (pointerDirection) {
            PointerDirection.Up -> {
                rotation = 180f
                translationX = 0f
            }
            PointerDirection.Down -> {
                rotation = 0f
                translationX = 0f
            }
            PointerDirection.Left -> {
                rotation = 90f
                // A side-facing caret is shifted by half the difference between width and height:
                // a 24 by 12 measured size moves it 6 px right here, and 6 px left for Right.
                translationX = (measuredWidth - measuredHeight) / 2f
            }
            PointerDirection.Right -> {
                rotation = 270f
                translationX = -(measuredWidth - measuredHeight) / 2f
            }
        }
    }
}
