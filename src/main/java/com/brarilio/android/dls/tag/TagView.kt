/*
 * A text label drawn as a tag, with a shaped and optionally bordered background and start and end
 * compound icons that share one tint. Construction matches the default style resource to a Type,
 * builds a shape model from the attributes, and calls applyStyleResToTag. That method reads icons,
 * icon size, background, padding, minimum height, text appearance and colors from one style
 * resource. Setting type later runs it again with that type's style, reusing the current
 * background's shape. Every icon setter sizes its drawable to iconSize, and onMeasure enforces the
 * style's minimum height.
 */
package com.brarilio.android.dls.tag

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.TextViewCompat
import com.brarilio.android.dls.R
import com.brarilio.android.dls.theme.getThemeColor
import com.brarilio.android.dls.theme.getThemeDrawable
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textview.MaterialTextView

/**
 * A generic tag with an optional start and end icon in a single color.
 * The start and end icon alike take the same icon tint gathered from the iconTint attribute,
 * defaulting to [R.attr.usageColorTextDefault].
 * The size of the icons is given by the iconSize attribute of the style.
 *
 * @param context for resolving the attributes including themes
 * @param attrs to modify the view. See [R.styleable.TagView] for a list of available attributes.
 * @param defStyleAttr attribute for default styles provided by theme
 * @param defStyleRes resource for default styles provided by theme
 */
