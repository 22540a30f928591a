/*
 * Renders a bottom "collar" strip as a FrameLayout: a background panel that slides in and out,
 * holding either a label with a start icon or a custom view, topped by a handle overlay or a
 * divider line. Construction reads styled attributes in a fixed order: background and shape first,
 * then label, then any stub-inflated custom view. The customView setter and setShowHandleOverlay
 * both rebuild the background and handle overlay, and each reads the visibility the other left
 * behind. Setting label drives show and hide, and isShowing records whichever of those last
 * changed the background.
 */
package com.brarilio.android.dls.collar

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getColorStateListOrThrow
import androidx.core.content.res.getDimensionPixelSizeOrThrow
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.transition.TransitionManager

import com.brarilio.android.dls.R
import com.brarilio.android.dls.databinding.ViewCollarBinding
import com.brarilio.android.dls.foundation.ViewAnimation
import com.brarilio.android.dls.foundation.isValidResourceId
import com.brarilio.android.dls.foundation.replaceView
import com.brarilio.android.dls.theme.getColorStateListOrThrowCompat
import com.brarilio.android.dls.theme.getThemeDimen
import com.brarilio.android.dls.theme.getThemeDrawable
import com.brarilio.android.dls.utils.applyTextAndVisibility
import com.brarilio.android.dls.utils.getStartDrawable
import com.brarilio.android.dls.utils.setStartDrawable
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class CollarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.prismCollarStyle,
    defStyleRes: Int = R.style.Widget_Prism_Collar_Informational
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * The generated binding's two-argument inflate adds the collar's child views directly into
     * this layout.
     */
    private val binding = ViewCollarBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Built up by addToContentDescription from the label attribute, and used only as the fallback
     * when no explicit contentDescription attribute is given.
     */
    private var defaultContentDescription: String? = null
    /**
     * One transition, targeting only the background panel and sliding from the bottom, is shared
     * by show and hide.
     */
    private val slideTransition = ViewAnimation.createSlideTransition(binding.collarBackground, Gravity.BOTTOM)

    var label: CharSequence?
        get() = binding.collarLabel.text
        set(value) {
            // The label's text changes first, then the background follows it: for example "" or "
            // " calls hide(), while "Sale" calls show().
            binding.collarLabel.applyTextAndVisibility(value)
            if (value.isNullOrBlank()) {
                hide()
            } else {
                show()
            }
        }

    /**
     * A null assignment is ignored, so both the view tint and the stored value keep their previous
     * values.
     */
    var handleBackground: ColorStateList? = null
        set(value) {
            if (value != null) {
                binding.handleOverlay.backgroundTintList = value
                field = value
            }
        }

    var backgroundTint: ColorStateList? = null
        set(value) {
            if (value != null) {
                binding.collarBackground.backgroundTintList = value
                field = value
            }
        }

    var foregroundTint: ColorStateList? = null
        set(value) {
            if (value != null) {
                binding.collarLabel.setTextColor(value)
                field = value
                // Reassigning the current icon runs its setter again, so the icon is re-tinted
                // with the new default color.
                startIcon = binding.collarLabel.getStartDrawable()
            }
        }

    /**
     * The setter sizes the icon and its padding from dimension resources and tints it with
     * foregroundTint's default color, passing null when foregroundTint was never set.
     */
    var startIcon: Drawable?
        get() = binding.collarLabel.getStartDrawable()
        set(value) = binding.collarLabel.setStartDrawable(
            start = value,
            sizeRes = R.dimen.xx_small,
            paddingRes = R.dimen.medium,
            tint = foregroundTint?.defaultColor
        )

    /**
     * Backing field for customView; configureCustomView writes it directly with the stub-inflated
     * view, bypassing the setter's layout changes.
     */
    private var currentCustomView: View? = null

    /**
     * If provided, shows this custom view in the container area of the collar instead of
     * [label] and [startIcon], which get hidden. Passing `null` hides the collar background
     * and clears out all the children views of the custom view container.
     */
    var customView: View?
        get() = currentCustomView
        set(value) {
            // If the handle overlay is hidden (divider mode), the background switches to the
            // rounded shape and a shortened handle without image; if the handle is already shown,
            // its current background is kept.
            if (value != null) {
                binding.dividerView.isVisible = false
                binding.collarLabel.isVisible = false
                binding.collarBackground.isVisible = true
                binding.customViewStub.isVisible = false
                if (!binding.handleOverlay.isVisible) {
                    applyRoundedBackground()
                    applyMinimalHandleOverlay()
                }
            } else {
                // The overlay's visibility follows the handle image's current visibility, so after
                // minimal mode (image hidden) the overlay ends up hidden.
                binding.collarBackground.isVisible = false
                restoreDefaultHandleOverlay(isVisible = binding.handleOverlayImage.isVisible)
            }

            currentCustomView = value
            binding.customViewContainer.removeAllViews()
            value?.let { binding.customViewContainer.replaceView(it) }
        }

    /**
     * True after the collar background was shown through [show], false after it was hidden through [hide].
     */
    var isShowing: Boolean = false
        private set

    /**
     * Fields 130 to 135 are filled by configureBackground during init and later reused whenever
     * setShowHandleOverlay or applyRoundedBackground rebuild drawables.
     */
    private lateinit var backgroundColor: ColorStateList
    private lateinit var strokeColor: ColorStateList
    private lateinit var collarShapeAppearance: ShapeAppearanceModel
    private var handleBackgroundColor = 0
    private var strokeWidth = 0
    private var showHandle: Boolean = true

    init {
        // Resolved against defStyleAttr and defStyleRes so style defaults apply; the array is
        // recycled after all three configure calls, so none of them may keep it.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.Collar,
            defStyleAttr,
            defStyleRes
        )

        // configureBackground must run first because its setShowHandleOverlay call reads the shape
        // and colors it has just set; the custom view comes last so it overrides the label's
        // visibility.
        configureBackground(typedArray, context, attrs, defStyleAttr, defStyleRes)
        configureLabel(typedArray)
        configureCustomView(typedArray)

        typedArray.recycle()

        require(::collarShapeAppearance.isInitialized) { "collarShapeAppearance must be initialized!" }
        require(::backgroundColor.isInitialized) { "backgroundColor must be initialized!" }
        require(::strokeColor.isInitialized) { "strokeColor must be initialized!" }
    }

    /**
     * Maps view text alignment onto the label's LinearLayout gravity; any other value, such as
     * TEXT_ALIGNMENT_GRAVITY, falls back to START.
     */
    override fun setTextAlignment(textAlignment: Int) {
        val labelLayoutParams = binding.collarLabel.layoutParams as LinearLayout.LayoutParams
        val gravity = when (textAlignment) {
            TEXT_ALIGNMENT_VIEW_START -> Gravity.START
            TEXT_ALIGNMENT_VIEW_END -> Gravity.END
            TEXT_ALIGNMENT_CENTER -> Gravity.CENTER
            TEXT_ALIGNMENT_TEXT_START -> Gravity.START
            TEXT_ALIGNMENT_TEXT_END -> Gravity.END
            else -> Gravity.START
        }

        // Vertical centering is always kept: CENTER becomes CENTER_VERTICAL or CENTER.
        labelLayoutParams.gravity = Gravity.CENTER_VERTICAL or gravity
        binding.collarLabel.layoutParams = labelLayoutParams
    }

    fun setStartIcon(@DrawableRes icon: Int) {
        startIcon = context.getThemeDrawable(icon)
    }

    /**
     * Slides the collar background in, unless it is already visible.
     */
    fun show() {
        // When the background is already visible, only the flag is updated and no animation runs.
        if (binding.collarBackground.isVisible) {
            isShowing = true
            return
        }

        // The transition must begin before the visibility change so that change is captured and
        // animated.
        TransitionManager.beginDelayedTransition(this, slideTransition)
        binding.collarBackground.isVisible = true

        isShowing = true
    }

    /**
     * Slides the collar background out if it is visible, leaving it invisible.
     */
    fun hide() {
        if (binding.collarBackground.isVisible) {
            TransitionManager.beginDelayedTransition(this, slideTransition)
            // INVISIBLE rather than GONE keeps the panel's space in the layout.
            binding.collarBackground.visibility = View.INVISIBLE

            isShowing = false
        }
    }

    /**
     * Shows the rounded handle overlay, or, when false, hides it and shows a divider line instead.
     */
    fun setShowHandleOverlay(show: Boolean) {
        // The handle branch rebuilds the top-rounded background with large bottom padding and
        // returns early, so the divider stays hidden.
        if (show) {
            binding.handleOverlay.isVisible = true
            restoreDefaultHandleOverlay(isVisible = true)
            val padding = context.getThemeDimen(R.attr.usageSpaceLarge)
            val collarBackgroundShapeDrawable = MaterialShapeDrawable(collarShapeAppearance).apply {
                initializeElevationOverlay(binding.collarBackground.context)
                fillColor = backgroundColor
            }
            binding.collarBackground.apply {
                background = collarBackgroundShapeDrawable
                setPadding(0, 0, 0, padding)
                if (showHandle) {
                    // The handle reuses the collar's shape appearance, filled with the
                    // handleBackground attribute color, and is replaced only when showHandle is
                    // true.
                    binding.handleOverlay.background = MaterialShapeDrawable(collarShapeAppearance).apply {
                        fillColor = ColorStateList.valueOf(handleBackgroundColor)
                    }
                }
            }
            binding.dividerView.isVisible = false
            return
        } else if (customView != null) {
            applyMinimalHandleOverlay()
        } else {
            binding.handleOverlay.isVisible = false
        }

        if (customView != null) {
            applyRoundedBackground()
        } else {
            binding.collarBackground.apply {
                setBackgroundColor(backgroundColor.defaultColor)
                setPadding(0, 0, 0, context.getThemeDimen(R.attr.usageSpaceXSmall))
            }
        }

        binding.dividerView.apply {
            // The divider height equals the strokeWidth attribute, so the default of 0 gives a
            // zero-height line.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                strokeWidth
            )
            setBackgroundColor(strokeColor.defaultColor)
            isVisible = true
        }
    }

    private fun configureBackground(
        typedArray: TypedArray,
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // The OrThrow getters throw when the resolved style lacks the attribute; only strokeWidth
        // is optional.
        backgroundColor = typedArray.getColorStateListOrThrow(R.styleable.Collar_android_backgroundTint)
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.Collar_android_strokeWidth, 0)
        strokeColor = typedArray.getColorStateListOrThrow(R.styleable.Collar_android_strokeColor)
        handleBackgroundColor = typedArray.getColorOrThrow(R.styleable.Collar_handleBackground)
        showHandle = typedArray.getBooleanOrThrow(R.styleable.Collar_showHandle)
        val radius = typedArray.getDimensionPixelSizeOrThrow(R.styleable.Collar_cornerRadius)
        // The shape is loaded from the style, then both top corners are overridden with the
        // radius, for example 16px giving 16f, while the bottom corners stay as styled.
        collarShapeAppearance = ShapeAppearanceModel.builder(context, attrs, defStyleAttr, defStyleRes)
            .setTopLeftCorner(CornerFamily.ROUNDED, radius.toFloat())
            .setTopRightCorner(CornerFamily.ROUNDED, radius.toFloat())
            .build()
        // Called last because it reads the shape and colors assigned above; at this point no
        // custom view exists yet.
        setShowHandleOverlay(typedArray.getBooleanOrThrow(R.styleable.Collar_showHandleOverlay))
    }

    private fun configureLabel(typedArray: TypedArray) {
        TextViewCompat.setTextAppearance(
            binding.collarLabel,
            typedArray.getResourceId(R.styleable.Collar_android_textAppearance, 0)
        )

        // Defaults to START and, as in setTextAlignment, is combined with CENTER_VERTICAL.
        val gravity = typedArray.getInteger(R.styleable.Collar_android_gravity, Gravity.START)
        val labelLayoutParams = binding.collarLabel.layoutParams as LinearLayout.LayoutParams
        labelLayoutParams.gravity = Gravity.CENTER_VERTICAL or gravity
        binding.collarLabel.layoutParams = labelLayoutParams

        // The label text also feeds the default description before the label setter shows the
        // background.
        typedArray.getText(R.styleable.Collar_label)?.let {
            addToContentDescription(it)
            label = it
        }

        // Assigned before startIcon so the icon set on the next statement is tinted with this
        // color.
        foregroundTint = typedArray.getColorStateListOrThrowCompat(
            R.styleable.Collar_android_textColor,
            context.theme
        )

        startIcon = typedArray.getDrawable(R.styleable.Collar_startIcon)

        val contentDescription = typedArray.getString(R.styleable.Collar_android_contentDescription)
        // An explicit contentDescription attribute wins over the label-derived text.
        if (contentDescription != null) {
            setContentDescription(contentDescription)
        } else {
            setContentDescription(defaultContentDescription)
        }
    }

    private fun configureCustomView(typedArray: TypedArray) {
        // Yields 0 when the attribute is absent.
        @LayoutRes val customViewRes = typedArray.getResourceId(R.styleable.Collar_customView, 0)
        if (customViewRes.isValidResourceId()) {
            binding.dividerView.isVisible = false
            binding.collarLabel.isVisible = false
            binding.collarBackground.isVisible = true
            binding.customViewStub.apply {
                layoutResource = customViewRes
                // stored directly, the inflated view already sits in place of the stub
                currentCustomView = inflate()
            }
        }
    }

    private fun addToContentDescription(value: CharSequence) {
        // Pieces are space-joined: null then "Sale" gives "Sale", and adding "Now" gives "Sale
        // Now".
        defaultContentDescription = if (defaultContentDescription.isNullOrBlank()) {
            value.toString()
        } else {
            "$defaultContentDescription $value"
        }
    }

    /**
     * Shared by the customView setter and setShowHandleOverlay to draw the top-rounded shape with
     * extra-small bottom padding.
     */
    private fun applyRoundedBackground() {
        val collarBackgroundShapeDrawable = MaterialShapeDrawable(collarShapeAppearance).apply {
            initializeElevationOverlay(binding.collarBackground.context)
            fillColor = backgroundColor
        }
        binding.collarBackground.apply {
            background = collarBackgroundShapeDrawable
            setPadding(0, 0, 0, context.getThemeDimen(R.attr.usageSpaceXSmall))
        }
    }

    /**
     * Shrinks the handle overlay to the small spacing height and hides its image, leaving only a
     * thin rounded cap.
     */
    private fun applyMinimalHandleOverlay() {
        binding.handleOverlay.apply {
            isVisible = true
            layoutParams = layoutParams.also {
                it.height = context.getThemeDimen(R.attr.usageSpaceSmall)
            }
        }
        binding.handleOverlayImage.isVisible = false
    }

    /**
     * Undoes applyMinimalHandleOverlay by restoring the medium height and showing the image, with
     * overlay visibility taken from the caller.
     */
    private fun restoreDefaultHandleOverlay(isVisible: Boolean) {
        binding.handleOverlay.apply {
            this.isVisible = isVisible
            layoutParams = layoutParams.also {
                it.height = context.getThemeDimen(R.attr.usageSpaceMedium)
            }
        }
        binding.handleOverlayImage.isVisible = true
    }
}
