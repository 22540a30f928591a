/*
 * Builds a composite text field inside a ConstraintLayout: a MaterialAutoCompleteTextView for
 * input, plus start and end icons, label, hint, description, error, character counter and an end
 * button, all inflated into this view. The init block reads styled attributes in a fixed order:
 * sizing and text appearances first, then colors and stroke widths, then the background shape,
 * text properties, and the end-icon behavior last. Focus changes from the edit text and the error
 * flag feed a four-state machine, which repaints the fill and stroke of the shared
 * MaterialShapeDrawable only when the state changes. The chosen Behavior installs an end-icon
 * delegate. Every text or decoration change re-invalidates that delegate when it is the dropdown
 * one.
 */
package com.brarilio.android.dls.fields

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.KeyListener
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getIntOrThrow
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.core.widget.addTextChangedListener
import com.brarilio.android.dls.R
import com.brarilio.android.dls.button.Button
import com.brarilio.android.dls.button.IconButton
import com.brarilio.android.dls.databinding.ViewTextInputBinding
import com.brarilio.android.dls.foundation.showKeyboard
import com.brarilio.android.dls.theme.getColorStateListOrThrowCompat
import com.brarilio.android.dls.theme.getThemeColor
import com.brarilio.android.dls.theme.getThemeDrawable
import com.fullstory.FS
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import java.util.Locale

/**
 * Both default style values feed obtainStyledAttributes and the ShapeAppearanceModel builder in
 * init, so a layout without its own style can still resolve the attributes that init reads with
 * throwing getters.
 */
