package com.brarilio.android.dls.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.core.widget.TextViewCompat
import com.brarilio.android.dls.R
import com.brarilio.android.dls.button.Button
import com.brarilio.android.dls.data.TagData
import com.brarilio.android.dls.data.TagDataAsResource
import com.brarilio.android.dls.databinding.LayoutBottomsheetBinding
import com.brarilio.android.dls.foundation.isValidResourceId
import com.brarilio.android.dls.tag.TagView
import com.brarilio.android.dls.theme.getThemeDimen
import com.brarilio.android.dls.theme.getThemeDrawable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.MaterialShapeUtils
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * A container that can be used with the [BottomSheetBehavior] to support a drag to scroll experience.
 * Most of the layout specific settings are mapped to the [BottomSheetBehavior], so use this view as the
 * root view for your modal sheet or bottom sheet.
 *
 * Example usage:
 * ```xml
 * <androidx.constraintlayout.widget.ConstraintLayout
 *      android:layout_width="match_parent"
 *      android:layout_height="match_parent">
 *
 *     <com.brarilio.android.dls.bottomsheet.BottomSheetLayout
 *          android:layout_width="match_parent"
 *          android:layout_height="wrap_content"
 *          app:title="Sheet title"
 *          app:message="Greetings from your local BottomSheetLayout"
 *          app:headerImage="@drawable/ic_dasher_gearsuccess"
 *          app:peekHeight="@size/sheetPeekHeight"
 *          app:hideable="false"
 *          app:state="STATE_COLLAPSED"
 *          app:layout_anchor="@+id/search_results"
 *          app:layout_anchorGravity="top|center_horizontal"
 *     />
 *
 *     <ListView
 *          android:id="@+id/search_results"
 *          android:layout_width="wrap_content"
 *          android:layout_height="fill_parent"
 *     />
 *
 * </androidx.constraintlayout.widget.ConstraintLayout>
 * ```
 *
 * Displaying content in the [BottomSheetLayout] can be achieved using a custom [View] as such:
 *
 * ```kotlin
 *     val contentView = YourCustomView()
 *     bottomSheet.setContentView(contentView)
 * ```
 *
 * Alternatively, the content container of the [BottomSheetLayout] can be used directly. This is ideal
 * for displaying dynamic content or lists of views (similar to a [RecyclerView]) by directly adding or
 * removing views from the [BottomSheetLayout.binding.bottomsheetCustomViewsContainer] [LinearLayout].
 *
 * ```kotlin
 *      for(i in 0..10) {
 *          val optionView = OptionView()
 *          bottomSheet.binding.bottomsheetCustomViewsContainer.addView(optionView, i)
 *      }
 * ```
 */
public class BottomSheetLayout : CoordinatorLayout {

    val binding: LayoutBottomsheetBinding

    val behavior: BottomSheetBehavior<ConstraintLayout>

