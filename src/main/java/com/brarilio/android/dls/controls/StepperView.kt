/*
 * Provides an integer stepper: a horizontal row of a subtract button, a text switcher showing the
 * value and an add button, drawn over a Material shape background. Every value assignment, whether
 * from code, a button click or restored state, goes through the value setter. That setter
 * validates bounds and step, refreshes the shown text and both buttons' enabled states, then
 * notifies listeners when the number differs. The bounds and step setters and setEnabled recompute
 * the same button rules, and equal bounds turn stepping off. Bounds and step must be set before
 * the value that depends on them, which init and state restore both respect.
 */
package com.brarilio.android.dls.controls

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextSwitcher
import androidx.core.widget.TextViewCompat
import com.brarilio.android.dls.R
import com.brarilio.android.dls.button.Button
import com.brarilio.android.dls.theme.getColorStateListCompat
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.MaterialShapeUtils
import com.google.android.material.textview.MaterialTextView

@Deprecated(
    message = "This Prism View will be replaced soon by the Design Infra team.",
    replaceWith = ReplaceWith("com.brarilio.android.dls.stepper.QuantityStepperView")
)
class StepperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.prismStepperStyle,
    defStyleRes: Int = R.style.Widget_Prism_Stepper
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Kept in registration order; a listener added twice is called twice per change, and each
     * removal drops only one occurrence.
     */
    private val changeListeners = mutableListOf<OnValueChangeListener>()

    /**
     * Loaded once and reused; updateValue picks this pair for increases and the reverse pair for
     * decreases or an unchanged value.
     */
    private val slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right)
    private val slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right)
    private val slideInAnimationReverse = AnimationUtils.loadAnimation(context, R.anim.slide_in_left)
    private val slideOutAnimationReverse = AnimationUtils.loadAnimation(context, R.anim.slide_out_left)

    private lateinit var subButton: Button
    private lateinit var addButton: Button
    private lateinit var textSwitcher: TextSwitcher

    // The enabled state last asked for through setEnabled; equal bounds disable the stepper on top
    // of it, so a change of bounds never enables a stepper that was disabled.
    private var enabledRequested = true

    // region value
    var value: Int = 0
        set(value) {
            // Validation runs before anything changes, so a rejected value leaves the field, the
            // display and the listeners untouched.
            validateNewValue(value)
            // field still holds the previous value here, which updateValue uses to choose the
            // slide direction and to decide whether to notify.
            updateValue(value, field)
            field = value
        }
    // endregion

    // region minValue
    var minValue: Int = 0
        set(value) {
            if (value > maxValue) {
                throw IllegalStateException(
                    "minValue($value) must be smaller than or equal to maxValue($maxValue)"
                )
            }
            field = value
            // Re-running setEnabled with the last requested state applies the equal-bounds rule
            // and recomputes both buttons for the new range; the current value is not re-checked
            // against it.
            isEnabled = enabledRequested
        }
    // endregion

    // region maxValue
    var maxValue: Int = Int.MAX_VALUE
        set(value) {
            if (value < minValue) {
                throw IllegalStateException(
                    "maxValue($value) must be greater than or equal to minValue($minValue)"
                )
            }
            field = value
            isEnabled = enabledRequested
        }
    // endregion

    // region stepSize
    var stepSize: Int = 1
        set(value) {
            field = value
            // isEnabled is the view's own state, already false for equal bounds. Example: value 9,
            // maxValue 10, new step 3: 9 + 3 = 12 > 10, so add is disabled; the current value is
            // not re-validated against the new step.
            addButton.isEnabled = this.value + stepSize <= maxValue && isEnabled
            subButton.isEnabled = this.value - stepSize >= minValue && isEnabled
        }
    // endregion

    // region animateValues
    var animateValueChanges: Boolean = false
    // endregion

    init {
        isFocusable = true
        isClickable = true

        // Read throughout init and recycled only after the last attribute is taken.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StepperView, defStyleAttr, defStyleRes)

        val modalNavDrawable = MaterialShapeDrawable(context, attrs, defStyleAttr, defStyleRes).apply {
            fillColor = typedArray.getColorStateListCompat(
                R.styleable.StepperView_backgroundColor,
                context.theme
            )
            initializeElevationOverlay(context)
        }
        background = modalNavDrawable

        val buttonStyleResId = typedArray.getResourceId(R.styleable.StepperView_buttonStyle, R.style.Widget_Prism_Button_Secondary)

        subButton = Button(context, null, -1, buttonStyleResId).apply {
            setPadding(0, 0, 0, 0)
            icon = typedArray.getDrawable(R.styleable.StepperView_subButtonIcon)
            // The add button goes to index 1 next, and the text switcher is later inserted at
            // index 1, giving the order subtract, value, add.
            addView(this, 0)
        }
        addButton = Button(context, null, -1, buttonStyleResId).apply {
            setPadding(0, 0, 0, 0)
            icon = typedArray.getDrawable(R.styleable.StepperView_addButtonIcon)
            addView(this, 1)
        }

        val textAppearanceId = typedArray.getResourceId(R.styleable.StepperView_android_textAppearance, 0)

        textSwitcher = TextSwitcher(context).apply {
            // ViewSwitcher.setFactory builds both child views straight away, so the typed array
            // read inside is still unrecycled.
            setFactory {
                MaterialTextView(context).apply {
                    TextViewCompat.setTextAppearance(this, textAppearanceId)
                    gravity = Gravity.CENTER
                    minEms = maxValue.toString().length
                    isSingleLine = true
                    setTextColor(typedArray.getColorStateListCompat(R.styleable.StepperView_android_textColor, context.theme))
                }
            }
        }

        gravity = Gravity.CENTER
        addView(
            textSwitcher,
            1,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        // Bounds go first: min is checked against the initial Int.MAX_VALUE max, so any min
        // passes, then max must be at least min or its setter throws. Step and value follow so
        // validation sees the final bounds and step.
        minValue = typedArray.getInteger(R.styleable.StepperView_minValue, 0)
        maxValue = typedArray.getInteger(R.styleable.StepperView_maxValue, Int.MAX_VALUE)
        stepSize = typedArray.getInteger(R.styleable.StepperView_stepSize, 1)
        value = typedArray.getInteger(R.styleable.StepperView_value, 0)
        // Read after the initial value is set, so that value is shown with setCurrentText, without
        // animation, even when this attribute is true.
        animateValueChanges = typedArray.getBoolean(R.styleable.StepperView_animateValueChanges, true)

        // Equal bounds still disable the stepper whatever this attribute says.
        isEnabled = typedArray.getBoolean(R.styleable.StepperView_android_enabled, true)

        typedArray.recycle()

        // Each click goes through the value setter; because each button is disabled when its step
        // would leave the bounds, a click stays in range.
        subButton.setOnClickListener { value -= stepSize }
        addButton.setOnClickListener { value += stepSize }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Let the background's elevation overlay account for the parents' elevation
        MaterialShapeUtils.setParentAbsoluteElevation(this)
    }

    // region isEnabled
    override fun setEnabled(enabled: Boolean) {
        enabledRequested = enabled
        // Example: enabled true with minValue 5 and maxValue 5 gives stepping false. The view,
        // text and both buttons are disabled while enabledRequested stays true, so widening the
        // range later re-enables them.
        val stepping = enabled && maxValue != minValue
        super.setEnabled(stepping)
        textSwitcher.isEnabled = stepping
        addButton.isEnabled = value + stepSize <= maxValue && stepping
        subButton.isEnabled = value - stepSize >= minValue && stepping
    }
    // endregion

    // region elevation
    override fun setElevation(elevation: Float) {
        super.setElevation(elevation)
        // Passes the elevation on to the background drawable when it is a MaterialShapeDrawable,
        // as init makes it.
        MaterialShapeUtils.setElevation(this, elevation)
    }
    // endregion

    // region onChangeListener
    /**
     * Register a listener that will be notified of a value change.
     */
    fun addOnChangeListener(listener: OnValueChangeListener) {
        changeListeners += listener
    }

    /**
     * Unregister a listener that was notified of a value changes
     */
    fun removeOnChangeListener(listener: OnValueChangeListener) {
        changeListeners -= listener
    }
    // endregion

    // region instanceState
    override fun onSaveInstanceState(): Parcelable {
        // Only the animation flag, range, step and value are saved; the requested enabled state is
        // not.
        return StepperState(super.onSaveInstanceState()).apply {
            this.animateValueChanges = this@StepperView.animateValueChanges
            this.minValue = this@StepperView.minValue
            this.maxValue = this@StepperView.maxValue
            this.stepSize = this@StepperView.stepSize
            this.value = this@StepperView.value
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is StepperState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        this.animateValueChanges = state.animateValueChanges
        // Orders the two setters so neither throws. Current 0..5, restored 10..20: min 10 first
        // would exceed max 5, so max goes first. Current 10..20, restored 0..5: max 5 first would
        // fall below min 10, so min goes first.
        if (state.minValue > this.maxValue) {
            this.maxValue = state.maxValue
            this.minValue = state.minValue
        } else {
            this.minValue = state.minValue
            this.maxValue = state.maxValue
        }
        // Step is restored before value so validation checks the value against the restored step.
        this.stepSize = state.stepSize
        this.value = state.value
    }
    // endregion

    // region private functions
    private fun updateValue(value: Int, oldValue: Int) {
        // slide the new value in from one side when increasing, from the other when decreasing
        textSwitcher.setInAnimation(if (value > oldValue) slideInAnimation else slideInAnimationReverse)
        // slide the previous value out in the matching direction
        textSwitcher.setOutAnimation(if (value > oldValue) slideOutAnimation else slideOutAnimationReverse)

        // In animated mode the switcher runs the slide animations chosen above; otherwise the text
        // is swapped at once and those animations only wait for a later animated change.
        if (animateValueChanges) {
            textSwitcher.setText(value.toString())
        } else {
            textSwitcher.setCurrentText(value.toString())
        }

        // Same rule as setEnabled and the stepSize setter; isEnabled already folds in the
        // equal-bounds rule.
        addButton.isEnabled = value + stepSize <= maxValue && isEnabled
        subButton.isEnabled = value - stepSize >= minValue && isEnabled

        // only notify listener if the value actually changed
        if (value != oldValue) {
            changeListeners.forEach { it.onValueChange(this, value) }
        }
    }

    private fun validateNewValue(value: Int) {
        // The range check is skipped when the bounds are equal, leaving only the multiple check.
        // Example: min 0, max 10, value 11 throws.
        if (minValue != maxValue && (value < minValue || value > maxValue)) {
            throw IllegalArgumentException(
                "Stepper value($value) must be greater or equal to minValue($minValue), " +
                    "and lower or equal to maxValue($maxValue)"
            )
        } else if (value % stepSize != 0) {
            // The multiple is measured from zero, not from minValue. With minValue 1 and stepSize
            // 2, the value 3 gives 3 % 2 = 1 and throws, although it is one step above the
            // minimum.
            throw IllegalArgumentException(
                "Stepper value($value must be a multiple of stepSize($stepSize)"
            )
        }
    }
    // endregion

    // region classes
    class StepperState : View.BaseSavedState {
        var animateValueChanges = false
        var minValue: Int = 0
        var maxValue: Int = 0
        var stepSize: Int = 0
        var value: Int = 0

        constructor(superState: Parcelable?) : super(superState)

        /**
         * Reads in exactly the order writeToParcel writes: flag, max, min, step, value; the two
         * orders must change together.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            this.animateValueChanges = (parcelIn.readInt() == 1)
            this.maxValue = parcelIn.readInt()
            this.minValue = parcelIn.readInt()
            this.stepSize = parcelIn.readInt()
            this.value = parcelIn.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            // The flag is written as 1 or 0, and the reader treats only 1 as true.
            dest.writeInt(if (this.animateValueChanges) 1 else 0)
            dest.writeInt(this.maxValue)
            dest.writeInt(this.minValue)
            dest.writeInt(this.stepSize)
            dest.writeInt(this.value)
        }

        companion object {
            /**
             * Exposed as a static field so the Parcelable framework can find it and rebuild saved
             * state from a parcel.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<StepperState> {
                override fun createFromParcel(parcel: Parcel): StepperState = StepperState(parcel)
                override fun newArray(size: Int): Array<StepperState?> = arrayOfNulls(size)
            }
        }
    }
    // endregion

    interface OnValueChangeListener {
        /**
         * Called after validation and the display update, only when the new value differs from the
         * old one, with the new value as argument.
         */
        fun onValueChange(view: StepperView, value: Int)
    }
}
