package com.brarilio.android.dls.button

import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.Px
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.brarilio.android.dls.R
import com.brarilio.android.dls.foundation.isValidResourceId
import com.brarilio.android.dls.theme.getColorStateListCompat
import com.brarilio.android.dls.theme.getThemeDrawable
import com.brarilio.android.dls.utils.animations.addVisualTapState
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * IconButton supports rendering a single icon
 */
class IconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.prismButtonStyle,
    defStyleRes: Int = R.style.Widget_Prism_Button
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    /**
     * Keeps the property setters from building the background while attributes are still being
     * read in init.
     */
    private var initialized = false

    /**
     * Requires [shapeAppearance] to be set for a visual tap state to be enabled with [enableVisualTapState].
     */
    var shapeAppearance: ShapeAppearanceModel? = null
        set(value) {
            field = value
            updateBackground(value)
        }

    /**
     * The background tint of the button
     */
    var backgroundTint: ColorStateList? = null
        set(value) {
            field = value
            updateBackground(shapeAppearance)
        }

    /**
     * The tint color of the border [borderWidth] (in pixels) around the button
     */
    var borderTint: ColorStateList? = null
        set(value) {
            field = value
            updateBackground(shapeAppearance)
        }

    /**
     * The width in pixels of the border around the button
     */
    var borderWidth: Int = 0
        set(value) {
            field = value
            updateBackground(shapeAppearance)
        }

    /**
     * The color of a tap state on the button
     */
    var rippleTint: ColorStateList? = null
        set(value) {
            field = value
            updateBackground(shapeAppearance)
        }

    /**
     * The tint color of the icon set by the [icon]
     */
    var foregroundTint: ColorStateList? = null
        set(value) {
            field = value
            // The tint applies to whichever drawable icon holds, including one set later.
            ImageViewCompat.setImageTintList(this, value)
        }

    /**
     * The icon drawable shown in the center of the button
     */
    var icon: Drawable? = null
        set(value) {
            field = value
            setImageDrawable(value)
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.Button, defStyleAttr, defStyleRes).apply {
            // Must run before initialized is set: each setter here calls updateBackground, which
            // returns early until then.
            setBackground(this, context, attrs, defStyleAttr, defStyleRes)
            setForeground(this)
            // Set only after both attribute passes, so line 181 builds the background once with
            // the shape, tints and border width all in place.
            initialized = true
            recycle()
        }

        updateBackground(shapeAppearance)
    }

    /**
     * A way to programmatically set [icon] for an [IconButton]
     * @param resId The theme attribute that resolves to a drawable
     * @see [com.brarilio.android.dls.R.styleable.Button_icon]
     */
    fun setIcon(@AttrRes resId: Int) {
        // resId is a theme attribute, not a drawable id; it is resolved against the current theme.
        icon = getThemeDrawable(context, resId)
    }

    /**
     * Enables a visual tapstate. Requires [shapeAppearance] to be set before call.
     * @param shapeImagePaddingInPixels The padding to center a rectangular tap state inside a rounded button
     */
    fun enableVisualTapState(@Px shapeImagePaddingInPixels: Int = minOf(paddingStart, paddingEnd)) {
        // Does nothing when shapeAppearance is null. This replaces any ripple background with a
        // plain shape and clears an animator loaded from android:stateListAnimator.
        shapeAppearance?.let { appearance ->
            stateListAnimator = null
            background = MaterialShapeDrawable(appearance).apply {
                initializeElevationOverlay(context)
                setTintList(backgroundTint)
                setStrokeColor(borderTint)
                strokeWidth = borderWidth.toFloat()
            }

            addVisualTapState(this, shapeImagePaddingInPixels)
        }
    }

    private fun setBackground(typedArray: TypedArray, context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int, @StyleRes defStyleRes: Int) {

        // --- Shape attributes ---
        shapeAppearance = ShapeAppearanceModel.builder(context, attrs, defStyleAttr, defStyleRes).build()

        // --- Background & border color & border width attributes ---
        backgroundTint = typedArray.getColorStateListCompat(R.styleable.Button_backgroundTint, context.theme)
        rippleTint = typedArray.getColorStateListCompat(R.styleable.Button_rippleColor, context.theme)
        borderTint = typedArray.getColorStateListCompat(R.styleable.Button_borderTint, context.theme)
        // Pixels; the default of 0 draws no stroke.
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.Button_borderWidth, 0)

        // --- Layout attributes ---
        minimumHeight = typedArray.getDimensionPixelSize(R.styleable.Button_android_minHeight, 0)
        minimumWidth = typedArray.getDimensionPixelSize(R.styleable.Button_android_minWidth, 0)

        // --- Animation attributes ---
        typedArray.getResourceId(R.styleable.Button_android_stateListAnimator, 0).let { resourceId ->
            if (resourceId.isValidResourceId()) stateListAnimator = AnimatorInflater.loadStateListAnimator(context, resourceId)
        }
    }

    private fun setForeground(typedArray: TypedArray) {
        // Used only when the Button_foregroundTint attribute is absent.
        val defaultColor: ColorStateList? = ContextCompat.getColorStateList(context, R.color.fg_text_primary)

        // --- Icon attributes ---
        icon = typedArray.getDrawable(R.styleable.Button_icon)

        // --- Foreground tint attributes ---
        foregroundTint = typedArray.getColorStateListCompat(R.styleable.Button_foregroundTint, context.theme) ?: defaultColor

        // --- Misc attributes ---
        isEnabled = typedArray.getBoolean(R.styleable.Button_android_enabled, true)
        // CENTER draws the icon at its own size without scaling.
        scaleType = ImageView.ScaleType.CENTER
    }

    private fun updateBackground(shapeAppearance: ShapeAppearanceModel?) {
        if (!initialized || shapeAppearance == null) return
        // With rippleTint set, a background whose default color is 0 becomes the ripple mask,
        // which keeps the ripple inside the shape. Any other color, or a null backgroundTint,
        // becomes the ripple content, so the ripple can extend past it. With no rippleTint, the
        // plain shape is used.
        background = MaterialShapeDrawable(shapeAppearance).apply {
            initializeElevationOverlay(context)
            setTintList(backgroundTint)
            setStrokeColor(borderTint)
            strokeWidth = borderWidth.toFloat()
        }.let { buttonShape ->
            rippleTint?.let { ripple ->
                if (backgroundTint?.defaultColor == 0) {
                    // Transparent button background so constrain tap state
                    RippleDrawable(ripple, null, buttonShape)
                } else {
                    // Solid button background so allow tap state to bleed out
                    RippleDrawable(ripple, buttonShape, null)
                }
            } ?: buttonShape
        }
    }
}
