/*
 * A switcher that shows one text value while holding two TextViews, so a change can be animated.
 * The new text goes into the view that is not shown, and showNext brings it forward. Styling
 * properties write to both views, so whichever view is current looks the same. init builds the
 * views from styled attributes before assigning text, ellipsize and maxLines, because those
 * setters touch both views. Text changes call the callback, and the text is kept across
 * instance-state saves in a Bundle that wraps the parent's state.
 */
package com.brarilio.android.dls.switcher

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils.TruncateAt
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.getIntOrThrow
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import com.brarilio.android.dls.R
import com.brarilio.android.dls.theme.getColorStateListCompat
import com.brarilio.android.dls.theme.getThemeColor
import com.brarilio.android.dls.theme.getThemeDimen
import com.brarilio.android.dls.utils.fromIntToEllipsize
import com.brarilio.android.dls.utils.setTextPaintWidth
import com.fullstory.FS

@Deprecated("Will be deleted in the near future.")
class TextSwitcherView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.prismTextSwitcherStyle,
    defStyleRes: Int = R.style.Widget_Prism_Switcher_Text
) : SwitcherView(context, attrs) {

    // Assigned only in createTextViews during init. The property setters below read them, so they
    // must not run before that call.
    private lateinit var textViewOne: TextView
    private lateinit var textViewTwo: TextView

    // Holds 0 until createTextViews reads the attribute. Setting it re-applies the appearance to
    // both views, which can replace a text color set earlier.
    var textAppearance: Int = 0
        set(value) {
            field = value

            getTextViews().toList().forEach {
                TextViewCompat.setTextAppearance(it, value)
            }
        }

    var textColor: ColorStateList =
        ColorStateList.valueOf(context.getThemeColor(android.R.attr.textColorPrimary))
        set(value) {
            field = value

            getTextViews().toList().forEach { it.setTextColor(value) }
        }

    var ellipsize: TruncateAt = TruncateAt.END
        set(value) {
            field = value

            getTextViews().toList().forEach { it.ellipsize = value }
        }

    // Values below 1 throw before anything is stored, leaving both views unchanged.
    var maxLines: Int = 1
        @Throws(IllegalArgumentException::class)
        set(value) {
            if (value < 1) {
                throw IllegalArgumentException(
                    "Cannot have maxLines value of less than 1! $value"
                )
            }
            field = value

            getTextViews().toList().forEach { it.maxLines = value }
        }

    interface OnValueChangedListener {
        fun onChange(text: CharSequence?)
    }

    // Receives the new value each time the text setter actually changes the text.
    var callback: OnValueChangedListener? = null

    init {
        // Enable state saving so the current text is restored.
        isSaveEnabled = true

        // Turns animation off in the layout editor.
        if (isInEditMode) {
            // Don't use animations in the layout editor
            enableAnimation = false
        }

        measureAllChildren = false

        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.TextSwitcherView,
            defStyleAttr,
            defStyleRes
        )

        // Must come before the assignments below, which write into both TextViews.
        createTextViews(a, context)

        // A missing android:text falls back to an empty string. The text setter then chooses an
        // animated or immediate update.
        text = a.getString(R.styleable.TextSwitcherView_android_text) ?: ""
        // The default is END's ordinal. If fromIntToEllipsize returns null, END is used.
        ellipsize = fromIntToEllipsize(
            textViewOne,
            a.getInt(R.styleable.TextSwitcherView_android_ellipsize, TruncateAt.END.ordinal)
        )
            ?: TruncateAt.END
        maxLines = a.getInt(R.styleable.TextSwitcherView_android_maxLines, 1)

        // Editor previews fill both views directly, so the preview shows text without a
        // transition.
        if (isInEditMode) {
            setTextWithoutAnimation(text)
        }

        a.recycle()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Passes the enabled state to each child, so both TextViews draw it.
        for (child: View in children) {
            child.isEnabled = enabled
        }
    }

    // Read from whichever child is current, which this code treats as a TextView.
    var text: CharSequence?
        get() = (currentView as TextView).text
        set(value) {
            // An equal value returns early, so the callback is not called.
            if (value == text) {
                return // Nothing to do here
            } else {
                if (enableAnimation) {
                    setTextWithAnimation(value)
                } else {
                    setTextWithoutAnimation(value)
                }
            }

            // The callback gets the value as passed, not the trimmed string that is displayed.
            callback?.onChange(value)
        }

    // Stores the text and the parent's state under separate keys. onRestoreInstanceState unwraps
    // them in the same way.
    override fun onSaveInstanceState(): Parcelable? {
        val superSavedState = super.onSaveInstanceState()
        val bundle = Bundle().apply {
            putCharSequence(SAVED_STATE_TEXT_KEY, text)
            putParcelable("superSavedStateKey", superSavedState)
        }
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var superState: Parcelable? = state
        if (state is Bundle) {
            // Goes through the text setter, so restoring can animate and calls the callback when
            // the text differs.
            text = state.getCharSequence(SAVED_STATE_TEXT_KEY)
            // getParcelable(String) is deprecated from API 33, hence the suppression.
            @Suppress("DEPRECATION")
            superState = state.getParcelable("superSavedStateKey")
        }

        // A state that is not a Bundle goes straight to the parent.
        super.onRestoreInstanceState(superState)
    }

    /**
     * Sets the initial value to the TextSwitcherView and ensures the value is set with no animation
     * to any internal [TextView].
     */
    fun setInitialValue(initial: CharSequence?) {
        setTextWithoutAnimation(initial)
    }

    /**
     * This should return the individual text views so they can get internal styling after
     * instantiation of the View.
     */
    fun getTextViews(): Pair<TextView, TextView> {
        return textViewOne to textViewTwo
    }

    /** Sets the padding of the individual [TextView]s in this [TextSwitcherView]. */
    fun setTextSwitcherPadding(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        getTextViews().toList().forEach { it.setPadding(left, top, right, bottom) }
    }

    // The text is trimmed before it is shown or compared.
    fun setTextWithAnimation(inputText: CharSequence?) {
        val sanitizedInput = checkAndSanitizeInput(inputText)?.toString()

        // Numeric values decide the direction of the animation
        val currentTextAsDouble = (currentView as? TextView)?.text?.toString()?.toDoubleOrNull()
        // Only text that parses as a number gives a value. For current "5" and new "7",
        // changeDirectionIfComparable gets 5.0 and 7.0; "abc" gives null.
        val inputTextAsDouble = sanitizedInput?.toDoubleOrNull()

        // Saved so the configured direction is put back after this one transition.
        val cacheDirection = direction

        val comparisonDirection = changeDirectionIfComparable(currentTextAsDouble, inputTextAsDouble)
        direction = comparisonDirection
        val currentChildView = currentView as TextView
        currentChildView.setTextPaintWidth(sanitizedInput)

        val nextChildView = nextView as TextView
        nextChildView.setTextPaintWidth(sanitizedInput)
        // The new text goes into the hidden view, and showNext makes it current. The old view
        // keeps its old text until the next change.
        nextChildView.text = sanitizedInput
        showNext()

        // Return the direction to what it was
        direction = cacheDirection
    }

    // Writes both views, so whichever one is current shows the value without a transition.
    fun setTextWithoutAnimation(inputText: CharSequence?) {
        val sanitizedInput = checkAndSanitizeInput(inputText)?.toString()

        getTextViews().toList().forEach {
            it.setTextPaintWidth(sanitizedInput)
            it.text = sanitizedInput
        }
    }

    // Gives both TextViews the same padding, gravity and alignment and adds them at indices 0 and
    // 1. The appearance and color are applied afterwards through the property setters.
    private fun createTextViews(a: TypedArray, context: Context) {
        val textSpacingSmall = context.getThemeDimen(R.attr.usageSpaceXSmall)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // getIntOrThrow throws IllegalArgumentException when the attribute is absent, so the style
        // must define android:textAlignment.
        val textAlignment = a.getIntOrThrow(R.styleable.TextSwitcherView_android_textAlignment)

        // Built while textAppearance is still 0. The real appearance is applied after both views
        // are added.
        textViewOne = TextView(context, null, -1, textAppearance).apply {
            setPadding(
                textSpacingSmall,
                textSpacingSmall,
                textSpacingSmall,
                textSpacingSmall
            )

            this.ellipsize = TruncateAt.END
            this.gravity = Gravity.CENTER
            this.textAlignment = textAlignment
            this.text = ""
        }

        textViewTwo = TextView(context, null, -1, textAppearance).apply {
            setPadding(
                textSpacingSmall,
                textSpacingSmall,
                textSpacingSmall,
                textSpacingSmall
            )

            this.ellipsize = TruncateAt.END
            this.gravity = Gravity.CENTER
            this.textAlignment = textAlignment
            this.text = ""
        }

        addView(textViewOne, 0, layoutParams)
        addView(textViewTwo, 1, layoutParams)

        // The appearance is applied before the color, so an explicit android:textColor overrides
        // the color from the appearance. A missing appearance attribute throws.
        textAppearance =
            a.getResourceIdOrThrow(R.styleable.TextSwitcherView_android_textAppearance)
        // Prefers a ColorStateList. Otherwise it uses a single color from the attribute, and then
        // the theme's primary text color.
        textColor = (
            a.getColorStateListCompat(
                R.styleable.TextSwitcherView_android_textColor,
                context.theme
            )
                ?: ColorStateList.valueOf(
                    a.getColor(
                        R.styleable.TextSwitcherView_android_textColor,
                        context.getThemeColor(android.R.attr.textColorPrimary)
                    )
                )
            )
    }

    // Logs when no children exist but still returns a value. Null stays null, and " 12 " becomes
    // "12".
    private fun checkAndSanitizeInput(inputText: CharSequence?): CharSequence? {
        if (this.childCount == 0) {
            FS.log_e(TAG, "TextSwitcherView must have internal TextViews added!")
        }

        return inputText?.toString()?.trim()
    }

    companion object {
        private const val TAG: String = "TextSwitcherView"

        // Saved instance state key
        private const val SAVED_STATE_TEXT_KEY = "savedStateTextKey"
    }
}
