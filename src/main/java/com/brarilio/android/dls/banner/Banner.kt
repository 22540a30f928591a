package com.brarilio.android.dls.banner

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import com.brarilio.android.dls.R
import com.brarilio.android.dls.button.Button
import com.brarilio.android.dls.databinding.ViewBannerBinding
import com.brarilio.android.dls.theme.getColorStateListCompat
import com.brarilio.android.dls.theme.getThemeColor
import com.brarilio.android.dls.theme.getThemeDimen
import com.brarilio.android.dls.theme.getThemeDrawable
import com.brarilio.android.dls.theme.getThemeTextAppearance
import com.fullstory.FS
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * Banner is a component that displays branded information, a notification, or an alert to users.
 *
 * **Banner should be used with text.**
 *
 * An [Banner.InteractionType] needs to be specified. Banners can have 2 interactions:
 * - [Banner.InteractionType.ACTIONS] should be used if either action buttons or an end icon button is present
 * - [Banner.InteractionType.NAVIGATION] should be used to indicate that the entire banner is clickable,
 *   and triggers completing an action or navigating to a new page
 *
 * There is a [startIcon] that could be placed on the start position of the ConstraintLayout to indicate Banner Type.
 *
 * [label] + [body] could be placed on the middle position of the ConstraintLayout
 * to provide information to the user.
 *
 * Banner's optional properties that could be placed on the middle position of the ConstraintLayout:
 *
 * If Banner Interaction Type is [Banner.InteractionType.ACTIONS],
 * [primaryButtonText] and [secondaryButtonText] could be placed as actions inside button_container
 *
 * If Banner Interaction Type is [Banner.InteractionType.NAVIGATION], a
 * trailing chevron is provided in the root ConstraintLayout end position.
 *
 * [endButtonIcon] could be placed on the end position of the ConstraintLayout to provide a clickable call to action.
 *
 * The look of the Banner is selected through [Banner.Type].
 *
 * @property label the text on the first line of the Banner
 * @property body the descriptive text provided directly below [label]
 * @property primaryButtonText the text for the primary action button.
 * @property primaryButtonClickListener the click listener for the primary action button
 * @property secondaryButtonText the text for the secondary action button.
 * @property secondaryButtonClickListener the click listener for the secondary action button
 * @property startIcon the icon positioned at the start of the [Banner].
 * @property endButtonIcon the icon of the end icon button.
 * @property endButtonClickListener the click listener for the end icon button
 * @property hasRoundedCorners whether the banner has rounded corners.
 * @property navigationClickListener the click listener for the root container when interactionType is NAVIGATION.
 * @property interactionType the [Banner.InteractionType] of the banner.
 * @property type the [Banner.Type] of the banner.
 *
 * Custom attributes:
 * @attr R.styleable.Banner_cornerSize
 * @attr R.styleable.Banner_roundedCorners
 * @attr R.styleable.Banner_interactionType
 * @attr R.styleable.Banner_rippleColor
 * @attr R.styleable.Banner_labelTextAppearance
 * @attr R.styleable.Banner_bodyTextAppearance
 * @attr R.styleable.Banner_iconSize
 * @attr R.styleable.Banner_iconTint
 * @attr R.styleable.Banner_label
 * @attr R.styleable.Banner_body
 * @attr R.styleable.Banner_primaryButtonText
 * @attr R.styleable.Banner_secondaryButtonText
 * @attr R.styleable.Banner_startIcon
 * @attr R.styleable.Banner_endButtonIcon
 * @attr R.styleable.Banner_endButtonContentDescription
 */