@SuppressLint("RestrictedApi")
class TextInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.prismTextInputViewStyle,
    defStyleRes: Int = R.style.Widget_Prism_TextInput_Simple
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Holds the watcher that currently drives the counter so it can be removed before a new one is
     * added; without this, repeated maxLength or isCharCounterEnabled assignments would stack
     * watchers on the edit text.
     */
    private var charCounterTextWatcher: TextWatcher? = null
    /**
     * Starts at NORMAL, which matches the fill and stroke that initBackground applies, so
     * updateViewState repaints only after focus or error moves the view into a different state.
     */
    private var currentState: ViewState = ViewState.NORMAL
    /**
     * The caller's focus listener. It is called from the edit text's focus changes after the
     * internal repaint, because the container never registers it on itself.
     */
    private var externalFocusListener: OnFocusChangeListener? = null
    /**
     * Pixel values read once in adjustPadding. Start and end become icon margins and horizontal
     * edit-text padding; top and bottom are added to halfLineSpacing for vertical padding.
     */
    private var spacingStart = 0
    private var spacingEnd = 0
    private var spacingTop = 0
    private var spacingBottom = 0
    private var halfLineSpacing = 0
    /**
     * Width and height for both the start and end icons; it is 0 when the attribute is missing,
     * which collapses both icons.
     */
    private var iconSize = 0
    /**
     * Null for NONE. setBehaviorInternal replaces it with a new instance on every behavior
     * assignment.
     */
    private var behaviorDelegate: TextFieldBehaviorDelegate? = null

    /** The behavior mode of the endIcon */
    var behavior = Behavior.NONE
        set(value) {
            // The end icon is cleared only on a real change. Reassigning the same value still
            // rebuilds the delegate but keeps the icon. The NONE initializer does not run this
            // setter, so when init assigns NONE the XML end icon survives; any other behavior
            // wipes it, and the delegate receives dynamicEndIcon instead.
            if (field != value) {
                clearEndIcon()
            }
            field = value
            setBehaviorInternal(value)
        }
    /**
     * These start transparent until init overwrites them from attributes. backgroundColor and
     * focusedStrokeColor paint NORMAL and FOCUSED; the error pair paints both error states.
     */
    private var backgroundColor: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT)
    private var focusedStrokeColor: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT)
    private var errorBackgroundColor: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT)
    private var errorStrokeColor: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT)

    /**
     * Passing this as the parent adds the inflated children directly into this ConstraintLayout.
     * Every other member reaches the inner views through this binding.
     */
    val contentBinding: ViewTextInputBinding = ViewTextInputBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Pixel stroke widths. The unfocused and focused error widths fall back to theme attributes
     * through obtainDimenFloat, while backgroundStrokeWidth is shared by NORMAL and FOCUSED.
     */
    private var errorStrokeWidth = 0f
    private var errorStrokeWidthFocused = 0f
    private var errorIconSize = 0
    private var backgroundStrokeWidth = 0f

    /** The ripple color of the TextInputView. */
    @ColorInt
    var rippleColor: Int = Color.TRANSPARENT

    /** The drawable handed to the end icon behavior delegates */
    var dynamicEndIcon: Drawable? = null

    /** The content description sent to accessibility manager for `PASSWORD_TOGGLE` */
    var showPasswordText: String? = null
        set(value) {
            // The delegate is refreshed only while PASSWORD_TOGGLE is active; under any other
            // behavior the value is only stored.
            field = value
            if (behavior == Behavior.PASSWORD_TOGGLE) {
                behaviorDelegate?.invalidate(this)
            }
        }

    /** The content description sent to accessibility manager for `PASSWORD_TOGGLE` */
    var hidePasswordText: String? = null
        set(value) {
            // Same rule as showPasswordText: the delegate is invalidated only under
            // PASSWORD_TOGGLE.
            field = value
            if (behavior == Behavior.PASSWORD_TOGGLE) {
                behaviorDelegate?.invalidate(this)
            }
        }

    /** The content description sent to accessibility manager for `CLEAR_TEXT` */
    var endIconContentDescription: String? = null
        set(value) {
            // Written straight onto the end icon only under CLEAR_TEXT; clearEndIcon nulls the
            // icon's description whenever the behavior changes.
            field = value
            if (behavior == Behavior.CLEAR_TEXT) {
                contentBinding.endIconImageView.contentDescription = value
            }
        }

    /** The selected index of the drop down */
    var selectedIndex: Int = 0
        /**
         * Changes only through setDropDownSelection; item clicks routed by
         * onDropDownItemSelectedListener leave it untouched.
         */
        private set

    /** True if an error has been set on the TextInputView */
    var isErrorEnabled: Boolean = false
        /**
         * Written by toggleErrorVisibility and setErrorWithoutMessage; read by updateViewState and
         * drawableStateChanged to choose colors and to decide whether drawable state is pushed.
         */
        private set

    /** True if the char counter should be enabled */
    var isCharCounterEnabled: Boolean = false
        set(value) {
            // enableCharCounterTextView receives the new value as a parameter, so assigning the
            // field afterwards does not change what it sees.
            enableCharCounterTextView(value)
            field = value
        }

    /** The input text */
    var text: String
        get() = contentBinding.editText.text?.toString() ?: ""
        set(value) {
            // Skipping identical text avoids firing text watchers and the dropdown invalidation
            // for no change. setTextKeepState keeps the current selection, clamped to the new
            // length.
            if (value == text) {
                return
            }
            contentBinding.editText.setTextKeepState(value, TextView.BufferType.EDITABLE)
        }

    /** The hint text */
    var hint: String?
        get() = contentBinding.hintTextView.text.toString()
        set(value) {
            contentBinding.hintTextView.text = value
            // Null and blank values such as "  " both hide the hint view; like every decorative
            // setter, it then refreshes a dropdown delegate.
            contentBinding.hintTextView.isVisible = !value.isNullOrBlank()
            invalidateDropdownBehaviorDelegateIfRequired()
        }

    /** The label text THAT APPEARS ABOVE */
    var label: String?
        get() = contentBinding.labelTextView.text.toString()
        set(value) {
            contentBinding.labelTextView.text = value
            contentBinding.labelTextView.isVisible = !value.isNullOrBlank()
            // Links the label to the inner edit text for accessibility, so the label describes the
            // field rather than standing alone.
            contentBinding.labelTextView.labelFor = R.id.edit_text
            invalidateDropdownBehaviorDelegateIfRequired()
        }

    /** The error text under the input view */
    var errorText: String?
        get() = contentBinding.errorTextView.text.toString()
        set(value) {
            contentBinding.errorTextView.text = value
            // Error decoration follows whether the text is non-blank, so assigning "" or null
            // clears the error state and repaints the background.
            toggleErrorVisibility(!value.isNullOrBlank())
            invalidateDropdownBehaviorDelegateIfRequired()
        }

    /** The hint text that appears IN THE INPUT VIEW */
    var placeholder: String?
        get() = contentBinding.editText.hint?.toString()
        set(value) {
            contentBinding.editText.hint = value
            invalidateDropdownBehaviorDelegateIfRequired()
        }

    /** The description text under the main input */
    var description: String?
        get() = contentBinding.descriptionTextView.text?.toString()
        set(value) {
            contentBinding.descriptionTextView.text = value
            contentBinding.descriptionTextView.isVisible = !value.isNullOrBlank()
            // Only null removes the description click listener; a blank value hides the view but
            // keeps any listener.
            if (value == null) {
                contentBinding.descriptionTextView.setOnClickListener(null)
            }
            invalidateDropdownBehaviorDelegateIfRequired()
        }

    /** Text displayed at the end of the input view.  */
    var endText: String?
        get() = contentBinding.endButton.titleText.toString()
        set(value) {
            contentBinding.endButton.titleText = value
            // The end button is shown only for non-blank text.
            contentBinding.endButton.isVisible = !value.isNullOrBlank()
            invalidateDropdownBehaviorDelegateIfRequired()
        }

    /**
     * Reads the selection end, so with a range selected it returns the range's end. Assigning
     * collapses the selection to one point, and setSelection throws IndexOutOfBoundsException
     * beyond the text length.
     */
    var cursorPosition: Int
        get() = contentBinding.editText.selectionEnd
        set(value) {
            contentBinding.editText.setSelection(value)
        }

    /** The maximum number of characters allowed in the TextInputView */
    var maxLength: Int = 0
        set(value) {
            // Replaces the whole filter array with one length filter, so any other filters on the
            // edit text are dropped. An explicit 0 blocks all input. The counter is then refreshed
            // so its text shows the new limit.
            field = value
            contentBinding.editText.filters = arrayOf(InputFilter.LengthFilter(value))
            enableCharCounterTextView(isCharCounterEnabled)
        }

    var startIcon: Drawable?
        get() = contentBinding.startIconImageView.drawable
        set(value) {
            contentBinding.startIconImageView.setImageDrawable(value)
            // Visibility follows the drawable, so null hides the view and frees its space.
            contentBinding.startIconImageView.isVisible = value != null
        }

    var endIcon: Drawable?
        get() = contentBinding.endIconImageView.drawable
        set(value) {
            contentBinding.endIconImageView.setImageDrawable(value)
            contentBinding.endIconImageView.isVisible = value != null
        }

    /**
     * Toggles only visibility and keeps the drawable, unlike clearEndIcon.
     */
    internal var isEndIconVisible: Boolean
        get() = contentBinding.endIconImageView.isVisible
        set(value) {
            contentBinding.endIconImageView.isVisible = value
        }

    /**
     * Null until setDropDownAdapter is called.
     */
    val dropDownAdapter: ListAdapter?
        get() = contentBinding.editText.adapter

    /**
     * The order matters here. Color and stroke fields must be read before initBackground uses
     * them, and behavior is assigned near the end so its delegate starts from the final text, hint
     * and icons. The attributes are recycled before the listeners are added, and no attribute
     * reads may follow the recycle call.
     */
    init {
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.TextInputView,
            defStyleAttr,
            defStyleRes
        )

        applySizing(attributes)
        startIcon = getDrawableFromTypedArray(attributes, R.styleable.TextInputView_startIconDrawable)

        backgroundColor = attributes.getColorStateListOrThrowCompat(
            R.styleable.TextInputView_backgroundColor, context.theme
        )
        errorBackgroundColor = attributes.getColorStateListOrThrowCompat(
            R.styleable.TextInputView_colorErrorBackground, context.theme
        )
        errorStrokeColor = attributes.getColorStateListOrThrowCompat(R.styleable.TextInputView_colorErrorBorder, context.theme)
        // An explicit errorStrokeWidth wins; otherwise the theme's usageBorderWidthDefault is
        // used, and 0f if that is missing too.
        errorStrokeWidth = attributes.obtainDimenFloat(
            R.styleable.TextInputView_errorStrokeWidth,
            R.attr.usageBorderWidthDefault
        )
        errorStrokeWidthFocused = attributes.obtainDimenFloat(
            R.styleable.TextInputView_errorStrokeWidthFocused,
            R.attr.usageBorderWidthStrong
        )

        // getDimension returns a float, and toInt truncates it; for example, 17.6 pixels becomes
        // 17.
        errorIconSize = attributes.getDimension(R.styleable.TextInputView_errorIconSize, 0f).toInt()

        backgroundStrokeWidth = attributes.getDimension(R.styleable.TextInputView_strokeWidth, 0f)
        // The minimum height applies to the inner edit text, not to this container.
        contentBinding.editText.minHeight = attributes.getDimensionPixelSize(R.styleable.TextInputView_android_minHeight, 0)

        focusedStrokeColor = attributes.getColorStateListOrThrowCompat(R.styleable.TextInputView_strokeColor, context.theme)
        rippleColor = attributes.getColor(R.styleable.TextInputView_rippleColor, Color.TRANSPARENT)
        val shapeAppearanceModel =
            ShapeAppearanceModel.builder(context, attrs, defStyleAttr, defStyleRes).build()

        initBackground(shapeAppearanceModel, backgroundColor)

        label = attributes.getString(R.styleable.TextInputView_label)
        description = attributes.getString(R.styleable.TextInputView_descriptionText)
        // Written directly rather than through placeholder, whose setter would only add a delegate
        // invalidation, and no delegate exists yet.
        contentBinding.editText.hint = attributes.getString(R.styleable.TextInputView_placeholder)
        showPasswordText = attributes.getString(R.styleable.TextInputView_showPasswordText)
        hidePasswordText = attributes.getString(R.styleable.TextInputView_hidePasswordText)

        endIconContentDescription = attributes.getString(R.styleable.TextInputView_endIconContentDescription)
        isCharCounterEnabled = attributes.getBoolean(R.styleable.TextInputView_isCharCounterEnabled, false)
        if (attributes.hasValue(R.styleable.TextInputView_android_maxLength)) {
            // The hasValue guard is needed because getIntOrThrow throws when the attribute is
            // absent; without the attribute, no length filter is installed.
            maxLength = attributes.getIntOrThrow(R.styleable.TextInputView_android_maxLength)
        }
        hint = attributes.getString(R.styleable.TextInputView_android_hint)
        // A missing attribute becomes "", which the text setter skips because the edit text is
        // still empty.
        text = attributes.getString(R.styleable.TextInputView_android_text) ?: ""

        contentBinding.editText.gravity = attributes.getInt(R.styleable.TextInputView_android_gravity, Gravity.CENTER_VERTICAL)
        // getColorOrThrow makes hintTextColor mandatory: if neither the layout nor the style
        // supplies it, construction throws.
        contentBinding.editText.setHintTextColor(
            attributes.getColorOrThrow(R.styleable.TextInputView_hintTextColor)
        )

        // Setting inputType can replace the typeface (password variations switch to monospace), so
        // the font from the text appearance is saved and restored around the call.
        val typeface: Typeface? = contentBinding.editText.typeface
        contentBinding.editText.inputType = attributes.getInt(R.styleable.TextInputView_android_inputType, InputType.TYPE_NULL)
        contentBinding.editText.typeface = typeface

        contentBinding.editText.imeOptions = attributes.getInt(R.styleable.TextInputView_android_imeOptions, EditorInfo.IME_NULL)
        contentBinding.editText.setSelectAllOnFocus(attributes.getBoolean(R.styleable.TextInputView_android_selectAllOnFocus, false))
        // The popup anchors to this whole field through its id; the setId override keeps the
        // anchor in step when the id changes later.
        contentBinding.editText.setDropDownAnchor(id)
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes to its content unless the
        // layout sets a width.
        contentBinding.editText.setDropDownWidth(
            attributes.getDimensionPixelSize(
                R.styleable.TextInputView_android_dropDownWidth,
                -2
            )
        )
        // Height uses the same WRAP_CONTENT default as the width.
        contentBinding.editText.setDropDownHeight(
            attributes.getDimensionPixelSize(
                R.styleable.TextInputView_android_dropDownHeight,
                -2
            )
        )

        contentBinding.editText.setDropDownHorizontalOffset(
            attributes.getDimensionPixelSize(
                R.styleable.TextInputView_android_dropDownHorizontalOffset,
                0
            )
        )
        contentBinding.editText.setDropDownVerticalOffset(
            attributes.getDimensionPixelSize(
                R.styleable.TextInputView_android_dropDownVerticalOffset,
                0
            )
        )

        // Changes only the input type reported to the keyboard to plain text, without the
        // multi-line flag, while the key listener from inputType stays.
        if (attributes.getBoolean(R.styleable.TextInputView_disableNewLine, false)) {
            contentBinding.editText.setRawInputType(InputType.TYPE_CLASS_TEXT)
        }

        // Only the attribute's presence is checked. The installed listener accepts digits with no
        // sign and no decimal point, and it replaces the listener that inputType set.
        if (attributes.hasValue(R.styleable.TextInputView_android_digits)) {
            contentBinding.editText.keyListener = getDigitsKeyListener()
        }

        if (attributes.hasValue(R.styleable.TextInputView_android_maxLines)) {
            // The fallback of 1 never applies because of the hasValue guard; minLines below works
            // the same way.
            setMaxLines(attributes.getInt(R.styleable.TextInputView_android_maxLines, 1))
        }

        if (attributes.hasValue(R.styleable.TextInputView_android_minLines)) {
            setMinLines(attributes.getInt(R.styleable.TextInputView_android_minLines, 1))
        }

        // The same attribute is read twice: endIcon is shown right away for NONE, while
        // dynamicEndIcon is what the behavior delegates receive.
        endIcon = getDrawableFromTypedArray(attributes, R.styleable.TextInputView_endIconDrawable)
        dynamicEndIcon = getDrawableFromTypedArray(attributes, R.styleable.TextInputView_endIconDrawable)

        // The XML integer is matched against Behavior.id; for example, 3 gives PASSWORD_TOGGLE,
        // while an unknown value such as 7 or a missing attribute gives NONE.
        behavior = Behavior.entries.firstOrNull {
            it.id == attributes.getInt(R.styleable.TextInputView_behavior, Behavior.NONE.id)
        } ?: Behavior.NONE

        // Goes through the setEnabled override, so the inner views share the enabled state.
        isEnabled = attributes.getBoolean(R.styleable.TextInputView_android_enabled, true)

        attributes.recycle()

        // Every edit refreshes the dropdown delegate; for other behaviors the call does nothing.
        contentBinding.editText.addTextChangedListener(
            afterTextChanged = { invalidateDropdownBehaviorDelegateIfRequired() }
        )
        setupFocusChangeListener()
        // Makes this container's drawable state include its children's states, such as the edit
        // text's focus, so drawableStateChanged can forward them to the background.
        setAddStatesFromChildren(true)
    }

    override fun setId(id: Int) {
        super.setId(id)
        // Keeps the popup anchored to this view whenever the id is reassigned after construction.
        contentBinding.editText.setDropDownAnchor(id)
    }

    /**
     * Propagates to the listed inner views only; the error text, error icon and counter keep their
     * own enabled state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        contentBinding.labelTextView.isEnabled = enabled
        contentBinding.startIconImageView.isEnabled = enabled
        contentBinding.editText.isEnabled = enabled
        contentBinding.endIconImageView.isEnabled = enabled
        contentBinding.endButton.isEnabled = enabled
        contentBinding.hintTextView.isEnabled = enabled
        contentBinding.descriptionTextView.isEnabled = enabled
        contentBinding.backgroundView.isEnabled = enabled
    }

    /**
     * super is not called, so the container itself gets no click listener. The listener replaces
     * any end-icon listener set by setOnEndIconClickListener or a delegate, so the later call
     * wins.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        contentBinding.endIconImageView.setOnClickListener(onClickListener)
        contentBinding.editText.setOnClickListener(onClickListener)
    }

    override fun setOnTouchListener(listener: OnTouchListener?) {
        // Only the edit text receives touch events for this listener.
        contentBinding.editText.setOnTouchListener(listener)
    }

    override fun setOnFocusChangeListener(listener: OnFocusChangeListener?) {
        // Only stored; setupFocusChangeListener forwards edit-text focus changes to it.
        externalFocusListener = listener
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Ignores direction and rect and returns whatever showKeyboard on the edit text returns.
        return contentBinding.editText.showKeyboard()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The width mode is decided when the view is attached; later changes to this view's width
        // params are not re-applied until it attaches again.
        adjustConstraints()
    }

    fun clear() {
        // Clears the editable in place, so text watchers, the counter and the dropdown
        // invalidation all fire.
        contentBinding.editText.text?.clear()
    }

    /**
     * The bound requires an adapter that is both a ListAdapter and Filterable, as the autocomplete
     * popup needs for filtering.
     */
    fun <T> setDropDownAdapter(adapter: T) where T : ListAdapter, T : Filterable {
        contentBinding.editText.setAdapter(adapter)
    }

    /**
     * Handle the text selection when an item is selected
     * in the drop down.
     *
     * If null is passed as the @param [selectedStateText], the string representation
     * of an item at a particular position from the adapter will be set as the input text
     */
    fun setDropDownSelection(position: Int, selectedStateText: String? = null) {
        // Updates the popup's highlighted row, the stored index and then the text, in that order.
        contentBinding.editText.setListSelection(position)
        selectedIndex = position

        // Explicit text wins; otherwise the item's toString is used. For example, position 2 with
        // an item "Blue" and no text argument sets the input to "Blue".
        val inputText = selectedStateText ?: dropDownAdapter?.getItem(position).toString()
        text = inputText
    }

    /**
     * The [onDropDownItemSelectedListener] callback is triggered when an item in the drop-down list is selected
     */
    fun onDropDownItemSelectedListener(onDropDownItemSelectedListener: ((AdapterView<*>, View, Int, Long) -> Unit)?) {
        // A wrapper is installed even for null, in which case clicks do nothing; the wrapper does
        // not update selectedIndex or the text.
        contentBinding.editText.setOnItemClickListener { adapterView, view, position, id ->
            onDropDownItemSelectedListener?.invoke(adapterView, view, position, id)
        }
    }

    internal var internalEndIconListener: ((View) -> Unit)? = null

    /** Sets a listener to be called when the End Icon is clicked */
    fun setOnEndIconClickListener(internalEndIconClickListener: ((View) -> Unit)?) {
        // Kept in an internal field so other internal code can reach it; null also clears the
        // icon's click listener.
        internalEndIconListener = internalEndIconClickListener

        contentBinding.endIconImageView.setOnClickListener(internalEndIconListener?.let { internalOnClick ->
            OnClickListener { internalOnClick.invoke(it) }
        })
    }

    fun setOnDescriptionClickListener(onDescriptionClickListener: ((View) -> Unit)?) {
        // A null lambda clears the description's click listener; the description setter with null
        // does the same.
        contentBinding.descriptionTextView
            .setOnClickListener(onDescriptionClickListener?.let { internalOnClick ->
                OnClickListener { internalOnClick.invoke(it) }
            })
    }

    /** Sets a listener to process events generated by the input method */
    fun setOnEditorActionListener(onEditorActionListener: TextView.OnEditorActionListener) {
        // Replaces any previous editor action listener on the inner edit text.
        contentBinding.editText.setOnEditorActionListener(onEditorActionListener)
    }

    /** Adds a listener to TextInputView to get notifications of text changes for this TextInputView */
    fun addTextChangedListener(listener: TextWatcher) {
        // Watchers added here run alongside the internal dropdown and counter watchers on the same
        // edit text.
        contentBinding.editText.addTextChangedListener(listener)
    }

    /** Removes a listener to TextInputView to get notifications of text changes for this TextInputView */
    fun removeTextChangedListener(listener: TextWatcher) {
        contentBinding.editText.removeTextChangedListener(listener)
    }

    /** Sets the minimum number of lines to display in the editable text area */
    fun setMinLines(minLines: Int) {
        contentBinding.editText.minLines = minLines
    }

    /** Sets the maximum number of lines to display in the editable text area */
    fun setMaxLines(maxLines: Int) {
        contentBinding.editText.maxLines = maxLines
    }

    /** The label text THAT APPEARS ABOVE */
    fun setLabel(@StringRes labelText: Int) {
        // context.getString throws Resources.NotFoundException for an unknown id; the other
        // resource-id setters below behave the same.
        label = context.getString(labelText)
    }

    /** The hint text */
    fun setHint(@StringRes hintText: Int) {
        hint = context.getString(hintText)
    }

    /** The description text under the main input */
    fun setDescription(@StringRes descriptionText: Int) {
        description = context.getString(descriptionText)
    }

    /** The hint text that appears IN THE INPUT VIEW */
    fun setPlaceholder(@StringRes placeholderText: Int) {
        placeholder = context.getString(placeholderText)
    }

    /**
     * Display an error on the TextInputView with a specific errorText
     *
     * To clear the error [disableError] should be called
     */
    fun setErrorText(@StringRes errorText: Int?) {
        // Null clears the error through the errorText setter, because null counts as blank.
        this.errorText = errorText?.let { context.getString(it) }
    }

    /**
     * Display an error on the TextInputView with empty errorText
     *
     * To clear the error [disableError] should be called
     */
    fun setErrorWithoutMessage() {
        // Switches the background to error colors but leaves the error icon and text visibility
        // unchanged, so no message appears.
        isErrorEnabled = true
        updateViewState()
        invalidateDropdownBehaviorDelegateIfRequired()
    }

    /**
     * Removes the error and reverts the TextInputView to its undecorated state.
     */
    fun disableError() {
        // Hides the error views and repaints, but errorText still returns the previous message.
        toggleErrorVisibility(false)
        invalidateDropdownBehaviorDelegateIfRequired()
    }

    @Suppress("DeprecatedCallableAddReplaceWith")
    @Deprecated("Use setStartIconAttr instead.")
    fun setStartIcon(@DrawableRes resource: Int) {
        // Resource id 0 yields a null drawable, which hides the start icon.
        startIcon = resource.takeIf { it != 0 }?.let { AppCompatResources.getDrawable(context, it) }
    }

    fun setStartIconAttr(@AttrRes resId: Int) {
        // Resolves the drawable from a theme attribute rather than a drawable resource.
        startIcon = getThemeDrawable(context, resId)
    }

    @Suppress("DeprecatedCallableAddReplaceWith")
    @Deprecated("Use setEndIconAttr instead.")
    fun setEndIcon(@DrawableRes rightIcon: Int) {
        endIcon = rightIcon.takeIf { it != 0 }?.let { AppCompatResources.getDrawable(context, it) }
    }

    fun setEndIconAttr(@AttrRes rightIcon: Int) {
        endIcon = getThemeDrawable(context, rightIcon)
    }

    /**
     * Apply a custom behavior for the current TextInputView type
     */
    fun setCustomBehavior(
        customBehaviorDelegate: (
            MaterialAutoCompleteTextView,
            ImageView,
            ImageView,
            TextView,
            TextView,
            TextView,
            Button
        ) -> Unit
    ) {
        // The views are passed in a fixed order: edit text, start icon, end icon, hint, label,
        // description, end button. The lambda runs immediately and is not stored, so a later
        // behavior change does not re-apply it.
        customBehaviorDelegate.invoke(
            contentBinding.editText,
            contentBinding.startIconImageView,
            contentBinding.endIconImageView,
            contentBinding.hintTextView,
            contentBinding.labelTextView,
            contentBinding.descriptionTextView,
            contentBinding.endButton
        )
    }

    /**
     * Will make the edit text focusable & longClickable
     */
    fun setEditTextEnabled(isFocusAndLongClickable: Boolean) {
        // Turning this off stops typing and the long-press menu, but the edit text can still
        // receive clicks.
        contentBinding.editText.isFocusable = isFocusAndLongClickable
        contentBinding.editText.isLongClickable = isFocusAndLongClickable
    }

    fun setRawInputType(rawInputType: Int) {
        // Changes the keyboard's input type without replacing the key listener.
        contentBinding.editText.setRawInputType(rawInputType)
    }

    override fun setBackgroundColor(@ColorInt color: Int) {
        // Stores the color so that later state repaints keep it; the fill changes only when the
        // background is a MaterialShapeDrawable.
        backgroundColor = ColorStateList.valueOf(color)
        val backgroundDrawable = background as? MaterialShapeDrawable
        backgroundDrawable?.fillColor = backgroundColor
        background = backgroundDrawable
    }

    override fun getBackground(): Drawable? {
        // Every read and write of background in this class goes to the inner backgroundView, not
        // to the container's own background.
        return contentBinding.backgroundView.background
    }

    override fun setBackground(background: Drawable?) {
        contentBinding.backgroundView.background = background
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // In error, drawable state is not pushed, so the error colors keep their current state.
        // Otherwise the fill and stroke ColorStateLists react to states such as focus, which is
        // what visually separates NORMAL from FOCUSED, since both use the same values.
        if (!isErrorEnabled) {
            background?.takeIf { it.isStateful }?.setState(drawableState)
        }
    }

    fun moveCursorToEnd() {
        // Places the cursor after the last character; an empty field gives position 0.
        contentBinding.editText.setSelection(contentBinding.editText.length())
    }

    private fun setupFocusChangeListener() {
        contentBinding.editText.setOnFocusChangeListener { view, hasFocus ->
            updateViewState()
            // The internal repaint runs first, so the caller's listener sees the updated
            // background.
            externalFocusListener?.onFocusChange(view, hasFocus)
        }
    }

    /**
     * Creates a state machine which keeps track of focused & isErrorEnabled, and keeps track of these states
     * so that our background is only declared once by type, we use the current state to set the desired background
     */
    private fun updateViewState() {
        // Focus is taken from the inner edit text. For example, with an error set, gaining focus
        // gives ERROR_FOCUSED and the thicker errorStrokeWidthFocused.
        val isFocused = contentBinding.editText.isFocused
        val newState = when {
            this.isErrorEnabled && isFocused -> ViewState.ERROR_FOCUSED
            this.isErrorEnabled && !isFocused -> ViewState.ERROR_UNFOCUSED
            !this.isErrorEnabled && isFocused -> ViewState.FOCUSED
            else -> ViewState.NORMAL
        }

        // Repaints only on a real transition; repeated focus events in the same state cost
        // nothing.
        if (currentState != newState) {
            currentState = newState
            updateBackgroundForCurrentState()
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun getDigitsKeyListener(): KeyListener {
        // Accepts digits only, with no sign and no decimal point.
        return DigitsKeyListener.getInstance(Locale.getDefault(), false, false)!!
    }

    private fun clearEndIcon() {
        // Resets the icon fully: no drawable, no description, hidden, no listener, not clickable
        // and not focusable, so the next delegate starts from a blank icon.
        contentBinding.endIconImageView.setImageDrawable(null)
        contentBinding.endIconImageView.contentDescription = null
        isEndIconVisible = false
        contentBinding.endIconImageView.setOnClickListener(null)
        contentBinding.endIconImageView.isClickable = false
        contentBinding.endIconImageView.isFocusable = false
    }

    private fun setBehaviorInternal(value: Behavior) {
        // A new delegate is created on every call. CLEAR_TEXT and DROPDOWN_MENU receive
        // dynamicEndIcon; PASSWORD_TOGGLE receives no icon.
        behaviorDelegate = when (value) {
            Behavior.CLEAR_TEXT -> ClearTextBehaviorDelegate(dynamicEndIcon)
            Behavior.PASSWORD_TOGGLE -> PasswordToggleBehaviorDelegate()
            Behavior.DROPDOWN_MENU -> DropDownBehaviorDelegate(dynamicEndIcon)
            Behavior.NONE -> null
        }
        behaviorDelegate?.initialize(this)
    }

    private fun toggleErrorVisibility(shouldDisplay: Boolean) {
        // The flag must be set before updateViewState, which reads it to pick the error or normal
        // state.
        isErrorEnabled = shouldDisplay
        contentBinding.errorIconImageView.apply {
            // The layout params are reassigned so the errorIconSize from init takes effect; this
            // runs on every toggle.
            layoutParams = layoutParams.apply {
                width = errorIconSize
                height = errorIconSize
            }
        }
        contentBinding.errorIconImageView.isVisible = shouldDisplay
        contentBinding.errorTextView.isVisible = shouldDisplay
        updateViewState()
    }

    private fun updateBackgroundForCurrentState() {
        (background as? MaterialShapeDrawable)?.apply {
            // NORMAL and FOCUSED apply identical values; any focused look comes from the
            // state-aware color lists reacting to drawable state.
            when (currentState) {
                ViewState.NORMAL -> {
                    fillColor = backgroundColor
                    setStroke(backgroundStrokeWidth, focusedStrokeColor)
                }
                ViewState.FOCUSED -> {
                    fillColor = backgroundColor
                    setStroke(backgroundStrokeWidth, focusedStrokeColor)
                }
                ViewState.ERROR_UNFOCUSED -> {
                    fillColor = errorBackgroundColor
                    setStroke(errorStrokeWidth, errorStrokeColor)
                }
                ViewState.ERROR_FOCUSED -> {
                    fillColor = errorBackgroundColor
                    setStroke(errorStrokeWidthFocused, errorStrokeColor)
                }
            }
        }
        // Assigns the current background back through setBackground onto backgroundView after the
        // repaint.
        background = (background as? MaterialShapeDrawable)
    }

    private fun invalidateDropdownBehaviorDelegateIfRequired() {
        (behaviorDelegate as? DropDownBehaviorDelegate)?.invalidate(this)
    }

    private fun applySizing(attributes: TypedArray) {
        // Text appearances come first, then padding and margins, then icon sizes; all of them read
        // from the same, still unrecycled, attributes.
        setTextAppearancesFromAttributes(attributes)
        adjustPadding(attributes)
        adjustSizing(attributes)
    }

    private fun adjustConstraints() {
        // With a WRAP_CONTENT container, the children wrap their content; otherwise
        // MATCH_CONSTRAINT (0) stretches them between their constraints.
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            contentBinding.labelTextView.setViewWidthParam(ViewGroup.LayoutParams.WRAP_CONTENT)
            contentBinding.editText.setViewWidthParam(ViewGroup.LayoutParams.WRAP_CONTENT)
            contentBinding.errorTextView.setViewWidthParam(ViewGroup.LayoutParams.WRAP_CONTENT)
            contentBinding.hintTextView.setViewWidthParam(ViewGroup.LayoutParams.WRAP_CONTENT)
            contentBinding.charCounterTextView.setViewWidthParam(ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            contentBinding.labelTextView.setViewWidthParam(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            contentBinding.editText.setViewWidthParam(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            contentBinding.errorTextView.setViewWidthParam(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            contentBinding.hintTextView.setViewWidthParam(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            contentBinding.charCounterTextView.setViewWidthParam(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        }
    }

    private fun adjustPadding(attributes: TypedArray) {
        spacingStart = attributes.getDimensionPixelSize(R.styleable.TextInputView_spacingStart, 0)
        spacingEnd = attributes.getDimensionPixelSize(R.styleable.TextInputView_spacingEnd, 0)
        spacingTop = attributes.getDimensionPixelSize(R.styleable.TextInputView_spacingTop, 0)
        spacingBottom = attributes.getDimensionPixelSize(R.styleable.TextInputView_spacingBottom, 0)
        halfLineSpacing = attributes.getDimensionPixelSize(R.styleable.TextInputView_halfLineSpacing, 0)

        (contentBinding.endIconImageView.layoutParams as LayoutParams).apply {
            marginEnd = spacingEnd
            contentBinding.endIconImageView.layoutParams = this
        }

        (contentBinding.startIconImageView.layoutParams as LayoutParams).apply {
            marginStart = spacingStart
            contentBinding.startIconImageView.layoutParams = this
        }

        // For example, halfLineSpacing 4 and spacingTop 8 give a top padding of 12 pixels; the
        // bottom is computed the same way with spacingBottom.
        contentBinding.editText.setPadding(
            spacingStart,
            halfLineSpacing + spacingTop,
            spacingEnd,
            halfLineSpacing + spacingBottom
        )
    }

    private fun adjustSizing(attributes: TypedArray) {
        iconSize = attributes.getDimensionPixelSize(R.styleable.TextInputView_iconSize, 0)

        (contentBinding.startIconImageView.layoutParams as LayoutParams).apply {
            // Both icons become squares of iconSize pixels.
            contentBinding.startIconImageView.layoutParams = this.apply {
                width = iconSize
                height = iconSize
            }
        }
        (contentBinding.endIconImageView.layoutParams as LayoutParams).apply {
            contentBinding.endIconImageView.layoutParams = this.apply {
                width = iconSize
                height = iconSize
            }
        }
    }

    private fun setTextAppearancesFromAttributes(attributes: TypedArray) {
        // Label
        TextViewCompat.setTextAppearance(
            contentBinding.labelTextView,
            attributes.getResourceId(R.styleable.TextInputView_textAppearanceFieldLabel, 0)
        )

        // Input Text
        TextViewCompat.setTextAppearance(
            contentBinding.editText,
            attributes.getResourceId(R.styleable.TextInputView_textAppearanceFieldInput, 0)
        )

        // Description
        TextViewCompat.setTextAppearance(
            contentBinding.descriptionTextView,
            attributes.getResourceId(R.styleable.TextInputView_textAppearanceFieldDescription, 0)
        )

        // Colors are set after each appearance so they override the appearance's own text color.
        contentBinding.descriptionTextView.setTextColor(
            AppCompatResources.getColorStateList(context, R.color.fg_text_tertiary)
        )

        // Error
        TextViewCompat.setTextAppearance(
            contentBinding.errorTextView,
            attributes.getResourceId(R.styleable.TextInputView_textAppearanceFieldErrorText, 0)
        )
        // One theme color drives both the error text and the error icon tint.
        val error = getThemeColor(context, R.attr.usageColorNegativeStrongDefault)
        contentBinding.errorTextView.setTextColor(error)
        contentBinding.errorIconImageView.imageTintList = ColorStateList.valueOf(error)

        // Hint
        TextViewCompat.setTextAppearance(
            contentBinding.hintTextView,
            attributes.getResourceId(R.styleable.TextInputView_textAppearanceFieldHintText, 0)
        )
        contentBinding.hintTextView.setTextColor(
            AppCompatResources.getColorStateList(context, R.color.fg_text_tertiary)
        )

        // Char Count
        TextViewCompat.setTextAppearance(
            contentBinding.charCounterTextView,
            attributes.getResourceId(R.styleable.TextInputView_textAppearanceFieldHintText, 0)
        )
        contentBinding.charCounterTextView.setTextColor(
            AppCompatResources.getColorStateList(context, R.color.fg_text_tertiary)
        )
    }

    private fun initBackground(
        shapeAppearanceModel: ShapeAppearanceModel,
        backgroundColor: ColorStateList
    ) {
        val materialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel).apply {
            // The initial stroke and fill match the NORMAL state, which currentState starts in;
            // this must run after backgroundStrokeWidth and focusedStrokeColor are read.
            initializeElevationOverlay(context)
            setStroke(backgroundStrokeWidth, focusedStrokeColor)
            fillColor = backgroundColor
        }

        background = materialShapeDrawable
    }

    private fun enableCharCounterTextView(isEnabled: Boolean) {
        contentBinding.charCounterTextView.isVisible = isEnabled
        val editText = contentBinding.editText
        if (isEnabled) {
            // Any existing watcher is removed first so that repeated enabling leaves exactly one.
            charCounterTextWatcher?.let { editText.removeTextChangedListener(it) }
            charCounterTextWatcher = editText.addTextChangedListener(
                afterTextChanged = { updateCharCounterTextView(it?.length ?: 0) }
            )
            // Updates right away so the counter is correct before the next edit.
            updateCharCounterTextView(editText.length())
        } else {
            charCounterTextWatcher?.let {
                // The reference is dropped only when a watcher existed; disabling twice does
                // nothing.
                editText.removeTextChangedListener(it)
                charCounterTextWatcher = null
            }
        }
    }

    private fun updateCharCounterTextView(inputLength: Int) {
        // With a limit, both numbers fill the counter string resource; for example, 12 typed with
        // maxLength 50 passes 12 and 50. Without a limit, only "12" is shown.
        if (maxLength > 0) {
            val montageText = context.getString(
                R.string.textInput_counter_text,
                inputLength,
                maxLength
            )
            contentBinding.charCounterTextView.text = montageText
        } else {
            contentBinding.charCounterTextView.text = inputLength.toString()
        }
    }

    private fun View.setViewWidthParam(width: Int) {
        (layoutParams as LayoutParams).apply {
            // Reassigning layoutParams requests a new layout; the cast assumes the view sits in
            // this ConstraintLayout.
            layoutParams = apply {
                this.width = width
            }
        }
    }

    private fun TypedArray.obtainDimenFloat(
        @StyleableRes styleAttr: Int,
        @AttrRes fallbackStyleId: Int,
        default: Float = 0f
    ): Float {
        // An explicit attribute wins; otherwise the theme attribute is resolved, and if neither
        // exists, default is returned.
        return if (hasValue(styleAttr)) {
            getDimension(styleAttr, default)
        } else {
            // Resolves a single theme attribute at index 0 and recycles the lookup before
            // returning its value.
            context.obtainStyledAttributes(intArrayOf(fallbackStyleId)).let { fallback ->
                fallback.getDimension(0, default).also { fallback.recycle() }
            }
        }
    }

    /**
     * Combines error and focus; updateBackgroundForCurrentState maps each value to its fill and
     * stroke.
     */
    private enum class ViewState {
        NORMAL,
        FOCUSED,
        ERROR_UNFOCUSED,
        ERROR_FOCUSED,
    }

    private companion object {
        /** Reads a drawable, routing Context and Resources sources through FullStory. */
        fun getDrawableFromTypedArray(attributes: TypedArray, id: Int): Drawable? {
            return when (val source: Any = attributes) {
                is Context -> FS.Resources_getDrawable(source, id)
                is Resources -> FS.Resources_getDrawable(source, id)
                else -> attributes.getDrawable(id)
            }
        }
    }

    /**
     * Each id matches the integer of the XML behavior attribute that init looks up.
     */
    enum class Behavior(internal val id: Int) {
        /** Consumer decides their behavior with endIcon */
        NONE(0),

        /** The endIcon clears the text from the input view */
        CLEAR_TEXT(1),

        /** The textField is a selectable dropdownMenu */
        DROPDOWN_MENU(2),

        /** The endIcon toggles the visibility of the password text */
        PASSWORD_TOGGLE(3);
    }
}
