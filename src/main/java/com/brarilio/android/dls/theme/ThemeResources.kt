package com.brarilio.android.dls.theme

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat

/**
 * Reads a colour or colour state list from a styled attribute. A referenced resource is loaded
 * against [theme], so state lists whose items point at theme attributes resolve; a literal colour
 * is read as it is. Null when the attribute is not set.
 */
fun TypedArray.getColorStateListCompat(@StyleableRes index: Int, theme: Resources.Theme): ColorStateList? {
    val resId = getResourceId(index, 0)
    return if (resId != 0) {
        ResourcesCompat.getColorStateList(resources, resId, theme)
    } else {
        getColorStateList(index)
    }
}

/** As [getColorStateListCompat], but a missing attribute is a fault of the style and throws. */
fun TypedArray.getColorStateListOrThrowCompat(@StyleableRes index: Int, theme: Resources.Theme): ColorStateList {
    require(hasValue(index)) { "Attribute at index $index is not defined in the style" }
    return requireNotNull(getColorStateListCompat(index, theme)) {
        "Attribute at index $index is not a colour"
    }
}

/** The size in pixels the theme gives [attr], or 0 when the theme lacks it. */
fun getThemeDimen(context: Context, @AttrRes attr: Int): Int {
    val values = context.obtainStyledAttributes(intArrayOf(attr))
    return values.getDimensionPixelSize(0, 0).also { values.recycle() }
}

/** The drawable the theme names for [attr], or null when the theme lacks it. */
fun getThemeDrawable(context: Context, @AttrRes attr: Int): Drawable? {
    val value = TypedValue()
    if (!context.theme.resolveAttribute(attr, value, true) || value.resourceId == 0) return null
    return AppCompatResources.getDrawable(context, value.resourceId)
}

/**
 * The colour the theme gives [attr], whether written as a literal or as a colour resource. A
 * missing attribute throws, because drawing in an arbitrary colour would hide the theme's fault.
 */
@ColorInt
fun getThemeColor(context: Context, @AttrRes attr: Int): Int {
    val value = TypedValue()
    require(context.theme.resolveAttribute(attr, value, true)) {
        "Theme attribute ${context.resources.getResourceName(attr)} is not set"
    }
    return if (value.resourceId != 0) {
        AppCompatResources.getColorStateList(context, value.resourceId).defaultColor
    } else {
        value.data
    }
}

/** True when the configuration asks for the night (dark) theme. */
fun Context.isDarkMode(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

// The receiver forms below compile to the same JVM signatures as the functions above, so they
// carry their own JVM names.

/** The size in pixels the theme gives [attr], or 0 when the theme lacks it. */
@JvmName("getThemeDimenOfContext")
fun Context.getThemeDimen(@AttrRes attr: Int): Int = getThemeDimen(this, attr)

/** The drawable the theme names for [attr], or null when the theme lacks it. */
@JvmName("getThemeDrawableOfContext")
fun Context.getThemeDrawable(@AttrRes attr: Int): Drawable? = getThemeDrawable(this, attr)

/** The colour the theme gives [attr]; see [getThemeColor]. */
@ColorInt
@JvmName("getThemeColorOfContext")
fun Context.getThemeColor(@AttrRes attr: Int): Int = getThemeColor(this, attr)

/** The text appearance style the theme names for [attr], or 0 when the theme lacks it. */
@StyleRes
fun Context.getThemeTextAppearance(@AttrRes attr: Int): Int {
    val values = obtainStyledAttributes(intArrayOf(attr))
    return values.getResourceId(0, 0).also { values.recycle() }
}