    private val callback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {}

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // This is the divider's y in this layout's coordinates, so it can be compared with the
            // footer container's top.
            val dividerYposition = binding.run { bottomSheet.top.toFloat() + prismSheetHeaderDivider.y }
            resetFooterDividerVisibility()
            // Keep the footer container from rising above the header divider.
            binding.prismSheetFooterContainer.translationY = when {
                // Example: the divider at 400 and the footer top at 350 push the footer down by
                // 50. Once the divider is at or above the footer top, the offset returns to 0.
                dividerYposition > binding.prismSheetFooterContainer.top.toFloat() -> dividerYposition - binding.prismSheetFooterContainer.top
                else -> 0f
            }
        }
    }

    /**
     * Sets the title of the [BottomSheetLayout], if [title] is `null`, then the title [prismSheetTitle]
     * view will be hidden.
     */
    public var title: CharSequence?
        get() = binding.prismSheetTitle.text
        set(title) {
            binding.prismSheetTitle.text = title
            // Only null hides the title. An empty string keeps the view visible.
            binding.prismSheetTitle.isVisible = title != null
            resetFooterDividerVisibility()
        }

    /**
     * Returns the [TagData] currently shown by the header [TagView]. Use [setHeaderTagView] to change it.
     */
    public val headerTagData: TagData
        get() {
            val label = binding.headerTagView.text
            val startIcon = binding.headerTagView.startIcon
            val endIcon = binding.headerTagView.endIcon
            val type = binding.headerTagView.type
            // This is rebuilt from the tag view's current state on each read.
            return TagData(label = label, startIcon = startIcon, endIcon = endIcon, type = type)
        }

    /**
     * Sets the optional text for a collar view. The collar is hidden when the text is `null` or blank.
     */
    public var collarText: CharSequence?
        get() = binding.prismSheetCollarView.label
        set(text) {
            binding.prismSheetCollarView.label = text

            // A blank label is still assigned to the collar view; it is only hidden.
            if (text != null && text.isNotBlank()) {
                binding.prismSheetCollarView.show()
            } else {
                binding.prismSheetCollarView.hide()
            }
        }

    /**
     * Sets the optional start [Drawable] for a collar view.
     */
    public var collarStartIcon: Drawable?
        get() = binding.prismSheetCollarView.startIcon
        set(drawable) {
            binding.prismSheetCollarView.startIcon = drawable
        }

    /**
     * Sets the optional text alignment for a collar view.
     */
    public var collarTextAlignment: Int
        get() = binding.prismSheetCollarView.textAlignment
        set(textAlignment) {
            binding.prismSheetCollarView.textAlignment = textAlignment
        }

    /**
     * Sets the optional background tint for a collar view.
     */
    public var collarBackgroundTint: ColorStateList?
        get() = binding.prismSheetCollarView.backgroundTint
        set(backgroundTint) {
            binding.prismSheetCollarView.backgroundTint = backgroundTint
        }

    /**
     * Sets the optional foreground tint for a collar view.
     */
    public var collarForegroundTint: ColorStateList?
        get() = binding.prismSheetCollarView.foregroundTint
        set(foregroundTint) {
            binding.prismSheetCollarView.foregroundTint = foregroundTint
        }

    /**
     * Set an optional custom [View] to be displayed in the collar. This is useful if you have a custom
     * layout that you want to show.
     */
    public var collarCustomView: View?
        get() = binding.prismSheetCollarView.customView
        set(customView) {
            binding.prismSheetCollarView.customView = customView
        }

    /**
     * Determines whether to show the [BottomSheetLayout] handle overlay or not.
     */
    public fun setShowHandle(showHandle: Boolean) {
        binding.prismSheetCollarView.setShowHandleOverlay(showHandle)
    }

    /**
     * Sets the optional header [Drawable] for the [BottomSheetLayout], if [headerImage] is `null`,
     * then its container [prismSheetHeaderImage] will be hidden.
     */
    public var headerImage: Drawable?
        get() = binding.prismSheetHeaderImage.drawable
        set(headerImage) {
            binding.prismSheetHeaderImage.setImageDrawable(headerImage)
            binding.prismSheetHeaderImage.isVisible = headerImage != null
            binding.prismSheetNavigationButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // With a header image, the navigation button aligns to the top. Without one, it is
                // centered vertically.
                verticalBias = if (headerImage != null) 0f else 0.5f
            }
            resetFooterDividerVisibility()
        }

    /**
     * Sets the navigation [Drawable] for the [BottomSheetLayout]. Defaults to hidden.
     */
    public var navigationIcon: Drawable?
        get() = binding.prismSheetNavigationButton.icon
        set(icon) {
            // A null icon only hides the button. The previous drawable stays set, so the getter
            // still returns it.
            icon?.let { binding.prismSheetNavigationButton.icon = it }
            binding.prismSheetNavigationButton.isVisible = icon != null
        }

    /**
     * Sets the navigation content description for the [BottomSheetLayout].
     * @see navigationIcon
     */
    public var navigationContentDescription: CharSequence?
        get() = binding.prismSheetNavigationButton.contentDescription
        set(contentDescription) {
            binding.prismSheetNavigationButton.contentDescription = contentDescription
        }

    /**
     * Sets the customized message of the [BottomSheetLayout], if [message] is `null`, then the
     * message [prismSheetMessage] view will be hidden.
     */
    public var message: CharSequence?
        get() = binding.prismSheetMessage.text
        set(message) {
            binding.prismSheetMessage.text = message
            // As with the title, only null hides the message, and an empty string keeps it
            // visible.
            binding.prismSheetMessage.isVisible = message != null
            resetFooterDividerVisibility()
        }

    /**
     * Determines whether to show the [BottomSheetLayout] loading state.
     * true to show the [BottomSheetLayout] loading state and false to hide it.
     */
    public var isLoading: Boolean
        get() = binding.prismSheetLoadingIndicator.isVisible
        set(isLoading) {
            binding.prismSheetLoadingIndicator.isVisible = isLoading
        }

    /**
     * Sets the maximum height of the content. Values `<= 0` leave the height unconstrained
     * (wrap_content behavior).
     */
    public var contentMaxHeight: Int
        get() = binding.nestedScrollView.layoutParams
            ?.let { it as? ConstraintLayout.LayoutParams }?.let { it.matchConstraintMaxHeight } ?: 0
        set(maxHeight) {
            applyContentMaxHeight(maxHeight)
        }

    /**
     * Sets a fixed height of the content. `0` falls back to the [contentMaxHeight] behavior.
     */
    public var contentFixedHeight: Int = 0
        set(value) {
            // The field must be assigned before applyFixedHeight runs, because that function
            // checks contentFixedHeight and not its argument.
            field = value
            applyFixedHeight(value)
        }

    /**
     * Adds the provided custom [View] to [binding.bottomsheetContentContainer]. If the [contentView] is `null`,
     * all views are removed and the [binding.bottomsheetContentContainer] will be hidden.
     */
    public var contentView: View?
        get() = binding.bottomsheetContentContainer.children.firstOrNull()
        set(view) {
            // A non-null view is added after any existing children, and the getter reports the
            // first child. Only null clears the container.
            view?.let { binding.bottomsheetContentContainer.addView(view) }
                ?: binding.bottomsheetContentContainer.removeAllViews()
            binding.bottomsheetContentContainer.isVisible = view != null
            resetFooterDividerVisibility()
        }

    /**
     * Adds the provided views to the [LinearLayout] [binding.bottomsheetCustomViewsContainer].
     * If [customViews] is `null` or empty, all views are removed and the container will be hidden.
     */
    public var customViews: List<View>?
        get() = binding.bottomsheetCustomViewsContainer.children.toList()
        set(views) {
            val viewContainer = binding.bottomsheetCustomViewsContainer

            // A non-empty list is added after any existing children. Only null or an empty list
            // clears the container and hides it.
            if (!views.isNullOrEmpty()) {
                views.forEach { viewContainer.addView(it) }
                viewContainer.isVisible = true
            } else {
                viewContainer.removeAllViews()
                viewContainer.isVisible = false
            }
            resetFooterDividerVisibility()
        }

    /**
     * Replaces the current footer view in [binding.prismSheetFooterContainer] with the provided view,
     * which is placed at index 0 ahead of the actions. The footer container is hidden when there is
     * neither a footer view nor any actions.
     */
    public var footerView: View?
        get() = binding.prismSheetFooterContainer.children.firstOrNull()
        set(footerView) {
            // The footer container's first child is removed only when it has more than one child,
            // so a single remaining child is never removed here. The new footer always goes in at
            // index 0.
            if (binding.prismSheetFooterContainer.childCount > 1) {
                binding.prismSheetFooterContainer.removeViewAt(0)
            }
            footerView?.let { binding.prismSheetFooterContainer.addView(it, 0) }
            // The container is hidden only when there is no footer view and no action buttons.
            // Either one alone keeps it shown.
            binding.prismSheetFooterContainer.isVisible = !(footerView == null && binding.prismSheetActionsContainer.childCount == 0)
            resetFooterDividerVisibility()
        }

    /**
     * Each action's index must match its button's child index in prismSheetActionsContainer.
     * updateAction and the default styles depend on this match.
     */
    private val actions = mutableListOf<Action>()

    public var sheetElevation: Float
        get() = binding.prismSheet.elevation
        set(value) {
            binding.prismSheet.elevation = value
            // Match the background and footer to the sheet's z.
            val background = binding.prismSheet.background as MaterialShapeDrawable
            background.z = binding.prismSheet.z
            binding.prismSheetFooterContainer.z = binding.prismSheet.z
            binding.prismSheetFooterDivider.z = binding.prismSheet.z
        }

    @JvmOverloads
    public constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.prismBottomSheetStyle, defStyleRes: Int = R.style.Widget_Prism_BottomSheet) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = LayoutBottomsheetBinding.inflate(LayoutInflater.from(context), this)
        // BottomSheetBehavior.from throws unless prismSheet has CoordinatorLayout params carrying
        // a BottomSheetBehavior.
        behavior = BottomSheetBehavior.from(binding.prismSheet)

        context.obtainStyledAttributes(attrs, R.styleable.BottomSheetLayout, defStyleAttr, defStyleRes)
            .apply {
                val backgroundColor = getColor(R.styleable.BottomSheetLayout_backgroundColor, Color.WHITE)
                val shapeModel = ShapeAppearanceModel
                    .builder(context, attrs, defStyleAttr, defStyleRes)
                    .build()
                binding.prismSheet.apply {
                    background = MaterialShapeDrawable(shapeModel).apply {
                        initializeElevationOverlay(context)
                        fillColor = ColorStateList.valueOf(backgroundColor)
                    }
                }
                // This must come after the background is set, because the sheetElevation setter
                // casts the background to MaterialShapeDrawable.
                sheetElevation = getDimension(R.styleable.BottomSheetLayout_android_elevation, 0f)

                val peekHeightValue = peekValue(R.styleable.BottomSheetLayout_peekHeight)
                // A peekHeight given as the PEEK_HEIGHT_AUTO constant is an integer, not a
                // dimension, so it is passed through as is. getDimensionPixelSize throws for a
                // non-dimension value. When the attribute is missing, the default is also
                // PEEK_HEIGHT_AUTO.
                behavior.peekHeight = if (peekHeightValue != null && peekHeightValue.data == BottomSheetBehavior.PEEK_HEIGHT_AUTO) {
                    peekHeightValue.data
                } else {
                    getDimensionPixelSize(R.styleable.BottomSheetLayout_peekHeight, BottomSheetBehavior.PEEK_HEIGHT_AUTO)
                }
                behavior.isHideable = getBoolean(R.styleable.BottomSheetLayout_hideable, false)
                // Without a state attribute, the sheet starts expanded.
                behavior.state = getInt(R.styleable.BottomSheetLayout_state, BottomSheetBehavior.STATE_EXPANDED)

                setShowHandle(true)
                headerImage = getDrawable(R.styleable.BottomSheetLayout_headerImage)
                title = getString(R.styleable.BottomSheetLayout_title)
                // Writing the current value back runs applyContentMaxHeight once during
                // construction. This sets up the scroll view and sheet layout params for the
                // initial mode.
                contentMaxHeight = this@BottomSheetLayout.contentMaxHeight
                collarText = getString(R.styleable.BottomSheetLayout_collarText)

                // A missing attribute yields 0. isValidResourceId decides whether a drawable is
                // loaded.
                val collarStartIconResId = getResourceId(R.styleable.BottomSheetLayout_collarStartIcon, 0)
                collarStartIcon = if (isValidResourceId(collarStartIconResId)) {
                    AppCompatResources.getDrawable(context, collarStartIconResId)
                } else {
                    null
                }

                // If a custom view for the collar has been defined, create the View and pass it to the collar.
                val collarCustomLayoutResId = getResourceId(R.styleable.BottomSheetLayout_collarCustomView, 0)
                collarCustomView = if (isValidResourceId(collarCustomLayoutResId)) {
                    // Inflating with a null root drops the layout_ attributes of the inflated
                    // root. setCustomCollarView keeps them by passing the collar as parent.
                    LayoutInflater.from(context).inflate(collarCustomLayoutResId, null)
                } else {
                    null
                }

                val titleTextAppearance = getResourceId(
                    R.styleable.BottomSheetLayout_titleTextAppearance,
                    TypedValue().also { context.theme.resolveAttribute(R.attr.usageTypeDisplayMedium, it, true) }.resourceId
                )
                TextViewCompat.setTextAppearance(binding.prismSheetTitle, titleTextAppearance)

                // Without an alignment attribute, the title and message align to the text start.
                applyTextAlignmentToTitleAndMessage(getInteger(R.styleable.BottomSheetLayout_android_textAlignment, View.TEXT_ALIGNMENT_TEXT_START))

                navigationIcon = getDrawable(R.styleable.BottomSheetLayout_navigationIcon)
                navigationContentDescription = getString(R.styleable.BottomSheetLayout_navigationContentDescription)
                message = getString(R.styleable.BottomSheetLayout_message)

                // The hasValue guard means the -1 fallback is never passed to the inflater.
                if (hasValue(R.styleable.BottomSheetLayout_contentLayout)) {
                    setContentView(getResourceId(R.styleable.BottomSheetLayout_contentLayout, -1))
                }
                if (hasValue(R.styleable.BottomSheetLayout_footerLayout)) {
                    setFooterView(getResourceId(R.styleable.BottomSheetLayout_footerLayout, -1))
                }

            }.recycle()

        // This runs after the attributes are read, so it installs the default listener. A later
        // setNavigationClickListener call replaces it.
        setDefaultNavigationButtonBehavior()
        initializeDividerListeners()

        // canScrollVertically depends on measured sizes, so the divider state is computed now only
        // if layout is complete. Otherwise it waits for the next layout. The listener removes
        // itself, so it runs once.
        if (binding.nestedScrollView.isLaidOut && !binding.nestedScrollView.isLayoutRequested) {
            resetFooterDividerVisibility()
        } else {
            binding.nestedScrollView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Ignore further layout changes.
                    binding.nestedScrollView.removeOnLayoutChangeListener(this)
                    resetFooterDividerVisibility()
                }
            })
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Worked example: a visible footer 120px tall and a sheet paddingBottom of 16 give the
        // scroll view 104px of bottom padding. A hidden footer, or padding larger than the footer,
        // gives 0, never a negative value.
        var initialContentPadding =
            binding.prismSheetFooterContainer.height.takeIf { binding.prismSheetFooterContainer.isVisible } ?: 0
        // Account for the bottom padding on all of the items contained in prismSheet.
        val sheetPadding = binding.prismSheet.paddingBottom
        initialContentPadding = (initialContentPadding - sheetPadding).coerceAtLeast(0)
        // Set the bottom padding to account for the [binding.prismSheetFooterContainer].
        binding.nestedScrollView.updatePadding(bottom = initialContentPadding)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The callback is added on attach and removed on detach, which keeps the two calls paired
        // across reattachment.
        behavior.addBottomSheetCallback(callback)

        // This gives the elevation overlay the absolute elevation of this view's ancestors, so the
        // overlay tint reflects the sheet's real height.
        MaterialShapeUtils.setParentAbsoluteElevation(this, (binding.prismSheet.background as MaterialShapeDrawable))
    }

    override fun onDetachedFromWindow() {
        behavior.removeBottomSheetCallback(callback)
        super.onDetachedFromWindow()
    }

    /**
     * super is not called. Only the title and message alignment change, and this view's own
     * textAlignment keeps its value.
     */
    override fun setTextAlignment(textAlignment: Int) {
        applyTextAlignmentToTitleAndMessage(textAlignment)
    }

    /**
     *  Sets the navigation [Drawable] [icon] for a button which is anchored to the top of the [BottomSheetLayout].
     *
     *  By default, if never set, the navigation button is invisible and clicking on the navigation [Button]
     *  will dismiss the [BottomSheetLayout].
     */
    @Deprecated(message = "Use setNavigationIconAttr instead.")
    public fun setNavigationIcon(@DrawableRes icon: Int) {
        navigationIcon = ContextCompat.getDrawable(context, icon)
    }

    /**
     * Same as [setNavigationIcon] but with a theme resource identifier.
     */
    @SuppressLint("ResourceType")
    public fun setNavigationIconAttr(@DrawableRes attrId: Int) {
        navigationIcon = context.getThemeDrawable(attrId)
    }

    /**
     * Set a content description for the navigation button.
     */
    public fun setNavigationContentDescription(@StringRes resId: Int) {
        navigationContentDescription = context.getString(resId)
    }

    /**
     * Sets a click listener on the navigation icon, replacing any previous listener,
     * including the default one that collapses or hides the sheet.
     * If [onClick] is null, the click listener is removed.
     */
    public fun setNavigationClickListener(onClick: ((View) -> Unit)?) {
        // A null listener clears the click listener, including the default collapse or hide
        // behavior.
        binding.prismSheetNavigationButton.setOnClickListener(
            onClick?.let { listener -> OnClickListener { view -> listener(view) } }
        )
    }

    /**
     * Sets the title to the [BottomSheetLayout]'s title view [prismSheetTitle] from a String resource id.
     */
    public fun setTitle(@StringRes titleId: Int) {
        title = resources.getString(titleId)
    }

    /**
     * Sets the message to the [BottomSheetLayout]'s message view [prismSheetMessage] from a String resource id.
     */
    public fun setMessage(@StringRes messageId: Int) {
        message = resources.getString(messageId)
    }

    /**
     * Sets the header image to the [BottomSheetLayout]'s header Image view [prismSheetHeaderImage] from a resource id.
     */
    public fun setHeaderImage(@DrawableRes resId: Int) {
        headerImage = ContextCompat.getDrawable(context, resId)
    }

    /**
     * Sets the content view for [BottomSheetLayout] from a resource id.
     *
     * The [layoutRes] is inflated and it's inflated view is then set as the [contentView]
     * of the [BottomSheetLayout] for easier inflation. The inflated view is held as a part of the layout.
     *
     */
    public fun setContentView(@LayoutRes layoutRes: Int) {
        // Passing the container as parent without attaching keeps the layout's layout_ attributes
        // on the inflated view.
        contentView = LayoutInflater.from(context).inflate(layoutRes, binding.bottomsheetContentContainer, false)
    }

    /**
     * Sets the footer view from a layout resource id.
     * The [layoutRes] is inflated and it's inflated view is then set as the [footerView] to [BottomSheetLayout].
     * The inflated view is held and positioned as a part of the layout.
     */
    public fun setFooterView(@LayoutRes layoutRes: Int) {
        footerView = LayoutInflater.from(context).inflate(layoutRes, binding.prismSheetFooterContainer, false)
    }

    /**
     * Sets a custom view for the [BottomSheetLayout]'s collar from a layout resource id.
     *
     * See [collarCustomView] for more details.
     */
    public fun setCustomCollarView(@LayoutRes layoutRes: Int) {
        collarCustomView = LayoutInflater.from(context).inflate(layoutRes, binding.prismSheetCollarView, false)
    }

    /**
     * Adds a button to the bottom button list [prismSheetActionsContainer] using the given parameters.
     * Allows the caller to set the startIcon and endIcon either from a
     * [Drawable] or `null`, the [text], [buttonStyle] if not using the defaults. These parameters
     * are used to create a [Action] to add to the [BottomSheetLayout].
     * Without a [buttonStyle], the first action uses the primary button style and later ones the
     * tertiary style. The caller also needs to provide the [onClickListener] for the button.
     */
    public fun addAction(
        text: CharSequence,
        startIcon: Drawable? = null,
        endIcon: Drawable? = null,
        buttonStyle: Int? = null,
        onClickListener: (View, BottomSheetLayout) -> Unit
    ) {
        val action = Action(
            text,
            startIcon,
            endIcon,
            buttonStyle,
            onClickListener
        )

        actions.add(action)
        // The new action's index decides its default style and top margin. Only index 0 gets the
        // primary style and no margin.
        addButtonToGroup(actions.lastIndex, action)
    }

    /**
     * Same as [addAction] but with the [Drawable]s replaced by `@DrawableRes`.
     * if [startIconId] and [endIconId] are null, then the [Button.startIcon] and [Button.endIcon]
     * are set to null. Any passed-in `@DrawableRes` is resolved to their [Drawable] equivalent.
     */
    public fun addAction(
        @StringRes textId: Int,
        @DrawableRes startIconId: Int? = null,
        @DrawableRes endIconId: Int? = null,
        buttonStyle: Int? = null,
        onClickListener: (View, BottomSheetLayout) -> Unit
    ) {
        val startIcon = if (startIconId != null) ContextCompat.getDrawable(context, startIconId) else null
        val endIcon = if (endIconId != null) ContextCompat.getDrawable(context, endIconId) else null
        val text = context.getString(textId)
        addAction(text, startIcon, endIcon, buttonStyle, onClickListener)
    }

    /**
     * Applies [updateAction] to the [Action] at the given [position] and updates the matching
     * [Button] within [binding.prismSheetActionsContainer] with the result.
     */
    public fun updateAction(position: Int, updateAction: (Action) -> Action) {
        // actions[position] throws IndexOutOfBoundsException for a position outside the list. The
        // returned Action is only applied to the button.
        val action = updateAction(actions[position])
        actions[position] = action

        (binding.prismSheetActionsContainer.getChildAt(position) as? Button)
            ?.apply {
                setTitleText(action.text)
                startIcon = action.startIcon
                endIcon = action.endIcon
                setOnClickListener { action.action?.invoke(this, this@BottomSheetLayout) }
            }
    }

    /**
     * Removes all [Action]s and clears that out of the [actions].
     * Also removes all views from [binding.prismSheetActionsContainer] and hides it.
     */
    public fun clearActions() {
        actions.clear()
        binding.prismSheetActionsContainer.removeAllViews()
        binding.prismSheetActionsContainer.isVisible = false
    }

    /*
     Sets [contentFixedHeight] to the height of the root view, waiting for the next layout
     if the root view is not laid out yet or a layout has been requested.
     */
    internal fun fillMaxHeight() {
        // This works the same way as the divider check in the constructor. It uses the root's
        // height now if it is laid out, or waits for one layout pass.
        if (binding.root.isLaidOut && !binding.root.isLayoutRequested) {
            contentFixedHeight = binding.root.height
        } else {
            binding.root.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    binding.root.removeOnLayoutChangeListener(this)
                    contentFixedHeight = binding.root.height
                }
            })
        }
    }

    private fun addButtonToGroup(buttonIndex: Int, action: Action) {
        // An explicit buttonStyle always takes precedence over the index-based default.
        val style = action.buttonStyle ?: getButtonStyleForIndex(buttonIndex)
        val button = Button(
            context,
            null,
            0,
            style
        ).apply {
            layoutParams = MarginLayoutParams(
                MarginLayoutParams.MATCH_PARENT,
                MarginLayoutParams.WRAP_CONTENT
            ).apply {
                // Every button after the first is separated from the one above by the XSmall
                // space.
                topMargin = if (buttonIndex != 0) {
                    context.getThemeDimen(R.attr.usageSpaceXSmall)
                } else {
                    0
                }
            }
            setTitleText(action.text)
            startIcon = action.startIcon
            endIcon = action.endIcon
            setOnClickListener { action.action?.invoke(this, this@BottomSheetLayout) }
        }
        binding.prismSheetActionsContainer.addView(button)
        binding.prismSheetActionsContainer.isVisible = true
        // Adding any action shows the footer container, even when no footer view is set.
        binding.prismSheetFooterContainer.isVisible = true
    }

    private fun getButtonStyleForIndex(index: Int): Int {
        return if (index == 0) {
            R.style.Widget_Prism_Button
        } else {
            R.style.Widget_Prism_Button_Tertiary
        }
    }

    private fun initializeDividerListeners() {
        // The header divider is activated once the content can scroll back up, that is, when it is
        // not at the top.
        binding.nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, _, _, _, _ ->
            binding.prismSheetHeaderDivider.isActivated = view.canScrollVertically(-1)
        })
    }

    private fun applyTextAlignmentToTitleAndMessage(alignment: Int) {
        binding.prismSheetTitle.textAlignment = alignment
        binding.prismSheetMessage.textAlignment = alignment
    }

    private fun setDefaultNavigationButtonBehavior() {
        setNavigationClickListener {
            // A hideable sheet is hidden. Otherwise it collapses to its peek height.
            behavior.state = if (behavior.isHideable) {
                BottomSheetBehavior.STATE_HIDDEN
            } else {
                BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    private fun resetFooterDividerVisibility() {
        // The footer divider is activated only while more content lies below and the footer is
        // showing.
        binding.prismSheetFooterDivider.isActivated =
            binding.nestedScrollView.canScrollVertically(1) && binding.prismSheetFooterContainer.isVisible
    }

    private fun applyContentMaxHeight(maxHeight: Int) {
        // Zero or below leaves the content at wrap_content and reattaches the bottom sheet
        // behavior. A max height of 0 means no limit in ConstraintLayout.
        if (maxHeight <= 0) {
            // Without a max height the content wraps and the sheet is driven by the bottom sheet
            // behavior with no gravity.
            binding.nestedScrollView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                constrainedHeight = false
                matchConstraintMaxHeight = maxHeight
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            binding.prismSheet.updateLayoutParams<CoordinatorLayout.LayoutParams> {
                gravity = Gravity.NO_GRAVITY
                this.behavior = this@BottomSheetLayout.behavior
            }
        } else {
            // Example: maxHeight 600 makes the scroll view match its constraints, capped at 600px.
            // The sheet is then pinned with bottom gravity and has no behavior, so dragging and
            // state changes do not move it.
            binding.nestedScrollView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                constrainedHeight = true
                height = 0
                matchConstraintMaxHeight = maxHeight
            }
            binding.prismSheet.updateLayoutParams<CoordinatorLayout.LayoutParams> {
                this.behavior = null
                gravity = Gravity.BOTTOM
            }
        }
    }

    private fun applyFixedHeight(fixedHeight: Int) {
        // This reads the field, which the setter has already assigned. A value of 0 re-applies the
        // max-height mode. Any other value goes straight into height, so -1 and -2 act as the
        // MATCH_PARENT and WRAP_CONTENT constants.
        if (contentFixedHeight == 0) {
            applyContentMaxHeight(contentMaxHeight)
        } else {
            binding.prismSheetContentParentContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                minimumHeight = fixedHeight
                height = fixedHeight
            }
        }
    }

    /**
     * Sets header [TagView] with various attributes, including icons.
     */
    public fun setHeaderTagView(
        tagDataAsResource: TagDataAsResource
    ) {
        // A theme attribute takes precedence over a drawable resource id. When both are null, the
        // icon is null.
        val startIcon = tagDataAsResource.startIconAttr
            ?.let { context.getThemeDrawable(it) }
            ?: tagDataAsResource.startIconResId?.let { ContextCompat.getDrawable(context, it) }

        val endIcon = tagDataAsResource.endIconAttr
            ?.let { context.getThemeDrawable(it) }
            ?: tagDataAsResource.endIconResId?.let { ContextCompat.getDrawable(context, it) }

        val tagData = TagData(
            label = context.getString(tagDataAsResource.labelResId),
            startIcon = startIcon,
            endIcon = endIcon,
            type = tagDataAsResource.type
        )

        setHeaderTagView(tagData)
    }

    /**
     * Sets header [TagView] with various attributes, including icons.
     * The [TagView] is hidden when the label is blank.
     */
    public fun setHeaderTagView(
        tagData: TagData
    ) {
        binding.headerTagView.text = tagData.label
        // A blank label is still assigned to the tag; it is only hidden.
        binding.headerTagView.isVisible = tagData.label.isNotBlank()
        binding.headerTagView.startIcon = tagData.startIcon
        binding.headerTagView.endIcon = tagData.endIcon
        // A null type leaves the tag's current type unchanged.
        tagData.type?.let { binding.headerTagView.type = it }
    }

    /**
     * Shows the extra space view.
     */
    public fun showExtraSpace() {
        binding.extraSpace.isVisible = true
    }

    /**
     * Hides the extra space view.
     */
    public fun removeExtraSpace() {
        binding.extraSpace.isVisible = false
    }

    /**
     * Set and adjust the margins for prismSheetHeaderDivider. Used to position it properly.
     */
    public fun setPrismSheetHeaderDividerMargin(
        start: Int = (binding.prismSheetHeaderDivider.layoutParams as? MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0,
        top: Int = (binding.prismSheetHeaderDivider.layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
        end: Int = (binding.prismSheetHeaderDivider.layoutParams as? MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0,
        bottom: Int = (binding.prismSheetHeaderDivider.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
    ) {
        binding.prismSheetHeaderDivider.updateLayoutParams<MarginLayoutParams> {
            setMargins(start, top, end, bottom)
        }
    }

    /**
     * An Action with a null action leaves its button's click doing nothing. updateAction callers
     * typically return a copy with changed fields.
     */
    public data class Action(
        val text: CharSequence,
        val startIcon: Drawable? = null,
        val endIcon: Drawable? = null,
        val buttonStyle: Int? = null,
        val action: ((View, BottomSheetLayout) -> Unit)? = null
    )
}
