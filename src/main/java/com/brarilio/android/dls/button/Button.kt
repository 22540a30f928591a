/*
 * A custom button view built on ConstraintLayout that inflates a fixed set of child views (main
 * icon, start and end icons, start text, a switching end text, title, subtitle and a loading
 * indicator) and shows or hides them through paired content and visibility properties.
 * Construction reads the styled attributes once: optional content first, then styling (shape,
 * colors, padding, text appearances), and then the background drawable is built from the fields
 * that styling filled in. The main icon and the text or side-icon content exclude each other, so
 * showing one side clears the other and resets the loading state. Setting loadingState hides
 * content as INVISIBLE while the indicator runs, and SUCCESS or ERROR return to NONE by themselves
 * when the indicator's animation ends.
 */
package com.brarilio.android.dls.button

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updatePaddingRelative
import androidx.core.widget.TextViewCompat
import com.brarilio.android.dls.R
import com.brarilio.android.dls.databinding.ViewPrismButtonBinding
import com.brarilio.android.dls.loading.LoadingView
import com.brarilio.android.dls.theme.getColorStateListCompat
import com.brarilio.android.dls.theme.getThemeDimen
import com.brarilio.android.dls.theme.getThemeDrawable
import com.brarilio.android.dls.utils.setLottieColorTint
import com.brarilio.android.dls.utils.animations.addVisualTapState
import com.fullstory.FS
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * The default style attribute and style let XML inflation and the generated overloads pick up the
 * library's button style. attrs and both defaults are kept as properties because the iconVisible
 * setter reads the attributes again long after construction.
 */
