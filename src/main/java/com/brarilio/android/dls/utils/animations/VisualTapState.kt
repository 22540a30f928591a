package com.brarilio.android.dls.utils.animations

import android.annotation.SuppressLint
import android.graphics.drawable.InsetDrawable
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.annotation.Px
import com.google.android.material.shape.MaterialShapeDrawable

/** A light dark veil, so the press shows on light and brand-coloured buttons alike. */
private const val OVERLAY_COLOR = 0x1F000000
private const val TAP_ON_MILLIS = 100L
private const val TAP_OFF_MILLIS = 200L

/**
 * Replaces the view's shape background with one that darkens while the view is pressed. The view
 * must already have a [MaterialShapeDrawable] background; any other background is left as it is.
 * [shapeImagePaddingInPixels] insets the shape, so a rectangular tap state sits inside a rounded
 * button's padding. Touches still reach the view's click handling.
 */
@SuppressLint("ClickableViewAccessibility")
fun addVisualTapState(view: View, @Px shapeImagePaddingInPixels: Int = 0) {
    val shape = view.background as? MaterialShapeDrawable ?: return
    val overlay = PressOverlayDrawable(
        baseDrawable = shape,
        overlayColor = OVERLAY_COLOR,
        animationDurationTapOn = TAP_ON_MILLIS,
        animationDurationTapOff = TAP_OFF_MILLIS,
        animationEasingTapOn = DecelerateInterpolator(),
        animationEasingTapOff = AccelerateInterpolator(),
    )
    overlay.onTouchListener = View.OnTouchListener { _, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> overlay.animateOverlay(pressed = true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> overlay.animateOverlay(pressed = false)
        }
        // Not consumed, so the view still sees the touch and fires its click.
        false
    }
    view.background = if (shapeImagePaddingInPixels > 0) {
        InsetDrawable(overlay, shapeImagePaddingInPixels)
    } else {
        overlay
    }
    view.setOnTouchListener(overlay.onTouchListener)
}