@Suppress("TooManyFunctions")
open class Banner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.prismBannerStyle,
    defStyleRes: Int = R.style.Widget_Prism_Banner_Informational
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Indicate whether the banner should have rounded corners.
     */
    var hasRoundedCorners: Boolean = false
        set(value) {
            field = value
            initBackground()
        }

    private lateinit var shapeAppearanceModel: ShapeAppearanceModel
    private var optionalCornerSize: Float = 0f
    private var fillColor: Int = 0
    private var rippleColorStateList: ColorStateList? = null
    private var borderWidth: Float = 0f
    private var borderColorStateList: ColorStateList? = null
    private var iconSize: Int = 0

    private var subduedLeadingIconBackgroundColor: Int? = null
    private var subduedIndicatorColor: Int? = null

    /**
     * The [InteractionType] of the [Banner].
     */
    var interactionType: InteractionType = InteractionType.ACTIONS
        set(value) {
            field = value
            when (interactionType) {
                InteractionType.ACTIONS -> {
                    binding.actionsGroup.isVisible = true
                    binding.trailingChevronImage.isVisible = false
                }

                InteractionType.NAVIGATION -> {
                    binding.actionsGroup.isVisible = false
                    binding.trailingChevronImage.isVisible = true
                }
            }
            initBackground()
            updateUi()
        }

    /**
     * The [Banner.Type] of the [Banner].
     */
    var type: Type = Type.INFORMATIONAL
        set(value) {
            field = value
            // This reads with defStyleAttr 0, so only the XML attributes and the type's own style
            // are consulted, never the theme's prismBannerStyle. It relies on attrs having been
            // stored in init before type is first assigned.
            context?.obtainStyledAttributes(attrs, R.styleable.Banner, 0, type.style)?.let { typedArray ->
                shapeAppearanceModel = ShapeAppearanceModel
                    .builder(context, attrs, 0, type.style).build()

                setFillColor(
                    typedArray.getColor(
                        R.styleable.Banner_android_fillColor,
                        context.getThemeColor(R.attr.colorBannerInformationalBackground)
                    )
                )

                setStartIcon(typedArray.getResourceId(R.styleable.Banner_startIcon, 0))
                iconSize = typedArray.getDimensionPixelSize(R.styleable.Banner_iconSize, 0)

                setTextAppearancesFromAttributes(typedArray)
                setForegroundColor(
                    typedArray.getColor(
                        R.styleable.Banner_foregroundTint,
                        context.getThemeColor(R.attr.colorBannerInformationalForeground)
                    ),
                    typedArray.getColor(
                        R.styleable.Banner_iconTint,
                        context.getThemeColor(R.attr.colorBannerInformationalIcon)
                    )
                )

                configureContentDescription()

                val buttonStyleId = typedArray.getResourceId(
                    R.styleable.Banner_primaryActionStyle,
                    R.style.Widget_Prism_Banner_Button_Small
                )
                // This runs on every type change and falls back to the small banner button style
                // when the type's style names none.
                binding.primaryActionButton.convertToStyle(buttonStyleId)

                borderWidth = typedArray.getDimension(R.styleable.Banner_borderWidth, 0f)
                // A missing borderTint gives color 0, and the stroke uses that color when corners
                // are rounded.
                borderColorStateList = ColorStateList.valueOf(typedArray.getColor(R.styleable.Banner_borderTint, 0))

                // Missing attributes give 0 rather than null, so after any type change
                // updateSubduedIndicator tints the indicator and the icon background with color 0.
                subduedIndicatorColor = typedArray.getColor(R.styleable.Banner_subduedIndicatorColor, 0)
                subduedLeadingIconBackgroundColor =
                    typedArray.getColor(R.styleable.Banner_subduedLeadingIconBackgroundColor, 0)
                updateSubduedIndicator()

                initBackground()
                typedArray.recycle()
            }
        }

    /**
     * While this is true, updateButtonTopMargins and
     * updateContentAndEndIconButtonVerticalConstraints return early. They compare measured
     * heights, which are still 0 before the first layout.
     */
    internal var isInitializing = true

    private val smallSpace = context.getThemeDimen(R.attr.usageSpaceSmall)
    private val attrs: AttributeSet?

    private val binding: ViewBannerBinding = ViewBannerBinding.inflate(LayoutInflater.from(context), this)

    private val accessibilityActionIds = mutableListOf<Int>()

    init {
        // This must come before the first assignment of type, because that setter reads this
        // property rather than the constructor parameter.
        this.attrs = attrs
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.Banner,
            defStyleAttr,
            defStyleRes
        )

        shapeAppearanceModel = ShapeAppearanceModel
            .builder(context, attrs, defStyleAttr, defStyleRes).build()
        // This is set before the type setter runs, because updateSubduedIndicator tints this
        // background when a subdued icon background color is present.
        binding
            .startIconImageView
            .background = FS.Resources_getDrawable(context, R.drawable.shape_banner_leading_icon_background)

        // The type is inferred by matching defStyleRes against each Type style. Any other value,
        // including 0, yields CUSTOM, whose style of 0 adds no type defaults. Inflating from XML
        // uses the overload default, so a plain XML Banner starts as INFORMATIONAL. Assigning here
        // runs the type setter, and the reads below then override what it applied with values from
        // the full attribute chain.
        type = Type.values().filter { bannerType ->
            bannerType.style == defStyleRes
        }.firstOrNull() ?: Type.CUSTOM

        // This is read before hasRoundedCorners is assigned, because that setter rebuilds the
        // background with this corner size. The type setter above built it with 0.
        optionalCornerSize = typedArray.getDimension(R.styleable.Banner_cornerSize, 0f)
        hasRoundedCorners = typedArray.getBoolean(R.styleable.Banner_roundedCorners, false)

        val interactionTypeValue = typedArray.getString(R.styleable.Banner_interactionType)
        // Attribute strings are compared with the InteractionType values, and absent or
        // unrecognised values give ACTIONS. The setter runs even then, applying visibility and the
        // background.
        interactionType = when (interactionTypeValue) {
            InteractionType.ACTIONS.value -> InteractionType.ACTIONS
            InteractionType.NAVIGATION.value -> InteractionType.NAVIGATION
            else -> InteractionType.ACTIONS
        }

        // This is a custom property that overrides the fillColor property of the banner
        setFillColor(
            typedArray.getColor(
                R.styleable.Banner_android_fillColor,
                context.getThemeColor(R.attr.colorBannerInformationalBackground)
            )
        )

        typedArray.getColorStateListCompat(R.styleable.Banner_rippleColor, context.theme)?.let {
            rippleColorStateList = it
        }

        borderWidth = typedArray.getDimension(R.styleable.Banner_borderWidth, 0f)
        borderColorStateList = ColorStateList.valueOf(typedArray.getColor(R.styleable.Banner_borderTint, 0))

        setTextAppearancesFromAttributes(typedArray)

        setForegroundColor(
            typedArray.getColor(
                R.styleable.Banner_foregroundTint,
                context.getThemeColor(R.attr.colorBannerInformationalForeground)
            ),
            typedArray.getColor(R.styleable.Banner_iconTint, 0)
        )

        // This must be read before startIcon and endButtonIcon are assigned below, since their
        // setters size the drawables from it.
        iconSize = typedArray.getDimensionPixelSize(R.styleable.Banner_iconSize, 0)

        label = typedArray.getString(R.styleable.Banner_label)
        body = typedArray.getString(R.styleable.Banner_body)
        primaryButtonText = typedArray.getString(R.styleable.Banner_primaryButtonText)
        secondaryButtonText = typedArray.getString(R.styleable.Banner_secondaryButtonText)
        // A null result, when no startIcon is found in the attribute chain, clears any icon the
        // type setter applied.
        startIcon = typedArray.getDrawable(R.styleable.Banner_startIcon)
        endButtonIcon = typedArray.getDrawable(R.styleable.Banner_endButtonIcon)
        endButtonContentDescription = typedArray.getString(R.styleable.Banner_endButtonContentDescription)

        val primaryButtonStyleId = typedArray.getResourceId(
            R.styleable.Banner_primaryActionStyle,
            R.style.Widget_Prism_Banner_Button_Small
        )
        // The type setter has already converted the button using the style resolved from the
        // type's style. Only a different value from the full chain is applied again.
        if (primaryButtonStyleId != R.style.Widget_Prism_Banner_Button_Small) {
            binding.primaryActionButton.convertToStyle(primaryButtonStyleId)
        }

        configureContentDescription()

        typedArray.recycle()

        // By the first pre-draw the views have been measured. The height-based margin and
        // constraint updates that were skipped during construction run once here with real sizes.
        doOnPreDraw {
            isInitializing = false
            updateUi()
        }
    }

    /**
     * The text of the label in [Banner].
     */
    var label: CharSequence?
        get() = binding.labelTextView.text
        set(value) {
            binding.labelTextView.text = value
            // Blank text hides the label rather than leaving an empty line.
            binding.labelTextView.isVisible = value.isNullOrBlank().not()
            configureContentDescription()
            updateUi()
        }

    /**
     * The string resource for [Banner]'s [label].
     */
    fun setLabel(@StringRes resId: Int) {
        label = context.getString(resId)
    }

    /**
     * The body text in [Banner].
     * It is located under [label] text.
     */
    var body: CharSequence?
        get() = binding.bodyTextView.text
        set(value) {
            binding.bodyTextView.text = value
            binding.bodyTextView.isVisible = value.isNullOrBlank().not()
            configureContentDescription()
            updateUi()
        }

    /**
     * The string resource for [Banner]'s [body].
     */
    fun setBody(@StringRes resId: Int) {
        body = context.getString(resId)
    }

    /**
     * The information for the primary action button in the [button_container] container.
     */
    var primaryButtonInfo: BannerButtonInfo?
        get() = BannerButtonInfo(
            text = binding.primaryActionButton.getTitleText(),
            startIconDrawable = binding.primaryActionButton.getStartIcon(),
            endIconDrawable = binding.primaryActionButton.getEndIcon()
        )
        set(action) {
            with(binding.primaryActionButton) {
                // Text takes precedence over textId. A null action or blank text hides the button.
                val text = action?.text ?: action?.textId?.let {
                    context.getString(it)
                }
                setTitleText(text)
                isVisible = text.isNullOrBlank().not()

                // The precedence is drawable, then theme attribute, then drawable resource, and
                // null clears the icon.
                val startIconDrawable = action?.startIconDrawable ?: action?.startIconAttr?.let {
                    context.getThemeDrawable(it)
                } ?: action?.startIcon?.let {
                    AppCompatResources.getDrawable(context, it)
                }
                setStartIcon(startIconDrawable)

                val endIconDrawable = action?.endIconDrawable ?: action?.endIconAttr?.let {
                    context.getThemeDrawable(it)
                } ?: action?.endIcon?.let {
                    AppCompatResources.getDrawable(context, it)
                }
                setEndIcon(endIconDrawable)

                // The listener is replaced on every assignment, and with a null action the click
                // does nothing.
                setOnClickListener {
                    action?.onClickListener?.invoke()
                }
            }
            primaryButtonClickListener = action?.onClickListener?.let { listener -> { _: View -> listener() } }
            configureAccessibilityActions()
            setButtonContainerVisibility()
            updateUi()
        }

    /**
     * The information for the secondary action button in the [button_container] container.
     */
    var secondaryButtonInfo: BannerButtonInfo?
        get() = BannerButtonInfo(
            text = binding.secondaryActionButton.getTitleText(),
            startIconDrawable = binding.secondaryActionButton.getStartIcon(),
            endIconDrawable = binding.secondaryActionButton.getEndIcon()
        )
        set(action) {
            with(binding.secondaryActionButton) {
                val text = action?.text ?: action?.textId?.let {
                    context.getString(it)
                }
                setTitleText(text)
                isVisible = text.isNullOrBlank().not()

                // Unlike the primary button, no theme-attribute icon is consulted here.
                val startIconDrawable = action?.startIconDrawable ?: action?.startIcon?.let {
                    AppCompatResources.getDrawable(context, it)
                }
                setStartIcon(startIconDrawable)

                val endIconDrawable = action?.endIconDrawable ?: action?.endIcon?.let {
                    AppCompatResources.getDrawable(context, it)
                }
                setEndIcon(endIconDrawable)

                setOnClickListener {
                    action?.onClickListener?.invoke()
                }
            }
            secondaryButtonClickListener = action?.onClickListener?.let { listener -> { _: View -> listener() } }
            configureAccessibilityActions()
            setButtonContainerVisibility()
            updateUi()
        }

    /**
     * The text appearing on the primary action button in [button_container] container.
     */
    @Deprecated(
        message = "Set the action information instead of simple action text.",
        replaceWith = ReplaceWith("primaryButtonInfo")
    )
    var primaryButtonText: CharSequence?
        get() = binding.primaryActionButton.getTitleText()
        set(value) {
            binding.primaryActionButton.setTitleText(value)
            binding.primaryActionButton.isVisible = value.isNullOrBlank().not()

            configureAccessibilityActions()
            setButtonContainerVisibility()
            updateUi()
        }

    /**
     * The text appearing on the secondary action button in [button_container] container.
     */
    @Deprecated(
        message = "Set the action information instead of simple action text.",
        replaceWith = ReplaceWith("secondaryButtonInfo")
    )
    var secondaryButtonText: CharSequence?
        get() = binding.secondaryActionButton.getTitleText()
        set(value) {
            binding.secondaryActionButton.setTitleText(value)
            binding.secondaryActionButton.isVisible = value.isNullOrBlank().not()

            configureAccessibilityActions()
            setButtonContainerVisibility()
            updateUi()
        }

    /**
     * The listener called when the primary action button is clicked.
     */
    @Deprecated(
        message = "Set the action information instead of simple action text.",
        replaceWith = ReplaceWith("primaryButtonInfo")
    )
    /**
     * Initializers declared after the init block run after it, so a value assigned to this
     * property during init would be reset to null here.
     */
    var primaryButtonClickListener: ((View) -> Unit)? = null
        set(value) {
            // The wrapper is registered even when value is null, so the button keeps a click
            // listener that then does nothing.
            binding.primaryActionButton.setOnClickListener { value?.invoke(it) }
            field = value

            configureAccessibilityActions()
        }

    /**
     * The listener called when the secondary action button is clicked.
     */
    @Deprecated(
        message = "Set the action information instead of simple action text.",
        replaceWith = ReplaceWith("secondaryButtonInfo")
    )
    var secondaryButtonClickListener: ((View) -> Unit)? = null
        set(value) {
            binding.secondaryActionButton.setOnClickListener { value?.invoke(it) }
            field = value

            configureAccessibilityActions()
        }

    /**
     * The listener called when the end icon button is clicked.
     */
    var endButtonClickListener: ((View) -> Unit)? = null
        set(value) {
            binding.endIconButton.setOnClickListener { value?.invoke(it) }
            field = value

            configureAccessibilityActions()
        }

    /**
     * The icon positioned at the start of the [Banner].
     */
    var startIcon: Drawable?
        get() = binding.startIconImageView.drawable
        set(value) {
            // Bounds use iconSize at the time of assignment, so a later change to iconSize does
            // not resize an icon already set.
            value?.setBounds(0, 0, iconSize, iconSize)
            binding.startIconImageView.setImageDrawable(value)
            binding.startIconImageView.isVisible = value != null

            updateContentAndEndIconButtonVerticalConstraints()
        }

    /**
     * The icon positioned at the end of the [Banner].
     */
    var endButtonIcon: Drawable?
        get() = binding.endIconButton.icon
        set(value) {
            value?.setBounds(0, 0, iconSize, iconSize)
            binding.endIconButton.icon = value
            binding.endIconButton.isVisible = value != null

            updateContentAndEndIconButtonVerticalConstraints()
        }

    /**
     * The content description for the end icon button.
     */
    var endButtonContentDescription: CharSequence?
        get() = binding.endIconButton.contentDescription
        set(value) {
            binding.endIconButton.contentDescription = value

            configureAccessibilityActions()
        }

    /**
     * The listener called when the root layout is clicked if [InteractionType] is [InteractionType.NAVIGATION].
     */
    var navigationClickListener: (() -> Unit)? = null
        set(value) {
            field = value
            updateInteractionClickListeners()
        }

    private fun setFillColor(value: Int) {
        this.fillColor = value

        initBackground()
    }

    /**
     * The resource ID from the drawable resource used to set the start icon.
     *
     * @param resId The resource ID of the drawable
     */
    @Deprecated(message = "Use setStartIconAttr instead.")
    fun setStartIcon(@DrawableRes resId: Int) {
        // A resId of 0 clears the icon.
        startIcon = if (resId != 0) AppCompatResources.getDrawable(context, resId) else null
    }

    /**
     * The resource ID from the drawable resource used to set the end icon.
     *
     * @param resId The resource ID of the drawable
     */
    @Deprecated(message = "Use setEndIconAttr instead.")
    fun setEndIcon(@DrawableRes resId: Int) {
        endButtonIcon = if (resId != 0) AppCompatResources.getDrawable(context, resId) else null
    }

    /**
     * The attr resource ID representing a drawable that is used to set the start icon.
     *
     * @param iconAttr The attr resource ID representing a drawable
     */
    fun setStartIconAttr(@AttrRes iconAttr: Int) {
        startIcon = context.getThemeDrawable(iconAttr)
    }

    /**
     * The attr resource ID representing a drawable that is used to set the end icon.
     *
     * @param iconAttr The attr resource ID representing a drawable
     */
    fun setEndIconAttr(@AttrRes iconAttr: Int) {
        endButtonIcon = context.getThemeDrawable(iconAttr)
    }

    /**
     * The information for the primary action button.
     */
    fun setPrimaryActionInfo(action: BannerButtonInfo?) {
        primaryButtonInfo = action
    }

    /**
     * The information for the secondary action button.
     */
    fun setSecondaryActionInfo(action: BannerButtonInfo?) {
        secondaryButtonInfo = action
    }

    /**
     * The string resource for [Banner]'s primary action text.
     */
    @Deprecated(
        message = "Set the action information instead of simple action text.",
        replaceWith = ReplaceWith("setPrimaryActionInfo")
    )
    fun setPrimaryActionText(@StringRes resId: Int) {
        primaryButtonText = context.getString(resId)
    }

    /**
     * The string resource for [Banner]'s secondary action text.
     */
    @Deprecated(
        message = "Set the action information instead of simple action text.",
        replaceWith = ReplaceWith("setSecondaryActionInfo")
    )
    fun setSecondaryActionText(@StringRes resId: Int) {
        secondaryButtonText = context.getString(resId)
    }

    /**
     * The theme attribute for [Banner]'s background color.
     */
    fun setBackgroundColorAttr(@AttrRes backgroundColor: Int) {
        setFillColor(context.getThemeColor(backgroundColor))
    }

    /**
     * The colors for [Banner]'s texts, buttons and start icon. An icon color of 0 clears the start icon tint.
     */
    fun setForegroundColor(@ColorInt foregroundColor: Int, @ColorInt iconColor: Int) {
        val foregroundTint = ColorStateList.valueOf(foregroundColor)
        val startIconTint = if (iconColor == 0) null else ColorStateList.valueOf(iconColor)
        binding.labelTextView.setTextColor(foregroundTint)
        binding.bodyTextView.setTextColor(foregroundTint)
        // The primary button is not tinted here and keeps the colors from its own style.
        binding.endIconButton.setForegroundColor(foregroundTint)
        binding.secondaryActionButton.setForegroundColor(foregroundTint)

        binding.startIconImageView.imageTintList = startIconTint
    }

    /**
     * The theme attribute for [Banner]'s text color.
     */
    fun setForegroundColorAttr(@AttrRes foregroundColor: Int) {
        val foregroundTint = ColorStateList.valueOf(context.getThemeColor(foregroundColor))
        binding.labelTextView.setTextColor(foregroundTint)
        binding.bodyTextView.setTextColor(foregroundTint)
    }

    fun setStartIconColorAttr(@AttrRes iconColor: Int) {
        val startIconTint = if (iconColor == 0) null else ColorStateList.valueOf(context.getThemeColor(iconColor))
        binding.startIconImageView.imageTintList = startIconTint
    }

    /**
     * The style resource for [Banner]'s label text appearance attribute.
     */
    fun setLabelTextAppearanceAttr(@AttrRes textAppearance: Int) {
        TextViewCompat.setTextAppearance(binding.labelTextView, context.getThemeTextAppearance(textAppearance))
    }

    /**
     * The style resource for [Banner]'s body text appearance attribute.
     */
    fun setBodyTextAppearanceAttr(@AttrRes textAppearance: Int) {
        TextViewCompat.setTextAppearance(binding.bodyTextView, context.getThemeTextAppearance(textAppearance))
    }

    private fun configureContentDescription() {
        // The root is the single accessibility node. Its children are excluded, the screen reader
        // reads the combined label and body description, and the button clicks are exposed as
        // accessibility actions on the root.
        binding.root.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        binding.startIconImageView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        binding.labelTextView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        binding.bodyTextView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        binding.endIconButton.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        binding.primaryActionButton.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        binding.secondaryActionButton.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO

        binding.root.contentDescription =
            context.getString(R.string.banner_content_description, label, body)
    }

    /**
     * Each call replaces the actions on the root with ones for the listeners that are set, labelled
     * with the texts as they are at that moment.
     */
    private fun configureAccessibilityActions() {
        accessibilityActionIds.forEach { ViewCompat.removeAccessibilityAction(binding.root, it) }
        accessibilityActionIds.clear()

        if (endButtonClickListener != null) {
            accessibilityActionIds += ViewCompat.addAccessibilityAction(
                binding.root,
                endButtonContentDescription.toString()
            ) { _, _ ->
                endButtonClickListener?.invoke(binding.endIconButton)
                true
            }
        }

        if (primaryButtonClickListener != null) {
            accessibilityActionIds += ViewCompat.addAccessibilityAction(
                binding.root,
                primaryButtonText.toString()
            ) { _, _ ->
                primaryButtonClickListener?.invoke(binding.primaryActionButton)
                true
            }
        }

        if (secondaryButtonClickListener != null) {
            accessibilityActionIds += ViewCompat.addAccessibilityAction(
                binding.root,
                secondaryButtonText.toString()
            ) { _, _ ->
                secondaryButtonClickListener?.invoke(binding.secondaryActionButton)
                true
            }
        }
    }

    private fun setTextAppearancesFromAttributes(typedArray: TypedArray) {
        TextViewCompat.setTextAppearance(
            binding.labelTextView,
            typedArray.getResourceId(R.styleable.Banner_labelTextAppearance, 0)
        )
        TextViewCompat.setTextAppearance(
            binding.bodyTextView,
            typedArray.getResourceId(R.styleable.Banner_bodyTextAppearance, 0)
        )
    }

    private fun initBackground() {
        // Several setters call this, and each call replaces the background with a new drawable
        // built from the current fields.
        background = null

        clipChildren = false
        clipToPadding = false
        // Any padding set on the Banner is discarded each time the background is rebuilt.
        setPadding(0, 0, 0, 0)

        // For example, with rounded corners and a cornerSize of 8dp, every corner becomes 8dp.
        // Otherwise all corners are square, whatever cornerSize holds.
        val newShapeAppearanceModel =
            if (hasRoundedCorners) {
                shapeAppearanceModel.withCornerSize(optionalCornerSize)
            } else {
                shapeAppearanceModel.withCornerSize(0f)
            }

        val materialShapeDrawable = MaterialShapeDrawable(newShapeAppearanceModel)

        // The stroke is drawn only for rounded banners. Squared banners show subduedBorderView
        // instead (see updateSubduedIndicator).
        materialShapeDrawable.strokeColor = if (hasRoundedCorners) borderColorStateList else null

        materialShapeDrawable.strokeWidth = if (hasRoundedCorners) {
            borderWidth
        } else {
            0f
        }

        materialShapeDrawable.fillColor = ColorStateList.valueOf(fillColor)
        materialShapeDrawable.initializeElevationOverlay(context)

        val backgroundModified = when (interactionType) {
            // Without a rippleColor attribute, a navigation banner gets the plain shape with no
            // ripple.
            InteractionType.NAVIGATION -> {
                rippleColorStateList?.let {
                    // With a null mask the ripple is clipped to the shape drawable beneath it, so
                    // it follows the corners.
                    RippleDrawable(it, materialShapeDrawable, null)
                } ?: run {
                    materialShapeDrawable
                }
            }
            // Actions banners never ripple, since their buttons take the clicks.
            InteractionType.ACTIONS -> materialShapeDrawable
        }

        background = backgroundModified
        // The indicator drawable depends on hasRoundedCorners, so it is refreshed together with
        // the background.
        updateSubduedIndicator()
    }

    private fun updateSubduedIndicator() {
        binding.subduedBorderView.backgroundTintList = borderColorStateList

        if (hasRoundedCorners) {
            ContextCompat.getDrawable(context, R.drawable.shape_banner_subdued_indicator_rounded)?.let { drawable ->
                subduedIndicatorColor?.let { color ->
                    drawable.setTint(color)
                }
                binding.subduedDecorationView.background = drawable
            }
            // Rounded banners use the rounded indicator drawable and hide the separate border
            // view, because the background's stroke draws the border.
            binding.subduedBorderView.isVisible = false
        } else {
            ContextCompat.getDrawable(context, R.drawable.shape_banner_subdued_indicator_squared)?.let { drawable ->
                subduedIndicatorColor?.let { color ->
                    drawable.setTint(color)
                }
                binding.subduedDecorationView.background = drawable
            }
            binding.subduedBorderView.isVisible = true
        }

        subduedLeadingIconBackgroundColor?.let { color ->
            binding.startIconImageView.background?.setTint(color)
        }
    }

    private fun setButtonContainerVisibility() {
        val bothButtonsInvisible = binding.run {
            primaryActionButton.isVisible.not() && secondaryActionButton.isVisible.not()
        }

        // The button container stays hidden for NAVIGATION even when a button has text.
        binding.buttonContainer.isVisible =
            interactionType == InteractionType.ACTIONS && bothButtonsInvisible.not()
    }

    /**
     * Make adjustments to all elements in the view after it is initialized.
     */
    internal fun updateUi() {
        updateButtonTopMargins()
        updateContentAndEndIconButtonVerticalConstraints()
        updateInteractionClickListeners()
    }

    private fun updateInteractionClickListeners() {
        when (interactionType) {
            // The listener is read at click time, so a later navigationClickListener change takes
            // effect without re-registering.
            InteractionType.NAVIGATION -> setOnClickListener { navigationClickListener?.invoke() }
            else -> {
                setOnClickListener(null)
                isClickable = false
            }
        }
    }

    /**
     * If any text view and any button are visible,
     * add a top [smallSpace] to button_container
     */
    private fun updateButtonTopMargins() {
        if (isInitializing) {
            return
        }

        val anyTextViewVisible = listOf(binding.labelTextView, binding.bodyTextView).any { it.isVisible }
        val anyButtonVisible = listOf(binding.primaryActionButton, binding.secondaryActionButton).any { it.isVisible }
        val layoutParams: ConstraintLayout.LayoutParams =
            binding.buttonContainer.layoutParams as ConstraintLayout.LayoutParams
        // Only the top margin changes, and the start, end and bottom margins are carried over. For
        // example, a visible label with a visible primary button gives a top margin of smallSpace,
        // while buttons alone give 0.
        layoutParams.setMargins(
            // left
            if (binding.buttonContainer.layoutParams is MarginLayoutParams) {
                MarginLayoutParamsCompat.getMarginStart(binding.buttonContainer.layoutParams as MarginLayoutParams)
            } else {
                0
            },
            // top
            if (anyTextViewVisible && anyButtonVisible) {
                smallSpace
            } else {
                0
            },
            // right
            if (binding.buttonContainer.layoutParams is MarginLayoutParams) {
                MarginLayoutParamsCompat.getMarginEnd(binding.buttonContainer.layoutParams as MarginLayoutParams)
            } else {
                0
            },
            // bottom
            (binding.buttonContainer.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
        )
        binding.buttonContainer.layoutParams = layoutParams
    }

    private fun updateContentAndEndIconButtonVerticalConstraints() {
        // This parses as isInitializing || (start icon hidden && end button hidden). Nothing is
        // adjusted before the first pre-draw or when neither icon is shown.
        if (isInitializing || binding.startIconImageView.isVisible.not() && binding.endIconButton.isVisible.not()) {
            return
        }

        // Example: a 20px label and a 40px body sum to 60px. That exceeds a 24px start icon, so
        // the label is pinned to the top. A lone 20px label is centered against the same icon.
        val visibleContentViewsHeights = listOf(
            binding.labelTextView,
            binding.bodyTextView,
            binding.buttonContainer
        ).filter { view ->
            view.isVisible
        }.sumBy { view ->
            view.height
        }

        // adjust verticalBias of the labelTextView based on overall height of the content compared to
        // startIconImageView. If contents are smaller, bias is set to center in case startIcon is
        // present
        binding.labelTextView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            verticalBias = if (visibleContentViewsHeights > binding.startIconImageView.height) {
                VERTICAL_BIAS_TOP
            } else {
                VERTICAL_BIAS_CENTER
            }
        }

        // adjust endIconButton vertical constraints dynamically
        val contentTopConstraintId = when {
            binding.startIconImageView.isVisible -> binding.startIconImageView.id
            binding.labelTextView.isVisible -> binding.labelTextView.id
            binding.bodyTextView.isVisible -> binding.bodyTextView.id
            binding.buttonContainer.isVisible -> binding.buttonContainer.id
            else -> null
        }
        binding.endIconButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // Constraining both top and bottom to the same view centers the end button vertically
            // on it.
            topToTop = contentTopConstraintId ?: ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = contentTopConstraintId ?: ConstraintLayout.LayoutParams.UNSET
        }
    }

    /**
     * These value strings are what the interactionType attribute is compared against in init.
     */
    enum class InteractionType(val value: String) {
        ACTIONS("actions"),
        NAVIGATION("navigation")
    }

    companion object {
        private const val VERTICAL_BIAS_CENTER = 0.5f
        private const val VERTICAL_BIAS_TOP = 0f
    }

    /**
     * Styles are matched against defStyleRes in init, so if two entries shared a style, the first
     * would win. CUSTOM's 0 means no type style.
     */
    enum class Type(@StyleRes val style: Int) {
        INFORMATIONAL(R.style.Widget_Prism_Banner_Informational),
        HIGHLIGHT(R.style.Widget_Prism_Banner_Highlight),
        WARNING(R.style.Widget_Prism_Banner_Warning),
        NEGATIVE(R.style.Widget_Prism_Banner_Negative),
        POSITIVE(R.style.Widget_Prism_Banner_Positive),

        INFORMATIONAL_EMPHASIS(R.style.Widget_Prism_Banner_Informational_Emphasis),
        HIGHLIGHT_EMPHASIS(R.style.Widget_Prism_Banner_Highlight_Emphasis),
        WARNING_EMPHASIS(R.style.Widget_Prism_Banner_Warning_Emphasis),
        NEGATIVE_EMPHASIS(R.style.Widget_Prism_Banner_Negative_Emphasis),
        POSITIVE_EMPHASIS(R.style.Widget_Prism_Banner_Positive_Emphasis),

        INFORMATIONAL_SUBDUED(R.style.Widget_Prism_Banner_Informational_Subdued),
        HIGHLIGHT_SUBDUED(R.style.Widget_Prism_Banner_Highlight_Subdued),
        WARNING_SUBDUED(R.style.Widget_Prism_Banner_Warning_Subdued),
        NEGATIVE_SUBDUED(R.style.Widget_Prism_Banner_Negative_Subdued),
        POSITIVE_SUBDUED(R.style.Widget_Prism_Banner_Positive_Subdued),

        CUSTOM(0)
    }
}