class Button @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = R.attr.prismButtonStyle,
    private val defStyleRes: Int = R.style.Widget_Prism_Button
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Loading states of the button. Each id is matched against LoadingView.State ids, and NONE is
     * the only state in which applyLoadingState hides the indicator.
     */
    enum class State(val id: Int) {
        NONE(-1),
        LOADING(0),
        SUCCESS(1),
        ERROR(2);

        companion object {
            /**
             * Finds the LoadingView.State with the same id. When none matches, LOADING is
             * returned, so callers never get null.
             */
            fun toLoadingViewState(state: State): LoadingView.State =
                LoadingView.State.values().find { it.id == state.id } ?: LoadingView.State.LOADING
        }
    }

    enum class IconAlignment(val value: Int) {
        CONTAINER(0),
        TEXT(1);
    }

    /**
     * A single-method interface, so callers can pass a lambda. It fires when the button returns to
     * NONE from another state.
     */
    fun interface LoadingAnimationListener {
        fun onAnimationEnd()
    }

    /**
     * Inflating with this view as the parent attaches the layout's children directly to the
     * button. Their layout params are therefore ConstraintLayout params, which the casts in the
     * constraint helpers rely on.
     */
    private val binding = ViewPrismButtonBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The icon inside the button. Passing null hides the icon.
     */
    var icon: Drawable?
        get() = binding.imageViewPrismButtonIcon.drawable
        set(value) {
            binding.imageViewPrismButtonIcon.setImageDrawable(value)
            // This drives all content exclusion: a non-null icon turns iconVisible on, which hides
            // the texts and side icons, while null hides the icon view.
            iconVisible = value != null
        }

    /**
     * The icon inside the button. Passing true shows the icon.
     */
    var iconVisible: Boolean
        get() = binding.imageViewPrismButtonIcon.isVisible
        set(value) {
            // The guard stops repeated assignments from re-reading attributes and re-applying
            // padding. It also ends the chain when other visibility setters clear an icon that is
            // already hidden.
            if (binding.imageViewPrismButtonIcon.isVisible != value) {
                binding.imageViewPrismButtonIcon.isVisible = value
                adjustStartTextConstraints()

                // Padding is re-read from the attributes. After convertToStyle only that style is
                // consulted and attrs and defStyleAttr are ignored; otherwise the XML attrs and
                // the default style are used. Example: convertToStyle(S) followed by icon = d
                // reads iconButtonPadding from S alone.
                val typedArray = context.obtainStyledAttributes(
                    if (convertedStyleRes != 0) null else attrs,
                    R.styleable.Button,
                    if (convertedStyleRes != 0) 0 else defStyleAttr,
                    if (convertedStyleRes != 0) convertedStyleRes else defStyleRes
                )
                // An icon-only button uses one square padding on all sides; otherwise horizontal
                // and vertical padding are read separately.
                if (value) {
                    applyIconButtonPadding(typedArray)
                } else {
                    applyRegularPadding(typedArray)
                }
                // The typed array is recycled only after whichever padding path ran has finished
                // reading from it.
                typedArray.recycle()

                // The other content is hidden through its visibility setters. Setting those to
                // false touches neither icon nor loadingState, so the calls do not loop back into
                // this setter.
                if (value) {
                    startIconVisible = false
                    endIconVisible = false
                    startTextVisible = false
                    endTextVisible = false
                    titleTextVisible = false
                    subTitleTextVisible = false
                }
            }
        }

    /**
     * The leading text inside the button. Passing null hides the text.
     */
    var startText: CharSequence?
        get() = binding.textViewPrismButtonStartText.text
        set(value) {
            binding.textViewPrismButtonStartText.text = value
            // Blank text hides the view instead of leaving empty space; for example "  " hides it.
            // Showing it goes through startTextVisible.
            startTextVisible = !value.isNullOrBlank()
        }

    /**
     * The leading text inside the button. Passing true shows the text.
     */
    var startTextVisible: Boolean
        get() = binding.textViewPrismButtonStartText.isVisible
        set(value) {
            binding.textViewPrismButtonStartText.isVisible = value
            // This setter has no change guard, unlike the title and subtitle ones. Even re-showing
            // an already visible start text clears the main icon and resets loadingState, which
            // restores hidden content and can fire the loading listener.
            if (value) {
                icon = null
                loadingState = State.NONE
            }
        }

    /**
     * The trailing text inside the button. Passing null hides the text.
     */
    var endText: CharSequence?
        get() = (binding.textSwitcherPrismButtonEndText.currentView as? TextView)?.text
        set(value) {
            // TextSwitcher.setText moves the text to its next child and animates the change.
            // Comparing against the current child avoids a needless switch, and a repeated
            // identical value also leaves the visibility untouched.
            if (value != (binding.textSwitcherPrismButtonEndText.currentView as TextView).text) {
                binding.textSwitcherPrismButtonEndText.setText(value)
                endTextVisible = !(value.isNullOrBlank())
            }
        }

    /**
     * The trailing text inside the button. Passing true shows the text.
     */
    var endTextVisible: Boolean
        get() = binding.textSwitcherPrismButtonEndText.isVisible
        set(value) {
            binding.textSwitcherPrismButtonEndText.isVisible = value
            if (value) {
                icon = null
                loadingState = State.NONE
            }
        }

    /**
     * The subtitle inside the button. Passing null hides the subtitle.
     */
    var subtitleText: CharSequence?
        get() = binding.textViewPrismButtonSubtitle.text
        set(value) {
            binding.textViewPrismButtonSubtitle.text = value
            subTitleTextVisible = !value.isNullOrBlank()
        }

    /**
     * The subtitle inside the button. Passing true shows the subtitle.
     */
    var subTitleTextVisible: Boolean
        get() = binding.textViewPrismButtonSubtitle.isVisible
        set(value) {
            // The guard means that re-setting the same visibility does not clear the icon, reset
            // the loading state or recompute constraints.
            if (binding.textViewPrismButtonSubtitle.isVisible != value) {
                binding.textViewPrismButtonSubtitle.isVisible = value
                if (value) {
                    icon = null
                    loadingState = State.NONE
                }
                // Whether a subtitle is present decides where the start text ends, so the
                // constraints are recomputed after every change.
                adjustStartTextConstraints()
            }
        }

    /**
     * The title inside the button. Passing null hides the title.
     */
    var titleText: CharSequence?
        get() = binding.textViewPrismButtonTitle.text
        set(value) {
            binding.textViewPrismButtonTitle.text = value
            titleTextVisible = !value.isNullOrBlank()
        }

    /**
     * The title inside the button. Passing true shows the title.
     */
    var titleTextVisible: Boolean
        get() = binding.textViewPrismButtonTitle.isVisible
        set(value) {
            if (binding.textViewPrismButtonTitle.isVisible != value) {
                binding.textViewPrismButtonTitle.isVisible = value
                if (value) {
                    icon = null
                    loadingState = State.NONE
                }
                adjustStartTextConstraints()
            }
        }

    /**
     * Maximum numbers of lines of title text.
     */
    var titleMaxLines: Int
        get() = binding.textViewPrismButtonTitle.maxLines
        set(value) {
            binding.textViewPrismButtonTitle.maxLines = value
        }

    /**
     * The start icon inside the button. Passing null hides the start icon.
     */
    var startIcon: Drawable?
        get() = binding.imageViewPrismButtonStartIcon.drawable
        set(value) {
            binding.imageViewPrismButtonStartIcon.setImageDrawable(value)
            startIconVisible = value != null
        }

    /**
     * The start icon inside the button. Passing true shows the icon.
     */
    var startIconVisible: Boolean
        get() = binding.imageViewPrismButtonStartIcon.isVisible
        set(value) {
            // Unguarded, like the other side-content visibility setters, so showing the start icon
            // always clears the main icon and resets loadingState.
            binding.imageViewPrismButtonStartIcon.isVisible = value
            if (value) {
                icon = null
                loadingState = State.NONE
            }
        }

    /**
     * The trailing icon inside the button. Passing null hides the trailing icon.
     */
    var endIcon: Drawable?
        get() = binding.imageViewPrismButtonEndIcon.drawable
        set(value) {
            binding.imageViewPrismButtonEndIcon.setImageDrawable(value)
            endIconVisible = value != null
        }

    /**
     * The trailing icon inside the button. Passing true shows the trailing icon.
     */
    var endIconVisible: Boolean
        get() = binding.imageViewPrismButtonEndIcon.isVisible
        set(value) {
            binding.imageViewPrismButtonEndIcon.isVisible = value
            if (value) {
                icon = null
                loadingState = State.NONE
            }
        }

    /**
     * The icon alignment of the button text. Can align with column of text or with the container padding.
     */
    var iconAlignment: IconAlignment = IconAlignment.CONTAINER
        set(value) {
            // The constraints are rewired at once. The initial CONTAINER value is applied by the
            // init block, because a property initializer bypasses this setter.
            field = value
            adjustIconConstraints()
        }

    /**
     * The loading state of the button.
     * The [State.SUCCESS] and [State.ERROR] states go back to [State.NONE] once their animation has ended,
     * which shows the button's contents again.
     * [LoadingAnimationListener.onAnimationEnd] indicates when the loading animation has stopped.
     */
    var loadingState: State = State.NONE
        set(value) {
            // The previous value is passed on so that applyLoadingState can tell a real transition
            // into NONE from a repeated one.
            val previousState = field
            field = value
            applyLoadingState(previousState)
        }

    /**
     * The listener that lets a caller know when the returning to [State.NONE] has finished.
     */
    var loadingAnimationListener: LoadingAnimationListener? = null

    /**
     * Built in applyStyling before createBackground reads it, and rebuilt from the new style by
     * convertToStyle.
     */
    private lateinit var shapeAppearance: ShapeAppearanceModel
    /**
     * Assigned only when the style defines backgroundTint. The first styling pass has to supply
     * it, since createBackground reads this lateinit without a check.
     */
    private lateinit var backgroundColorStateList: ColorStateList
    /**
     * Ripple and border colors keep their earlier value when a later style omits them. A null
     * ripple means a plain shape background.
     */
    private var rippleColorStateList: ColorStateList? = null
    private var borderColorStateList: ColorStateList? = null
    /**
     * Reset to 0 on every styling pass in which the attribute is missing, unlike the border color.
     */
    private var borderWidth: Int = 0
    /**
     * Single tint for the loading indicator. It is replaced by the default color of foregroundTint
     * whenever a style gives one.
     */
    private var loadingColor: Int = Color.BLACK
    /**
     * Built from the texts given in XML, joined with spaces. It is used when no explicit
     * contentDescription attribute is set.
     */
    private var defaultContentDescription: String? = null
    /**
     * The indicator listener currently added, kept so it can be removed before the next SUCCESS or
     * ERROR adds another.
     */
    private var animationCallback: Animator.AnimatorListener? = null
    /**
     * 0 means no conversion has happened. Otherwise it holds the style given to convertToStyle,
     * which iconVisible uses when it re-reads padding.
     */
    private var convertedStyleRes: Int = 0

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.Button,
            defStyleAttr,
            defStyleRes
        )

        // Content is set before styling. Styling's padding step checks icon, so an icon given in
        // XML ends up with icon-button padding.
        setCustomAttributes(a, attrs, defStyleAttr, defStyleRes)

        // getLayoutDimension returns -2 for wrap_content and -1 for match_parent. It returns 0
        // when the attribute is absent, which takes the full-width path.
        val layoutWidth = a.getLayoutDimension(R.styleable.Button_android_layout_width, 0)
        adjustConstraints(wrapContent = layoutWidth == ViewGroup.LayoutParams.WRAP_CONTENT)

        // Recycled before createBackground, which needs only the fields already copied out of the
        // array.
        a.recycle()
        // This must follow styling, which fills shapeAppearance and the color fields.
        createBackground()
        // ConstraintLayout is neither clickable nor focusable by default, so both are switched on
        // here.
        setButtonStates()

        // Applies the default CONTAINER alignment, since the property initializer does not run the
        // setter.
        adjustIconConstraints()
    }

    /**
     * Restyles an existing button from one style only; XML attributes and the default style
     * attribute are ignored. Optional content such as texts, icons and sizes is not re-read, so
     * the current content stays. The new background replaces one set by enableVisualTapState, and
     * isEnabled is reset from the style, becoming true if the style omits enabled.
     */
    internal fun convertToStyle(@StyleRes styleId: Int) {
        val typedArray = context.obtainStyledAttributes(
            null,
            R.styleable.Button,
            0,
            styleId
        )

        // Stored so that later icon toggles read their padding from this same style.
        convertedStyleRes = styleId
        applyStyling(typedArray, null, 0, styleId)
        createBackground()
        typedArray.recycle()
    }

    /**
     * The resource-id overloads route through the CharSequence properties, so the same visibility
     * and exclusion rules apply.
     */
    fun setStartText(@StringRes resId: Int) {
        startText = resources.getString(resId)
    }

    fun setSubTitleText(@StringRes resId: Int) {
        subtitleText = resources.getString(resId)
    }

    fun setTitleText(@StringRes resId: Int) {
        titleText = resources.getString(resId)
    }

    fun setEndText(@StringRes resId: Int) {
        endText = resources.getString(resId)
    }

    @Deprecated("Use setIconAttr instead.")
    fun setIcon(@DrawableRes resId: Int) {
        // Resource id 0 means no drawable, so it clears and hides the icon.
        icon = if (resId != 0) {
            AppCompatResources.getDrawable(context, resId)
        } else {
            null
        }
    }

    @Deprecated("Use setStartIconAttr instead.")
    fun setStartIcon(@DrawableRes resId: Int) {
        startIcon = if (resId != 0) {
            AppCompatResources.getDrawable(context, resId)
        } else {
            null
        }
    }

    @Deprecated("Use setEndIconAttr instead.")
    fun setEndIcon(@DrawableRes resId: Int) {
        endIcon = if (resId != 0) {
            AppCompatResources.getDrawable(context, resId)
        } else {
            null
        }
    }

    /**
     * Resolves the drawable through an attribute of the current theme rather than a fixed
     * resource.
     */
    fun setIconAttr(@AttrRes iconAttr: Int) {
        icon = getThemeDrawable(context, iconAttr)
    }

    fun setStartIconAttr(@AttrRes startIconAttr: Int) {
        startIcon = getThemeDrawable(context, startIconAttr)
    }

    fun setEndIconAttr(@AttrRes endIconAttr: Int) {
        endIcon = getThemeDrawable(context, endIconAttr)
    }

    /**
     * Applies one color list to every text and icon child; unlike the foregroundTint attribute, it
     * leaves the loading tint unchanged. Each child resolves the list against its own enabled
     * state, which setEnabled keeps in step.
     */
    fun setForegroundColor(colorStateList: ColorStateList) {
        binding.textViewPrismButtonSubtitle.setTextColor(colorStateList)
        binding.textViewPrismButtonTitle.setTextColor(colorStateList)
        binding.textViewPrismButtonStartText.setTextColor(colorStateList)
        binding.textViewPrismButtonEndText1.setTextColor(colorStateList)
        binding.textViewPrismButtonEndText2.setTextColor(colorStateList)

        binding.imageViewPrismButtonStartIcon.imageTintList = colorStateList
        binding.imageViewPrismButtonEndIcon.imageTintList = colorStateList
        binding.imageViewPrismButtonIcon.imageTintList = colorStateList
    }

    /**
     * Replaces the rippled background with a plain one and adds a visual tap state to the button.
     */
    fun enableVisualTapState() {
        // Uses the same shape, fill and border as the regular background, but without the ripple
        // layer.
        background = createBackgroundWithoutRipple()
        addVisualTapState(this)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Constraints follow the new width before super applies the params. Wrap content centers
        // the titles between the barriers; any other width pins them to the center guideline.
        adjustConstraints(params?.width == ViewGroup.LayoutParams.WRAP_CONTENT)
        super.setLayoutParams(params)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Children carry their own enabled state so that their color lists pick the disabled
        // colors; the parent's state alone does not change how they draw.
        binding.textViewPrismButtonTitle.isEnabled = enabled
        binding.textViewPrismButtonSubtitle.isEnabled = enabled
        binding.textViewPrismButtonStartText.isEnabled = enabled
        binding.textViewPrismButtonEndText1.isEnabled = enabled
        binding.textViewPrismButtonEndText2.isEnabled = enabled

        binding.imageViewPrismButtonStartIcon.isEnabled = enabled
        binding.imageViewPrismButtonEndIcon.isEnabled = enabled
        binding.imageViewPrismButtonIcon.isEnabled = enabled

        binding.loadingViewState.isEnabled = enabled
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // Reports a button class so that accessibility services announce this layout as a button.
        info.className = "android.widget.Button"
    }

    private fun adjustConstraints(wrapContent: Boolean) {
        if (wrapContent) {
            applyWrapContentParams()
        } else {
            applyFullWidthParams()
        }
        // Start-text anchoring depends on the content rather than the width, but it is refreshed
        // with every width change.
        adjustStartTextConstraints()
    }

    /**
     * Both ends of the title and subtitle anchor to the start and end barriers, centering them
     * between those barriers.
     */
    private fun applyWrapContentParams() {
        (binding.textViewPrismButtonTitle.layoutParams as LayoutParams).apply {
            startToStart = binding.barrierPrismTitlesStart.id
            endToEnd = binding.barrierPrismTitlesEnd.id
        }
        (binding.textViewPrismButtonSubtitle.layoutParams as LayoutParams).apply {
            startToStart = binding.barrierPrismTitlesStart.id
            endToEnd = binding.barrierPrismTitlesEnd.id
        }
    }

    /**
     * Both ends of the title and subtitle anchor to the single center guideline, centering them
     * across the full width.
     */
    private fun applyFullWidthParams() {
        (binding.textViewPrismButtonTitle.layoutParams as LayoutParams).apply {
            startToStart = binding.guidelinePrismButtonCenter.id
            endToEnd = binding.guidelinePrismButtonCenter.id
        }
        (binding.textViewPrismButtonSubtitle.layoutParams as LayoutParams).apply {
            startToStart = binding.guidelinePrismButtonCenter.id
            endToEnd = binding.guidelinePrismButtonCenter.id
        }
    }

    private fun createBackground() {
        val background = createBackgroundWithoutRipple()

        // The ripple wraps the shape background as its content layer with no mask. Without a
        // ripple color, the shape background is used on its own.
        if (rippleColorStateList != null) {
            this.background = RippleDrawable(rippleColorStateList!!, background, null)
        } else {
            this.background = background
        }
    }

    private fun createBackgroundWithoutRipple(): MaterialShapeDrawable {
        val background = MaterialShapeDrawable(shapeAppearance)
        // Lets the shape drawable read the theme's elevation overlay settings so that its fill can
        // reflect elevation.
        background.initializeElevationOverlay(context)
        background.setTintList(backgroundColorStateList)
        // A null border color sets no stroke color. The width in pixels comes from the last
        // styling pass.
        background.setStrokeColor(borderColorStateList)
        background.setStrokeWidth(borderWidth.toFloat())

        return background
    }

    private fun setButtonStates() {
        isClickable = true
        isFocusable = true
    }

    private fun setCustomAttributes(
        typedArray: TypedArray,
        attrs: AttributeSet?,
        @AttrRes defStyleAttr: Int,
        @StyleRes defStyleRes: Int
    ) {
        // optional custom attributes
        setOptionals(typedArray)

        applyStyling(typedArray, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Resource id 0 removes any state list animator, for example when a converted style defines
     * none.
     */
    private fun setStateListAnimator(animatorResId: Int) {
        if (animatorResId != 0) {
            stateListAnimator = AnimatorInflater.loadStateListAnimator(context, animatorResId)
        } else {
            stateListAnimator = null
        }
    }

    /**
     * Copies every style-driven setting into fields and child views. It runs once at construction
     * and again for each convertToStyle, and it does not build the background, so callers must
     * call createBackground afterwards. Missing background, ripple and border colors keep their
     * earlier values, while border width, minimum sizes and enabled fall back to 0, 0 and true.
     * Example: a converted style without borderTint and borderWidth keeps the old stroke color but
     * a width of 0.
     */
    private fun applyStyling(
        typedArray: TypedArray,
        attrs: AttributeSet?,
        @AttrRes defStyleAttr: Int,
        @StyleRes defStyleRes: Int
    ) {
        // set styleable shape appearance
        shapeAppearance = ShapeAppearanceModel.builder(context, attrs, defStyleAttr, defStyleRes).build()

        // set styleable background color
        typedArray.getColorStateListCompat(
            R.styleable.Button_backgroundTint,
            context.theme
        )?.let { backgroundColorStateList = it }

        // set styleable ripple color
        rippleColorStateList = typedArray.getColorStateListCompat(
            R.styleable.Button_rippleColor,
            context.theme
        ) ?: rippleColorStateList

        // border color
        borderColorStateList = typedArray.getColorStateListCompat(
            R.styleable.Button_borderTint,
            context.theme
        ) ?: borderColorStateList

        // border width
        borderWidth = typedArray.getDimensionPixelSize(
            R.styleable.Button_borderWidth,
            0
        )

        // min height
        minHeight = typedArray.getDimensionPixelSize(R.styleable.Button_android_minHeight, 0)

        // min width
        minWidth = typedArray.getDimensionPixelSize(R.styleable.Button_android_minWidth, 0)

        // isEnabled
        isEnabled = typedArray.getBoolean(R.styleable.Button_android_enabled, true)

        // Applied before the foreground tint so that the tint wins over any text color the
        // appearances set.
        setTextAppearancesFromAttributes(typedArray)

        typedArray.getColorStateListCompat(
            R.styleable.Button_foregroundTint,
            context.theme
        )?.let {
            binding.textViewPrismButtonSubtitle.setTextColor(it)
            binding.textViewPrismButtonTitle.setTextColor(it)
            binding.textViewPrismButtonStartText.setTextColor(it)
            binding.textViewPrismButtonEndText1.setTextColor(it)
            binding.textViewPrismButtonEndText2.setTextColor(it)

            binding.imageViewPrismButtonStartIcon.imageTintList = it
            binding.imageViewPrismButtonEndIcon.imageTintList = it
            binding.imageViewPrismButtonIcon.imageTintList = it
            // Only the default color is kept, since the loading indicator takes a single color.
            loadingColor = it.defaultColor
        }

        // Padding depends on icon, which setOptionals has already set during construction.
        setPaddingFromAttributes(typedArray)

        val stateListAnimator = typedArray.getResourceId(R.styleable.Button_android_stateListAnimator, 0)
        setStateListAnimator(stateListAnimator)

        // The link style underlines only the title. Clearing the flag otherwise removes an
        // underline left by an earlier style.
        val isLinkStyle = typedArray.getBoolean(R.styleable.Button_isLink, false)
        if (isLinkStyle) {
            binding.textViewPrismButtonTitle.paintFlags = binding.textViewPrismButtonTitle.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            binding.textViewPrismButtonTitle.paintFlags = binding.textViewPrismButtonTitle.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }
    }

    /**
     * Reads the content and sizes that only construction applies. An XML icon takes precedence: it
     * sets the icon and its size (0 when iconSize is absent) and then returns early. Texts, side
     * icons, title max lines, content description, loading size and item spacing are then left as
     * the layout defines them.
     */
    private fun setOptionals(typedArray: TypedArray) {
        val iconDrawable = typedArray.resourceDrawable(R.styleable.Button_icon)
        if (iconDrawable != null) {
            icon = iconDrawable

            typedArray.getDimensionPixelSize(R.styleable.Button_iconSize, 0).let {
                binding.imageViewPrismButtonIcon.layoutParams.height = it
                binding.imageViewPrismButtonIcon.layoutParams.width = it
            }
            return
        } else {
            // Null attributes hide the side icons through their setters.
            startIcon = typedArray.resourceDrawable(R.styleable.Button_startIconDrawable)
            endIcon = typedArray.resourceDrawable(R.styleable.Button_endIconDrawable)

            setTextsFromAttributes(
                typedArray,
                R.styleable.Button_subtitleText,
                R.styleable.Button_android_text,
                R.styleable.Button_startText,
                R.styleable.Button_endText
            )
        }

        // The title defaults to one line.
        titleMaxLines = typedArray.getInt(R.styleable.Button_titleMaxLines, 1)

        // An explicit description wins. Otherwise the text joined by setTextsFromAttributes is
        // used, or null when no text was given.
        val contentDescription = typedArray.getString(R.styleable.Button_android_contentDescription)
        if (contentDescription != null) {
            setContentDescription(contentDescription)
        } else {
            setContentDescription(defaultContentDescription)
        }

        // Loading size and icon size fall back to theme dimensions when their attributes are
        // absent, and both views are kept square.
        typedArray.getDimensionPixelSize(
            R.styleable.Button_loadingSize,
            getThemeDimen(context, R.attr.usageSizeLarge)
        ).let {
            binding.loadingViewState.layoutParams.height = it
            binding.loadingViewState.layoutParams.width = it
        }

        typedArray.getDimensionPixelSize(
            R.styleable.Button_iconSize,
            getThemeDimen(context, R.attr.usageSizeMedium)
        ).let {
            binding.imageViewPrismButtonIcon.layoutParams.height = it
            binding.imageViewPrismButtonIcon.layoutParams.width = it
        }

        // One spacing value pads the inner side of each side item: the end of the start items and
        // the start of the end items.
        typedArray.getDimensionPixelSize(
            R.styleable.Button_itemMarginHorizontal,
            getThemeDimen(context, R.attr.usageSpaceXSmall)
        ).let { horizontalSpacing ->
            binding.textViewPrismButtonStartText.updatePaddingRelative(end = horizontalSpacing)
            binding.imageViewPrismButtonStartIcon.updatePaddingRelative(end = horizontalSpacing)
            binding.textSwitcherPrismButtonEndText.updatePaddingRelative(start = horizontalSpacing)
            binding.imageViewPrismButtonEndIcon.updatePaddingRelative(start = horizontalSpacing)
        }
    }

    /**
     * The order of the ids decides both the assignment order and the content-description order.
     * Example: subtitle "Total" and text "Pay" give the description "Total Pay". Blank or missing
     * texts are skipped, so their views stay as the layout left them.
     */
    private fun setTextsFromAttributes(
        typedArray: TypedArray,
        @StyleableRes vararg textAttributes: Int
    ) {
        textAttributes.forEach { id ->
            val text = typedArray.getText(id)
            if (text != null && text.isNotBlank()) {
                addToContentDescription(text)

                when (id) {
                    R.styleable.Button_android_text -> {
                        titleText = text
                    }
                    R.styleable.Button_subtitleText -> {
                        subtitleText = text
                    }
                    R.styleable.Button_startText -> {
                        startText = text
                    }
                    R.styleable.Button_endText -> {
                        endText = text
                    }
                }
            }
        }
    }

    private fun setPaddingFromAttributes(typedArray: TypedArray) {
        // Makes the same choice as the iconVisible setter: icon-only padding whenever an icon is
        // set.
        if (icon != null) {
            applyIconButtonPadding(typedArray)
        } else {
            applyRegularPadding(typedArray)
        }
    }

    private fun applyIconButtonPadding(typedArray: TypedArray) {
        typedArray.getDimensionPixelSize(R.styleable.Button_iconButtonPadding, 0).let {
            // Example: an iconButtonPadding of 12px gives 12px on all four sides, and a missing
            // attribute gives 0.
            setPadding(it, it, it, it)
        }
    }

    private fun applyRegularPadding(typedArray: TypedArray) {
        val horizontalPadding = typedArray.getDimensionPixelSize(R.styleable.Button_paddingHorizontal, 0)
        val verticalPadding = typedArray.getDimensionPixelSize(R.styleable.Button_paddingVertical, 0)
        // setPadding takes absolute left and right values rather than start and end. Both sides
        // get the same value, so layout direction makes no difference.
        setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )
    }

    /**
     * Both end-text children of the switcher get the same appearance, so the text looks the same
     * whichever child is showing.
     */
    private fun setTextAppearancesFromAttributes(typedArray: TypedArray) {
        TextViewCompat.setTextAppearance(
            binding.textViewPrismButtonTitle,
            typedArray.getResourceId(R.styleable.Button_titleTextAppearance, 0)
        )
        TextViewCompat.setTextAppearance(
            binding.textViewPrismButtonSubtitle,
            typedArray.getResourceId(R.styleable.Button_subTitleTextAppearance, 0)
        )
        TextViewCompat.setTextAppearance(
            binding.textViewPrismButtonStartText,
            typedArray.getResourceId(R.styleable.Button_leadingTextAppearance, 0)
        )
        TextViewCompat.setTextAppearance(
            binding.textViewPrismButtonEndText1,
            typedArray.getResourceId(R.styleable.Button_trailingTextAppearance, 0)
        )
        TextViewCompat.setTextAppearance(
            binding.textViewPrismButtonEndText2,
            typedArray.getResourceId(R.styleable.Button_trailingTextAppearance, 0)
        )
    }

    /**
     * Example: "Pay" is stored as "Pay", then "Now" gives "Pay Now". A blank stored value is
     * replaced rather than joined.
     */
    private fun addToContentDescription(text: CharSequence) {
        if (defaultContentDescription.isNullOrBlank()) {
            defaultContentDescription = text.toString()
        } else {
            defaultContentDescription = "$defaultContentDescription $text"
        }
    }

    /**
     * Shows the indicator for any state other than NONE. Content children that are VISIBLE become
     * INVISIBLE, keeping their space so the button does not shrink while loading; on the return to
     * NONE only INVISIBLE children come back, and GONE ones stay hidden. Example: with the title
     * visible and the start icon gone, LOADING hides the title but keeps its width, and NONE then
     * shows the title and leaves the start icon gone.
     */
    private fun applyLoadingState(prevState: State) {
        val isLoadingState = loadingState != State.NONE

        // Indicator state and listeners are set up before any visibility changes.
        configureLoadingViewAnimationEnd(prevState, isLoadingState)
        binding.loadingViewState.isVisible = isLoadingState

        if (binding.imageViewPrismButtonIcon.isVisible && isLoadingState) {
            binding.imageViewPrismButtonIcon.isInvisible = isLoadingState
        } else if (binding.imageViewPrismButtonIcon.isInvisible && !isLoadingState) {
            // If the icon was cleared while loading, the view becomes GONE instead of showing an
            // empty image.
            if (icon == null) {
                binding.imageViewPrismButtonIcon.isVisible = isLoadingState
            } else {
                binding.imageViewPrismButtonIcon.isInvisible = isLoadingState
            }
        }
        if (binding.imageViewPrismButtonStartIcon.isVisible && isLoadingState) {
            binding.imageViewPrismButtonStartIcon.isInvisible = isLoadingState
        } else if (binding.imageViewPrismButtonStartIcon.isInvisible && !isLoadingState) {
            binding.imageViewPrismButtonStartIcon.isInvisible = isLoadingState
        }
        if (binding.imageViewPrismButtonEndIcon.isVisible && isLoadingState) {
            binding.imageViewPrismButtonEndIcon.isInvisible = isLoadingState
        } else if (binding.imageViewPrismButtonEndIcon.isInvisible && !isLoadingState) {
            binding.imageViewPrismButtonEndIcon.isInvisible = isLoadingState
        }
        if (binding.textViewPrismButtonStartText.isVisible && isLoadingState) {
            binding.textViewPrismButtonStartText.isInvisible = isLoadingState
        } else if (binding.textViewPrismButtonStartText.isInvisible && !isLoadingState) {
            binding.textViewPrismButtonStartText.isInvisible = isLoadingState
        }
        if (binding.textSwitcherPrismButtonEndText.isVisible && isLoadingState) {
            binding.textSwitcherPrismButtonEndText.isInvisible = isLoadingState
        } else if (binding.textSwitcherPrismButtonEndText.isInvisible && !isLoadingState) {
            binding.textSwitcherPrismButtonEndText.isInvisible = isLoadingState
        }
        if (binding.textViewPrismButtonTitle.isVisible && isLoadingState) {
            binding.textViewPrismButtonTitle.isInvisible = isLoadingState
        } else if (binding.textViewPrismButtonTitle.isInvisible && !isLoadingState) {
            binding.textViewPrismButtonTitle.isInvisible = isLoadingState
        }
        if (binding.textViewPrismButtonSubtitle.isVisible && isLoadingState) {
            binding.textViewPrismButtonSubtitle.isInvisible = isLoadingState
        } else if (binding.textViewPrismButtonSubtitle.isInvisible && !isLoadingState) {
            binding.textViewPrismButtonSubtitle.isInvisible = isLoadingState
        }
    }

    /**
     * Chooses what the indicator does for each state and reapplies its tint.
     */
    private fun configureLoadingViewAnimationEnd(prevState: State, isLoadingState: Boolean) {
        when (loadingState) {
            State.NONE -> {
                // Needed so the animation listeners aren't looping infinitely.
                if (prevState != loadingState) {
                    // Fires only on a real transition into NONE, including the automatic one after
                    // SUCCESS or ERROR.
                    loadingAnimationListener?.onAnimationEnd()
                }
            }
            // Nothing here returns the button to NONE; the caller has to set it.
            State.LOADING -> {
                // No need to set a callback for the loading state, so just set the state on the LoadingView.
                binding.loadingViewState.state = State.toLoadingViewState(State.LOADING)
            }
            State.SUCCESS, State.ERROR -> {
                // First remove any added animation listeners.
                animationCallback?.let { binding.loadingViewState.removeAnimatorListener(it) }
                // Only add the listener that sets [loadingState] back to [State.NONE] when the button is in a loading
                // state. Otherwise, this will create an infinite loop where [loadingState] is continually set back
                // to [State.NONE] after the button is already in it.
                if (isLoadingState) {
                    // Its end callback sets loadingState to NONE, which reruns applyLoadingState,
                    // restores the content and fires the caller's listener. The callback stays
                    // attached after that, and the next SUCCESS or ERROR removes it before adding
                    // a new one.
                    animationCallback = object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            // No-op
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            loadingState = State.NONE
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            // No-op
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            // No-op
                        }
                    }
                    binding.loadingViewState.state = State.toLoadingViewState(loadingState)
                    binding.loadingViewState.addAnimatorListener(animationCallback)
                }
            }
        }
        // The tint is reapplied on every state change, so a color changed by convertToStyle shows
        // from the next change on.
        binding.loadingViewState.setLottieColorTint(loadingColor)
    }

    /**
     * When the title and subtitle are blank and the icon is gone, the start text's end anchors to
     * the end icon; otherwise it stops at the start icon. Example: titleText = "" with no subtitle
     * and no icon anchors it to the end icon.
     */
    private fun adjustStartTextConstraints() {
        val startTextIsDisplaying = binding.textViewPrismButtonTitle.text.isNullOrBlank() &&
            binding.textViewPrismButtonSubtitle.text.isNullOrBlank() && binding.imageViewPrismButtonIcon.isGone

        (binding.textViewPrismButtonStartText.layoutParams as LayoutParams).apply {
            if (startTextIsDisplaying) {
                endToStart = binding.imageViewPrismButtonEndIcon.id
            } else {
                endToStart = binding.imageViewPrismButtonStartIcon.id
            }
        }
        invalidate()
    }

    /**
     * TEXT clears the outer links of the side icons, -1 being ConstraintLayout's unset value, and
     * keeps their links to the title barriers. CONTAINER ties each side icon to both its outer
     * neighbor and the title barrier. The layout params are reassigned so that the views are laid
     * out again.
     */
    private fun adjustIconConstraints() {
        when (iconAlignment) {
            IconAlignment.TEXT -> {
                binding.imageViewPrismButtonStartIcon.layoutParams = (binding.imageViewPrismButtonStartIcon.layoutParams as LayoutParams).apply {
                    startToEnd = -1
                }
                binding.imageViewPrismButtonEndIcon.layoutParams = (binding.imageViewPrismButtonEndIcon.layoutParams as LayoutParams).apply {
                    endToStart = -1
                }
            }
            IconAlignment.CONTAINER -> {
                binding.imageViewPrismButtonStartIcon.layoutParams = (binding.imageViewPrismButtonStartIcon.layoutParams as LayoutParams).apply {
                    startToEnd = binding.textViewPrismButtonStartText.id
                    endToStart = binding.barrierPrismTitlesStart.id
                }
                binding.imageViewPrismButtonEndIcon.layoutParams = (binding.imageViewPrismButtonEndIcon.layoutParams as LayoutParams).apply {
                    startToEnd = binding.barrierPrismTitlesEnd.id
                    endToStart = binding.textSwitcherPrismButtonEndText.id
                }
            }
        }
        invalidate()
    }

    /**
     * Drawable reads for the icon attributes used by setOptionals.
     */
    private companion object {
        // Drawable lookups go through FullStory when the source is a Context or Resources.
        fun TypedArray.resourceDrawable(@StyleableRes id: Int): Drawable? {
            val source: Any = this
            return if (source is Context) {
                FS.Resources_getDrawable(source, id)
            } else if (source is Resources) {
                FS.Resources_getDrawable(source, id)
            } else {
                // TypedArray.getDrawable returns null when the attribute is not set, which the
                // icon setters treat as hiding the icon.
                getDrawable(id)
            }
        }
    }
}