open class TagView @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.prismTagViewStyle,
    defStyleRes: Int = R.style.Widget_Prism_TagView_Informational
) : MaterialTextView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Read from the style's android:minHeight by applyStyleResToTag and used only in onMeasure; 0
     * means no extra minimum.
     */
    private var styleMinHeight = 0
    /**
     * Square edge length in pixels given to every icon by setStartIcon and setEndIcon; it stays 0
     * until a style supplies iconSize, so icons set before that get empty bounds.
     */
    private var iconSize: Int = 0

    /**
     * The setter re-reads the style only when the value actually changes, so assigning the current
     * type keeps icons, colors and background set in code. A real change replaces the icons with
     * the style's own, which are null when the style defines none.
     */
    var type: Type = Type.INFORMATIONAL
        set(value) {
            // Properties initialize before the init block, so this field is already INFORMATIONAL
            // when init assigns it; that assignment runs the style only for a different type.
            if (field != value) {
                field = value
                applyStyleResToTag(field.style)
            }
        }

    /**
     * compoundDrawablesRelative is ordered start, top, end, bottom, so ICON_POS_START and
     * ICON_POS_END pick slots 0 and 2.
     */
    val startIcon: Drawable?
        get() = compoundDrawablesRelative[ICON_POS_START]
    val endIcon: Drawable?
        get() = compoundDrawablesRelative[ICON_POS_END]

    init {
        // The TypedArray is not read; only defStyleRes is compared against each Type's style. For
        // example, Widget_Prism_TagView_Warning selects WARNING and applies it once here, while
        // the default informational style or an unknown style leaves INFORMATIONAL without a call.
        context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyleAttr, defStyleRes).run {
            // retrieve style
            type = Type.values().find { it.style == defStyleRes } ?: type
            recycle()
        }

        // Shape appearance taken from the style attributes
        val materialShapeDrawableShapeAppearance = ShapeAppearanceModel.builder(
            context,
            attrs,
            defStyleAttr,
            defStyleRes
        ).build()

        // Runs after the type match, so the shape built from the constructor's attributes is what
        // the final background uses.
        applyStyleResToTag(
            defStyleRes = defStyleRes,
            shapeAppearanceModel = materialShapeDrawableShapeAppearance
        )
    }

    /**
     * setCompoundDrawablesRelative keeps each drawable's current bounds, so they are set here
     * first; the end icon is passed back unchanged.
     */
    fun setStartIcon(value: Drawable?) {
        value?.setBounds(0, 0, iconSize, iconSize)
        setCompoundDrawablesRelative(value, null, endIcon, null)
    }

    /**
     * Mirrors setStartIcon, keeping the current start icon in place.
     */
    fun setEndIcon(value: Drawable?) {
        value?.setBounds(0, 0, iconSize, iconSize)
        setCompoundDrawablesRelative(startIcon, null, value, null)
    }

    @Deprecated("Use setStartIconAttr instead.")
    @SuppressLint("UseCompatLoadingForDrawables")
    fun setStartIcon(@DrawableRes resId: Int) {
        // Resources.ID_NULL clears the start icon instead of loading a drawable.
        setStartIcon(
            if (resId != Resources.ID_NULL) {
                AppCompatResources.getDrawable(context, resId)
            } else null
        )
    }

    fun setStartIconAttr(@AttrRes attrRes: Int) {
        // The drawable comes from getThemeDrawable for the given attribute and goes through the
        // same sizing as setStartIcon.
        setStartIcon(context.getThemeDrawable(attrRes))
    }

    @Deprecated("Use setEndIconAttr instead.")
    @SuppressLint("UseCompatLoadingForDrawables")
    fun setEndIcon(@DrawableRes resId: Int) {
        // Resources.ID_NULL clears the end icon.
        setEndIcon(
            if (resId != Resources.ID_NULL) {
                AppCompatResources.getDrawable(context, resId)
            } else null
        )
    }

    fun setEndIconAttr(@AttrRes attrRes: Int) {
        setEndIcon(context.getThemeDrawable(attrRes))
    }

    /**
     * Text color and icon tint are separate calls, so the two colors may differ.
     */
    fun setForegroundColor(@ColorInt foregroundColor: Int, @ColorInt iconColor: Int) {
        setForegroundTintList(ColorStateList.valueOf(foregroundColor))
        setIconTint(iconColor)
    }

    fun setIconTint(@ColorInt iconColor: Int) {
        // One tint list covers all compound drawables, which is why start and end icons always
        // share a color.
        TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(iconColor))
    }

    /**
     * Sets the text color instead of a foreground tint. A null list falls back to the theme's
     * usageColorTextDefault.
     */
    override fun setForegroundTintList(foregroundColors: ColorStateList?) {
        setTextColor(
            foregroundColors ?: ColorStateList.valueOf(context.getThemeColor(R.attr.usageColorTextDefault))
        )
    }

    override fun setBackgroundColor(color: Int) {
        // Only changes the fill of a MaterialShapeDrawable background; with any other background
        // or none, the call does nothing and super is not called.
        background?.fillColor = ColorStateList.valueOf(color)
    }

    /**
     * Any background that is not a MaterialShapeDrawable reads as null, which the safe calls in
     * this class rely on.
     */
    override fun getBackground(): MaterialShapeDrawable? =
        super.getBackground() as? MaterialShapeDrawable

    fun applyStyleResToTag(
        @StyleRes defStyleRes: Int,
        shapeAppearanceModel: ShapeAppearanceModel? = null
    ) {
        // defStyleAttr is 0 here, so values come from the stored XML attrs first and then from
        // defStyleRes; attributes written in the layout therefore win over every Type's style.
        context?.obtainStyledAttributes(attrs, R.styleable.TagView, 0, defStyleRes)?.run {

            // Retrieve from the style
            setStartIcon(getDrawable(R.styleable.TagView_startIcon))
            // These icons get bounds from the previous iconSize, since the next line reads the new
            // size; the re-apply at the end corrects them.
            setEndIcon(getDrawable(R.styleable.TagView_endIcon))
            iconSize = getDimensionPixelSize(R.styleable.TagView_iconSize, 0)

            (shapeAppearanceModel ?: getShapeAppearance())?.let {
                // The shape comes from the model passed in, or else from the current background.
                // When neither exists the background is left as it is. The fill defaults to
                // usageColorBackgroundStrongDefault, and the border color defaults to 0.
                initBackground(
                    shapeAppearanceModel = it,
                    color = getColor(
                        R.styleable.TagView_android_fillColor,
                        context.getThemeColor(R.attr.usageColorBackgroundStrongDefault)
                    ),
                    borderColor = getColor(R.styleable.TagView_borderTint, 0),
                    borderWidth = getDimensionPixelSize(R.styleable.TagView_strokeWidth, 0).toFloat()
                )
            }
            // Replaces all four paddings, so padding set in code or XML before a type change is
            // lost.
            adjustPadding(this)
            compoundDrawablePadding = getDimensionPixelSize(R.styleable.TagView_android_drawablePadding, 0)

            // A missing attribute gives 0, which turns off the height floor in onMeasure.
            styleMinHeight = getDimensionPixelSize(R.styleable.TagView_android_minHeight, 0)
            val appearanceId = getResourceId(R.styleable.TagView_android_textAppearance, Resources.ID_NULL)
            // Applied before the colors below, so the foregroundTint and iconTint values override
            // any text color the appearance carries.
            TextViewCompat.setTextAppearance(this@TagView, appearanceId)

            // handle color assignment
            val foregroundColor = getColor(
                R.styleable.TagView_foregroundTint,
                context.getThemeColor(R.attr.usageColorTextDefault)
            )
            // Icons and text both default to usageColorTextDefault when the style gives no tint.
            val iconColor = getColor(R.styleable.TagView_iconTint, context.getThemeColor(R.attr.usageColorTextDefault))
            setForegroundColor(foregroundColor, iconColor)

            // Recycled only after the last read, since every lookup above uses this TypedArray.
            recycle()
        }

        // Re-apply the icon bounds with the resolved icon size
        setStartIcon(startIcon)
        // Both icons are re-bounded with the iconSize now read, covering icons loaded above before
        // the size was known.
        setEndIcon(endIcon)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first so that measuredWidth and measuredHeight hold the normal result. For
        // example, with styleMinHeight 48, content of 40 is raised to 48, while content of 56
        // keeps 56.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A positive style min height raises the measured height to at least that value, so taller
        // content still grows the tag. With 0, the normal measurement stands.
        if (styleMinHeight > 0) {
            setMeasuredDimension(measuredWidth, maxOf(measuredHeight, styleMinHeight))
        }
    }

    /**
     * Builds a new drawable on every call, so a fill set earlier through setBackgroundColor is
     * replaced when the style is applied again.
     */
    private fun initBackground(
        shapeAppearanceModel: ShapeAppearanceModel,
        @ColorInt color: Int,
        @ColorInt borderColor: Int,
        borderWidth: Float,
    ) {
        // Shaped background with fill color and an optional border
        background = MaterialShapeDrawable(shapeAppearanceModel).apply {
            fillColor = ColorStateList.valueOf(color)
            initializeElevationOverlay(context)
            // The stroke is added only for a positive width; a positive width with the default
            // color 0 draws a transparent border.
            if (borderWidth > 0) {
                setStroke(borderWidth, borderColor)
            }
        }
    }

    private fun adjustPadding(styledAttrs: TypedArray) {
        // For example, a spacing of 8 px gives padding (8, 0, 8, 0). Top and bottom are always 0,
        // so height comes from the content and styleMinHeight.
        val horizontalSpacing = styledAttrs.getDimensionPixelSize(R.styleable.TagView_android_horizontalSpacing, 0)
        // If there is a spacing from the styles, it will be used to default the horizontal starting and ending padding
        // override calls will then override that spacing.
        setPadding(horizontalSpacing, 0, horizontalSpacing, 0)
    }

    /**
     * Null when the background is missing or is not a MaterialShapeDrawable; in that case
     * applyStyleResToTag keeps the existing background.
     */
    private fun getShapeAppearance(): ShapeAppearanceModel? =
        background?.shapeAppearanceModel

    /**
     * Each entry holds the style resource that the type setter applies and that init matches
     * against defStyleRes.
     */
    enum class Type(@StyleRes val style: Int) {
        /* General Styles */
        INFORMATIONAL(R.style.Widget_Prism_TagView_Informational),
        HIGHLIGHT(R.style.Widget_Prism_TagView_Highlight),
        WARNING(R.style.Widget_Prism_TagView_Warning),
        NEGATIVE(R.style.Widget_Prism_TagView_Negative),
        POSITIVE(R.style.Widget_Prism_TagView_Positive),

        INFORMATIONAL_EMPHASIS(R.style.Widget_Prism_TagView_Informational_Emphasis),
        INFORMATIONAL_SUBDUED(R.style.Widget_Prism_TagView_Informational_Subdued),
        HIGHLIGHT_EMPHASIS(R.style.Widget_Prism_TagView_Highlight_Emphasis),
        HIGHLIGHT_SUBDUED(R.style.Widget_Prism_TagView_Highlight_Subdued),
        WARNING_EMPHASIS(R.style.Widget_Prism_TagView_Warning_Emphasis),
        WARNING_SUBDUED(R.style.Widget_Prism_TagView_Warning_Subdued),
        NEGATIVE_EMPHASIS(R.style.Widget_Prism_TagView_Negative_Emphasis),
        NEGATIVE_SUBDUED(R.style.Widget_Prism_TagView_Negative_Subdued),
        POSITIVE_EMPHASIS(R.style.Widget_Prism_TagView_Positive_Emphasis),
        POSITIVE_SUBDUED(R.style.Widget_Prism_TagView_Positive_Subdued),

        /* Medium Styles */
        INFORMATIONAL_MEDIUM(R.style.Widget_Prism_TagView_Informational_Medium),
        HIGHLIGHT_MEDIUM(R.style.Widget_Prism_TagView_Highlight_Medium),
        WARNING_MEDIUM(R.style.Widget_Prism_TagView_Warning_Medium),
        NEGATIVE_MEDIUM(R.style.Widget_Prism_TagView_Negative_Medium),
        POSITIVE_MEDIUM(R.style.Widget_Prism_TagView_Positive_Medium),

        INFORMATIONAL_EMPHASIS_MEDIUM(R.style.Widget_Prism_TagView_Informational_Emphasis_Medium),
        INFORMATIONAL_SUBDUED_MEDIUM(R.style.Widget_Prism_TagView_Informational_Subdued_Medium),
        HIGHLIGHT_EMPHASIS_MEDIUM(R.style.Widget_Prism_TagView_Highlight_Emphasis_Medium),
        HIGHLIGHT_SUBDUED_MEDIUM(R.style.Widget_Prism_TagView_Highlight_Subdued_Medium),
        WARNING_EMPHASIS_MEDIUM(R.style.Widget_Prism_TagView_Warning_Emphasis_Medium),
        WARNING_SUBDUED_MEDIUM(R.style.Widget_Prism_TagView_Warning_Subdued_Medium),
        NEGATIVE_EMPHASIS_MEDIUM(R.style.Widget_Prism_TagView_Negative_Emphasis_Medium),
        NEGATIVE_SUBDUED_MEDIUM(R.style.Widget_Prism_TagView_Negative_Subdued_Medium),
        POSITIVE_EMPHASIS_MEDIUM(R.style.Widget_Prism_TagView_Positive_Emphasis_Medium),
        POSITIVE_SUBDUED_MEDIUM(R.style.Widget_Prism_TagView_Positive_Subdued_Medium),

        /* LARGE Styles */
        INFORMATIONAL_LARGE(R.style.Widget_Prism_TagView_Informational_Large),
        HIGHLIGHT_LARGE(R.style.Widget_Prism_TagView_Highlight_Large),
        WARNING_LARGE(R.style.Widget_Prism_TagView_Warning_Large),
        NEGATIVE_LARGE(R.style.Widget_Prism_TagView_Negative_Large),
        POSITIVE_LARGE(R.style.Widget_Prism_TagView_Positive_Large),

        INFORMATIONAL_EMPHASIS_LARGE(R.style.Widget_Prism_TagView_Informational_Emphasis_Large),
        INFORMATIONAL_SUBDUED_LARGE(R.style.Widget_Prism_TagView_Informational_Subdued_Large),
        HIGHLIGHT_EMPHASIS_LARGE(R.style.Widget_Prism_TagView_Highlight_Emphasis_Large),
        HIGHLIGHT_SUBDUED_LARGE(R.style.Widget_Prism_TagView_Highlight_Subdued_Large),
        WARNING_EMPHASIS_LARGE(R.style.Widget_Prism_TagView_Warning_Emphasis_Large),
        WARNING_SUBDUED_LARGE(R.style.Widget_Prism_TagView_Warning_Subdued_Large),
        NEGATIVE_EMPHASIS_LARGE(R.style.Widget_Prism_TagView_Negative_Emphasis_Large),
        NEGATIVE_SUBDUED_LARGE(R.style.Widget_Prism_TagView_Negative_Subdued_Large),
        POSITIVE_EMPHASIS_LARGE(R.style.Widget_Prism_TagView_Positive_Emphasis_Large),
        POSITIVE_SUBDUED_LARGE(R.style.Widget_Prism_TagView_Positive_Subdued_Large),

        /* X-Small Styles */
        INFORMATIONAL_X_SMALL(R.style.Widget_Prism_TagView_Informational_XSmall),
        HIGHLIGHT_X_SMALL(R.style.Widget_Prism_TagView_Highlight_XSmall),
        WARNING_X_SMALL(R.style.Widget_Prism_TagView_Warning_XSmall),
        NEGATIVE_X_SMALL(R.style.Widget_Prism_TagView_Negative_XSmall),
        POSITIVE_X_SMALL(R.style.Widget_Prism_TagView_Positive_XSmall),

        INFORMATIONAL_EMPHASIS_X_SMALL(R.style.Widget_Prism_TagView_Informational_Emphasis_XSmall),
        INFORMATIONAL_SUBDUED_X_SMALL(R.style.Widget_Prism_TagView_Informational_Subdued_XSmall),
        HIGHLIGHT_EMPHASIS_X_SMALL(R.style.Widget_Prism_TagView_Highlight_Emphasis_XSmall),
        HIGHLIGHT_SUBDUED_X_SMALL(R.style.Widget_Prism_TagView_Highlight_Subdued_XSmall),
        WARNING_EMPHASIS_X_SMALL(R.style.Widget_Prism_TagView_Warning_Emphasis_XSmall),
        WARNING_SUBDUED_X_SMALL(R.style.Widget_Prism_TagView_Warning_Subdued_XSmall),
        NEGATIVE_EMPHASIS_X_SMALL(R.style.Widget_Prism_TagView_Negative_Emphasis_XSmall),
        NEGATIVE_SUBDUED_X_SMALL(R.style.Widget_Prism_TagView_Negative_Subdued_XSmall),
        POSITIVE_EMPHASIS_X_SMALL(R.style.Widget_Prism_TagView_Positive_Emphasis_XSmall),
        POSITIVE_SUBDUED_X_SMALL(R.style.Widget_Prism_TagView_Positive_Subdued_XSmall);

        companion object {
            /**
             * Matches the exact, case-sensitive entry name. "WARNING_MEDIUM" gives WARNING_MEDIUM,
             * while "warning", an unknown name or null gives null.
             */
            fun fromString(value: String?): Type? =
                values().firstOrNull { it.name == value }
        }
    }
}

/**
 * Indices into the start, top, end, bottom array returned by compoundDrawablesRelative.
 */
private const val ICON_POS_START = 0
private const val ICON_POS_END = 2
