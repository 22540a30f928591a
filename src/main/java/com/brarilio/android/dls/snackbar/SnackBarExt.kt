/*
 * Extension functions that style a Material Snackbar's message area: a bold title placed above the
 * existing message, a tinted start icon, line limits, elevation and width. Each function returns
 * the same Snackbar, so calls can be chained. The text-related functions find the message TextView
 * through getBodyTextView; when it is missing they log and leave the text unchanged. setTitle
 * reads the message when it is called, so set the message first.
 */
package com.brarilio.android.dls.snackbar

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.brarilio.android.dls.R
import com.brarilio.android.dls.theme.getThemeColor
import com.brarilio.android.dls.theme.getThemeDimen
import com.brarilio.android.dls.theme.getThemeDrawable
import com.brarilio.android.dls.theme.getThemeTextAppearance
import com.fullstory.FS
import com.google.android.material.snackbar.Snackbar

/**
 * Line cap used by setDefaultMaxLines.
 */
private const val DEFAULT_MAX_LINES = 20

/**
 * getText rather than getString, so a styled string resource keeps its spans before delegating.
 */
fun Snackbar.setTitle(@StringRes titleResId: Int): Snackbar =
    setTitle(context.resources.getText(titleResId))

fun Snackbar.setTitle(title: CharSequence): Snackbar {
    // A blank title leaves the Snackbar text unchanged.
    if (title.isNotBlank()) {
        val builder = SpannableStringBuilder(title).apply {
            // Both title spans cover [0, title.length) and are added before anything is appended,
            // and their end is exclusive. This keeps the separator and message appended later from
            // taking on the title style.
            setSpan(
                TextAppearanceSpan(context, context.getThemeTextAppearance(R.attr.usageTypeBodyLargeStrong)),
                0,
                title.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(context.getThemeColor(R.attr.usageColorTextInverseDefault)),
                0,
                title.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // Only a non-blank message is merged under the title. Otherwise the Snackbar text becomes
        // the title alone.
        if (getBodyTextView()?.text.isNullOrBlank().not()) {
            builder.append(
                SpannableString("\n\n").apply {
                    // The span covers index 1 to 2, only the second newline, so the extra height
                    // goes to the blank line. For example, "Saved" followed by "Undo available"
                    // becomes "Saved\n\nUndo available".
                    setSpan(
                        ExtraLineHeightSpan(context.getThemeDimen(R.attr.usageSpaceXxxSmall)),
                        /* start= */ 1,
                        /* end= */ 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
            // The message is appended as it is, keeping any spans it already has.
            builder.append(getBodyTextView()?.text)
        }

        setText(builder)
    }
    return this
}

/**
 * With no message view this does nothing; a null drawable clears the start slot.
 */
fun Snackbar.setStartIcon(drawable: Drawable?): Snackbar {
    getBodyTextView()?.run {
        val spacing = context.getThemeDimen(R.attr.usageSpaceXSmall)
        val colorTint = context.getThemeColor(R.attr.usageColorTextInverseDefault)
        val sizeMedium = context.getThemeDimen(R.attr.usageSizeMedium)

        // setCompoundDrawablesRelative uses the drawable's current bounds, so a square of the
        // theme's medium size is set first.
        drawable?.setBounds(0, 0, sizeMedium, sizeMedium)
        drawable?.setTint(colorTint)

        setCompoundDrawablesRelative(drawable, null, null, null)
        compoundDrawablePadding = spacing
        // Centers the text vertically against the icon.
        gravity = Gravity.CENTER_VERTICAL
    }
    return this
}

fun Snackbar.setMaxLines(maxLines: Int): Snackbar {
    getBodyTextView()?.setMaxLines(maxLines)
    return this
}

fun Snackbar.setDefaultMaxLines(): Snackbar {
    getBodyTextView()?.setMaxLines(DEFAULT_MAX_LINES)
    return this
}

@Deprecated("Use setStartIconAttr instead.")
fun Snackbar.setStartIcon(@DrawableRes resId: Int): Snackbar =
    setStartIcon(ContextCompat.getDrawable(context, resId))

fun Snackbar.setStartIconAttr(@AttrRes attr: Int): Snackbar =
    setStartIcon(context.getThemeDrawable(attr))

/**
 * The value is applied in pixels to the Snackbar's root view.
 */
fun Snackbar.setElevation(@Px elevation: Float): Snackbar = apply {
    view.elevation = elevation
}

/**
 * Only CoordinatorLayout and FrameLayout params are changed. Other parent types keep their width
 * and gravity.
 */
fun Snackbar.setFullWidth(fullWidth: Boolean): Snackbar = apply {
    val layoutParams = view.layoutParams
    // Centered at the bottom of the page; full width only when requested.
    val fullWidthDimen = if (fullWidth) CoordinatorLayout.LayoutParams.MATCH_PARENT else FrameLayout.LayoutParams.WRAP_CONTENT
    when (layoutParams) {
        is CoordinatorLayout.LayoutParams -> layoutParams.run {
            width = fullWidthDimen
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        is FrameLayout.LayoutParams -> layoutParams.run {
            width = fullWidthDimen
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
    }
}

/**
 * Uses Material's snackbar_text id. A missing view is logged through FS and returned as null, so
 * callers skip their change.
 */
private fun Snackbar.getBodyTextView(): TextView? {
    val textView: TextView? = view.findViewById(com.google.android.material.R.id.snackbar_text)
    if (textView == null) {
        FS.log_e("viewNotFound", "Snackbar doesn't contain text view with id snackbar_text")
    }
    return textView
}
