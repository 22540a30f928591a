/*
 * Shows a popup bubble with an optional icon, title, body and close button next to an anchor view,
 * with a pointer aimed at the anchor. A Builder gathers the settings, and the private constructor
 * inflates the layout, wraps it in a PopupWindow, copies the settings into fields and styles the
 * views. show() waits until the anchor is laid out. showInternal then measures the content, picks
 * the side and pointer placement through positionTooltipAndPointer, rewires the pointer's
 * ConstraintSet and calls showAsDropDown with offsets relative to the anchor. The anchor is held
 * only through a WeakReference, and each dismissal goes through PopupWindow.dismiss, whose
 * listener cancels the auto-dismiss, unhooks the anchor detach listener and runs the caller's
 * callback.
 */
package com.brarilio.android.dls.tooltip

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import com.brarilio.android.dls.R
import com.brarilio.android.dls.databinding.ViewPrismToolTipBinding
import com.brarilio.android.dls.foundation.connectBottomToTop
import com.brarilio.android.dls.foundation.connectEndToStart
import com.brarilio.android.dls.foundation.connectStartToEnd
import com.brarilio.android.dls.foundation.connectToParent
import com.brarilio.android.dls.foundation.connectTopToBottom
import com.brarilio.android.dls.foundation.isVisibleOnScreen
import com.brarilio.android.dls.theme.getColorStateListOrThrowCompat
import com.brarilio.android.dls.theme.getThemeDimen
import com.brarilio.android.dls.theme.getThemeDrawable
import com.brarilio.android.dls.theme.resolveThemeReferenceResId
import com.fullstory.FS
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import java.lang.ref.WeakReference

/**
 * A generic helper class used to display tooltip next to the anchor view.
 * Tooltip is a widget that can be used to display some information about other widget's purpose when a user hovers the cursor over it.
 * Tooltip displays above, below or on sides of the anchor view.
 */
class Tooltip {

    /**
     * Created once in the constructor and reused for every show(); positionTooltipAndPointer
     * rewrites its width, height and animation style before each display.
     */
    private val popupWindow: PopupWindow
    private val binding: ViewPrismToolTipBinding
    /**
     * Pixel gap, read from the pointer_margin dimension, between the content edge and the pointer.
     * Both locate methods and updatePointerConstraints add it, so the pointer's computed position
     * and its laid-out position agree.
     */
    private val pointerMargin: Int
    /**
     * Weak, so a shown or pending tooltip does not keep the anchor alive. Each use checks for null
     * and backs out with an empty result once the anchor has been collected.
     */
    private val anchorReference: WeakReference<View>
    /**
     * Mutable because positionTooltipAndPointer may replace it with its opposite when the chosen
     * side lacks room. The flipped value stays for later show() calls.
     */
    private var position: TooltipPosition = DEFAULT_TOOLTIP_POSITION
    private var offsetX = DEFAULT_OFFSET_X
    private var offsetY = DEFAULT_OFFSET_Y
    /**
     * Null keeps the layout's own content margins; otherwise applyContentMargin writes this value
     * before each layout pass.
     */
    private var overrideEdgeMargin: Int? = null
    /**
     * Milliseconds. A value of zero or below, including the default -1, disables the auto-dismiss.
     */
    private var autoDismissDuration = DEFAULT_AUTO_DISMISS_DURATION
    /**
     * Calls PopupWindow.dismiss directly; the popup's dismiss listener still removes this runnable
     * and the detach listener afterwards.
     */
    private val dismissRunnable = Runnable { popupWindow.dismiss() }
    /**
     * Registered on the anchor in showInternal and removed in the popup's dismiss listener, so it
     * reacts only to a detach that happens while the tooltip is displayed.
     */
    private val anchorDetachListener: View.OnAttachStateChangeListener

    val isShowing: Boolean
        get() {
            return popupWindow.isShowing
        }

    /**
     * Does nothing when hidden. It cancels the pending auto-dismiss first so the timer cannot fire
     * against a later show(), then lets the dismiss listener finish the cleanup.
     */
    fun dismiss() {
        if (popupWindow.isShowing) {
            binding.root.removeCallbacks(dismissRunnable)
            popupWindow.dismiss()
        }
    }

    /**
     * Hides any current display, then defers the real work to the anchor's message queue. Does
     * nothing if the anchor has been garbage-collected.
     */
    fun show() {
        // If the popupWindow is showing, dismiss it first
        if (popupWindow.isShowing) popupWindow.dismiss()

        val anchorView = anchorReference.get() ?: return

        // Posting moves the laid-out check to a later UI-thread message instead of running it at
        // the moment show() is called.
        anchorView.post {
            FS.log_d(TAG, "Is the anchor view laid out? ${anchorView.isLaidOut}")
            if (anchorView.isLaidOut) {
                showInternal(anchorView)
            } else {
                // We only add an OnPreDrawListener if the anchor has not been laid out.
                // Since we don't know when the anchor will be laid out we have to wait
                // using a pre-draw listener
                OneShotPreDrawListener.add(anchorView) {
                    // Runs once, just before the anchor's next draw, when its size and screen
                    // position are known; OneShotPreDrawListener then removes itself.
                    showInternal(anchorView)
                }
            }
        }
    }

    /**
     * Order matters here. Margins must be set before measuring, and the popup's size and animation
     * must be set before showAsDropDown. The detach listener and the auto-dismiss are armed only
     * once the popup is actually showing.
     */
    private fun showInternal(anchorView: View) {
        // When this returns false, nothing is measured, shown or armed, and the tooltip stays
        // hidden.
        if (!anchorView.isVisibleOnScreen()) {
            FS.log_i(TAG, "Anchor view is not visible on screen. Avoid showing the Tooltip.")
            return
        }

        // Apply the custom edge margin
        overrideEdgeMargin?.let(::applyContentMargin)

        // Also sets popupWindow.width, height and animationStyle as a side effect. The returned
        // rect holds offsets relative to the anchor, not screen coordinates.
        val location = positionTooltipAndPointer()

        // positionTooltipAndPointer returns a rect with zero width or height if something went wrong
        // when measuring/positioning. Don't show the tooltip's popup view in that case.
        if (location.width() == 0 || location.height() == 0) {
            FS.log_i(
                TAG,
                "Popup size is [${location.width()}, ${location.height()}], " +
                    "nothing to show."
            )
            return
        }

        // With a gravity that has no horizontal bits, showAsDropDown aligns to the anchor's left
        // edge and measures xoff and yoff from its bottom-left corner. That is why the locate
        // methods subtract anchor.left and anchor.bottom or height from screen positions.
        popupWindow.showAsDropDown(anchorView, location.left, location.top, Gravity.BOTTOM)
        // Added on every successful show and removed by the dismiss listener, which keeps one
        // registration per display.
        anchorView.addOnAttachStateChangeListener(anchorDetachListener)

        // Example: calling setAutoDismiss() with its default posts a 3000 ms timer on the root
        // view; the builder default of -1 skips this step.
        if (autoDismissDuration > 0) {
            binding.root.postDelayed(dismissRunnable, autoDismissDuration)
        }
    }

    /**
     * Called once from the constructor. It applies the style first, then the content and
     * visibility of each part, and finally the click behaviour.
     */
    private fun configTooltipView(builder: Builder) {
        val context = builder.context
        // An explicit setStyle() wins; otherwise the theme's prismTooltipStyle attribute supplies
        // the style resource.
        val style = builder.tooltipStyle ?: context.resolveThemeReferenceResId(R.attr.prismTooltipStyle)
        configureTooltipWithStyledAttributes(context, style)

        binding.startIcon.apply {
            setImageDrawable(builder.iconDrawable)
            // Parts with no content are GONE, so they take no space in the layout and do not widen
            // the measured popup.
            visibility = if (builder.iconDrawable != null) View.VISIBLE else View.GONE
        }
        binding.title.apply {
            text = builder.titleText
            // Blank text counts as absent, so a title made only of spaces hides the view even
            // though text was set.
            visibility = if (builder.titleText.isNullOrBlank().not()) View.VISIBLE else View.GONE
        }
        binding.body.apply {
            text = builder.bodyText
            visibility = if (builder.bodyText.isNullOrBlank().not()) View.VISIBLE else View.GONE
        }
        binding.closeButton.apply {
            visibility = if (builder.showDismissButton) View.VISIBLE else View.GONE
            contentDescription = context.getString(R.string.tooltip_close_button_content_description)
            setOnClickListener {
                FS.log_d(TAG, "Anchor: ${anchorReference.get()}")
                dismiss()
            }
        }

        // Moves the trailing guideline in from the end to reserve room for the close button;
        // without the button the guideline sits flush at the end (0 px).
        val trailingGuidelineOffset = if (builder.showDismissButton) {
            context.resources.getDimensionPixelSize(R.dimen.tooltip_end_guideline)
        } else {
            0
        }
        binding.trailingGuideline.setGuidelineEnd(trailingGuidelineOffset)

        // With dismissWhenClicked, the whole tooltip dismisses before the caller's onClick runs,
        // so the callback sees isShowing as false. Without it, a root listener is attached only
        // when onClick is set.
        if (builder.dismissWhenClicked) {
            binding.root.setOnClickListener {
                dismiss()
                builder.onClick?.invoke(this@Tooltip)
            }
        } else {
            builder.onClick?.let { onClick ->
                binding.root.setOnClickListener { onClick(this@Tooltip) }
            }
        }
    }

    /**
     * Reads all style attributes first, then applies them, and recycles the TypedArray at the end.
     * getResourceIdOrThrow throws when the style leaves one of those three attributes undefined.
     */
    private fun configureTooltipWithStyledAttributes(context: Context, style: Int) {
        val attributes = context.obtainStyledAttributes(style, R.styleable.Tooltip)

        val backgroundTint =
            attributes.getColorStateListOrThrowCompat(R.styleable.Tooltip_backgroundTint, context.theme)
        val textColor =
            attributes.getColorStateListOrThrowCompat(R.styleable.Tooltip_android_textColor, context.theme)

        val titleTextAppearance = attributes.getResourceIdOrThrow(R.styleable.Tooltip_titleTextAppearance)
        val bodyTextAppearance = attributes.getResourceIdOrThrow(R.styleable.Tooltip_bodyTextAppearance)
        val shapeAppearance = attributes.getResourceIdOrThrow(R.styleable.Tooltip_shapeAppearance)

        // Must run before recycle(), because it reads contentPadding from this same TypedArray.
        attributes.adjustContentPadding(context)

        TextViewCompat.setTextAppearance(binding.title, titleTextAppearance)
        binding.title.setTextColor(textColor)
        TextViewCompat.setTextAppearance(binding.body, bodyTextAppearance)
        binding.body.setTextColor(textColor)

        // The single text colour also tints the icon and the close button, so all foreground
        // elements match.
        ImageViewCompat.setImageTintList(binding.startIcon, textColor)
        binding.closeButton.setForegroundColor(textColor)

        // A zero id falls back to the bundled background drawable. Any other id becomes a
        // MaterialShapeDrawable whose shape comes from that shape-appearance style.
        val contentDrawable = if (shapeAppearance == 0) {
            // TODO: Can we avoid having to create a custom drawable?
            AppCompatResources.getDrawable(context, R.drawable.tooltip_content_background)
        } else {
            MaterialShapeDrawable(
                ShapeAppearanceModel.builder(
                    context,
                    shapeAppearance,
                    0
                )
                    .build()
            )
        }
        binding.content.background = contentDrawable
        // The same tint list is used here and on the pointer, so the bubble body and its pointer
        // share one colour.
        binding.content.backgroundTintList = backgroundTint

        binding.pointer.supportImageTintList = backgroundTint

        attributes.recycle()
    }

    /**
     * getDimension returns a float in pixels, and toInt() truncates, so 8.75 becomes 8. The
     * theme's usageSpaceXSmall is the fallback when the style lacks contentPadding.
     */
    private fun TypedArray.adjustContentPadding(context: Context) {
        val dimen = getDimension(
            R.styleable.Tooltip_contentPadding,
            context.getThemeDimen(R.attr.usageSpaceXSmall)
        ).toInt()

        adjustSpacingForTooltipSize(dimen)
    }

    /**
     * One value sets all four inner paddings of the content, plus the gap after the icon and the
     * gap before the close button.
     */
    private fun adjustSpacingForTooltipSize(contentPadding: Int) {
        binding.content.setPadding(contentPadding, contentPadding, contentPadding, contentPadding)
        (binding.startIcon.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = contentPadding
        (binding.closeButton.layoutParams as ViewGroup.MarginLayoutParams).marginStart = contentPadding
    }

    /**
     * Measure the size of the tooltip, layout it appropriately (relative to the anchor view) and
     * return a [Rect] corresponding to its final location.
     * @param isPositionAdjustable Whether it's necessary to adjust the tooltip position if there's not enough space
     * (i.e. width/height of the tooltip is greater than that of the parent).
     */
    private fun positionTooltipAndPointer(
        isPositionAdjustable: Boolean = true
    ): Rect {
        // An empty Rect has zero width and height, which showInternal treats as nothing to show.
        if (anchorReference.get() == null) {
            FS.log_i(TAG, "No reference to anchor view.")
            return Rect()
        }

        // Screen coordinates of the anchor. windowSize comes from the configuration's dp size
        // converted to pixels, so both sides of each comparison are in pixels.
        val anchorPosition = getAnchorLocation()
        val windowSize = getWindowSize()
        val tooltipPointerSize = measureTooltipPointer()
        // Derived from the current position, so the recursive call after a flip recomputes it
        // under the new position.
        val pointerGravity = getPointerGravity(anchorPosition, windowSize)

        val popupLocation = when {
            position.isHorizontal -> locateHorizontalTooltip(
                anchorPosition,
                windowSize,
                tooltipPointerSize,
                pointerGravity
            )
            position.isVertical -> locateVerticalTooltip(
                anchorPosition,
                windowSize,
                tooltipPointerSize,
                pointerGravity
            )
            else -> throw IllegalArgumentException("Unknown Tooltip position: $position")
        }

        // Check if tooltip is positioned correctly before measurement,
        // if not, opposite position will be applied
        if (isPositionAdjustable) {
            // A vertical position flips when the popup is taller than the space on its side and
            // still fits on the other side; space + 1 <= height means height > space. Example for
            // Top: anchor top 200, bottom 260, window 1800, popup 300 tall gives 201 <= 300 and
            // 300 <= 1540, so it flips to the opposite position and runs once more.
            when (position) {
                TooltipPosition.Top -> {
                    val availableSpaceAboveAnchor = anchorPosition.top
                    val spaceBelowAnchor = windowSize.y - anchorPosition.bottom
                    if (availableSpaceAboveAnchor + 1 <= popupLocation.height() &&
                        popupLocation.height() <= spaceBelowAnchor
                    ) {
                        position = position.opposite()
                        // Passing false prevents a second flip, so the recursion goes at most one
                        // level deep even when the opposite side also lacks room.
                        return positionTooltipAndPointer(false)
                    }
                }
                TooltipPosition.Bottom -> {
                    val availableSpaceBelowAnchor = windowSize.y - anchorPosition.bottom
                    val spaceAboveAnchor = anchorPosition.top
                    if (availableSpaceBelowAnchor + 1 <= popupLocation.height() &&
                        popupLocation.height() <= spaceAboveAnchor
                    ) {
                        position = position.opposite()
                        return positionTooltipAndPointer(false)
                    }
                }
                // Side positions flip only when the popup is taller than the whole window height.
                TooltipPosition.Start, TooltipPosition.End -> {
                    if (popupLocation.height() > windowSize.y) {
                        position = position.opposite()
                        return positionTooltipAndPointer(false)
                    }
                }
            }
        }

        // Runs only for the layout that is kept, because every flip returns early; the pointer
        // constraints and the popup sizing therefore use the settled position.
        updatePointerConstraints(position, pointerGravity)

        // Sets the popup to the size measured by the locate call, so the window matches the
        // content that was laid out.
        popupWindow.width = popupLocation.width()
        popupWindow.height = popupLocation.height()
        popupWindow.animationStyle = getPopupAnimationStyle(position, pointerGravity)

        return popupLocation
    }

    /**
     * Handles Top and Bottom. It places the pointer on the anchor's horizontal centre plus
     * offsetX, measures the content within the room on that side, and returns offsets from the
     * anchor's bottom-left corner.
     */
    private fun locateVerticalTooltip(
        anchorPosition: Rect,
        windowSize: Point,
        pointerSize: Point,
        pointerGravity: PointerGravity
    ): Rect {
        // Content margins widen the root beyond the bubble, so they enter the pointer alignment
        // maths. Layout params that are not margin params count as 0.
        val marginStart = (binding.content.layoutParams as? ViewGroup.MarginLayoutParams)
            ?.run(MarginLayoutParamsCompat::getMarginStart) ?: 0
        val marginEnd = (binding.content.layoutParams as? ViewGroup.MarginLayoutParams)
            ?.run(MarginLayoutParamsCompat::getMarginEnd) ?: 0

        val contentRect: Point
        val adjustedAbsoluteX: Int
        when (pointerGravity) {
            PointerGravity.Start -> {
                // Example: anchor centerX 200, pointer width 24, pointerMargin 16, marginStart 8
                // and offsetX 0 give x = 200 - 12 - 16 - 8 = 164. updatePointerConstraints puts
                // the pointer 16 + 8 from the root's start, so its centre is at 164 + 24 + 12 =
                // 200.
                adjustedAbsoluteX = offsetX + anchorPosition.centerX() - pointerSize.x / 2 - pointerMargin - marginStart
                // The popup extends right from x, so only windowSize.x - x pixels are available.
                contentRect = measurePopupHorizontal(windowSize.x - adjustedAbsoluteX)
            }
            PointerGravity.Center -> {
                // Measured against the full width first, because the centred x depends on the
                // measured width.
                contentRect = measurePopupHorizontal(windowSize.x)
                // Example: a popup 300 wide and an anchor 100 wide give 100, so x = anchor.left -
                // 100 and the popup's centre lands on the anchor's centre.
                val anchorXCenter = (binding.root.measuredWidth - anchorPosition.width()) / 2
                adjustedAbsoluteX = offsetX + anchorPosition.left - anchorXCenter
            }
            PointerGravity.End -> {
                // Mirror of the Start case. The right edge is placed so the pointer, pinned
                // endMargin from the root's end, centres on the anchor, and the width is measured
                // within the room to the left of that edge.
                val adjustedAbsoluteRight =
                    offsetX + anchorPosition.centerX() + pointerSize.x / 2 + pointerMargin + marginEnd
                contentRect = measurePopupHorizontal(adjustedAbsoluteRight)
                adjustedAbsoluteX = adjustedAbsoluteRight - contentRect.x
            }
        }

        FS.log_d(TAG, "Content size: ${contentRect.x}, ${contentRect.y}")

        val relativeX = adjustedAbsoluteX - anchorPosition.left
        // Because the y offset starts at the anchor's bottom, Top lifts the popup by the anchor's
        // height plus its own height. Bottom uses 0 and starts right at the anchor's bottom edge.
        val relativeY = if (position == TooltipPosition.Top) -anchorPosition.height() - contentRect.y else 0

        return Rect(relativeX, relativeY, relativeX + contentRect.x, relativeY + contentRect.y)
    }

    /**
     * Handles Start and End. The popup goes left or right of the anchor with its width limited to
     * the room on that side, and its top is chosen so the pointer lines up with the anchor's
     * centre plus offsetY; offsetX is not used here.
     */
    private fun locateHorizontalTooltip(
        anchorPosition: Rect,
        windowSize: Point,
        pointerSize: Point,
        pointerGravity: PointerGravity
    ): Rect {
        val contentRect: Point
        val adjustedAbsoluteX: Int
        if (position == TooltipPosition.Start) {
            // On the Start side the room is everything left of the anchor, and the popup's right
            // edge touches the anchor's left edge.
            contentRect = measurePopupHorizontal(anchorPosition.left)
            adjustedAbsoluteX = anchorPosition.left - contentRect.x
        } else {
            adjustedAbsoluteX = anchorPosition.right
            contentRect = measurePopupHorizontal(windowSize.x - adjustedAbsoluteX)
        }

        FS.log_d(TAG, "Content size: ${contentRect.x}, ${contentRect.y}")

        val adjustedAbsoluteY: Int
        when (pointerGravity) {
            PointerGravity.Start -> {
                // Same alignment as the vertical Start case, along y: the top edge sits half a
                // pointer, pointerMargin and the content's top margin above the anchor's centre.
                adjustedAbsoluteY =
                    offsetY + anchorPosition.centerY() - pointerSize.y / 2 - pointerMargin - ((binding.content.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            }
            PointerGravity.Center -> {
                // Example: anchor spanning 1000 to 1100 and a popup 300 tall give -(300 + 100) / 2
                // = -200, so y = 1100 - 200 = 900. The popup spans 900 to 1200, and its centre at
                // 1050 matches the anchor's.
                val anchorYCenter = -(binding.root.measuredHeight + anchorPosition.height()) / 2
                adjustedAbsoluteY = offsetY + anchorPosition.bottom + anchorYCenter
            }
            PointerGravity.End -> {
                // The popup's bottom goes below the anchor's centre by half a pointer,
                // pointerMargin and the bottom margin; subtracting the height then gives the top.
                adjustedAbsoluteY =
                    offsetY + anchorPosition.centerY() + pointerSize.y / 2 + pointerMargin + (
                        (binding.content.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                        ) - contentRect.y
            }
        }

        val relativeX = adjustedAbsoluteX - anchorPosition.left
        // Converting to anchor-relative offsets gives a popup beside the anchor a negative y,
        // measured up from the anchor's bottom.
        val relativeY = adjustedAbsoluteY - anchorPosition.bottom

        return Rect(relativeX, relativeY, relativeX + contentRect.x, relativeY + contentRect.y)
    }

    /**
     * Top and Bottom get the margin on both sides; Start sets only the start margin, and End only
     * the end margin. It runs before positionTooltipAndPointer and uses the position as it stands
     * at that moment.
     */
    private fun applyContentMargin(margin: Int) {
        val contentLayoutParams = binding.content.layoutParams as ViewGroup.MarginLayoutParams

        when {
            position.isVertical -> {
                contentLayoutParams.apply {
                    marginStart = margin
                    marginEnd = margin
                }
            }
            position == TooltipPosition.Start -> {
                contentLayoutParams.marginStart = margin
            }
            position == TooltipPosition.End -> {
                contentLayoutParams.marginEnd = margin
            }
        }

        // Reassigning the layout params requests a new layout, so the following measure sees the
        // new margins.
        binding.content.layoutParams = contentLayoutParams
    }

    /**
     * Get the appropriate animation style based on the tooltip position and pointer gravity.
     */
    private fun getPopupAnimationStyle(
        tooltipPosition: TooltipPosition,
        pointerGravity: PointerGravity
    ): Int {
        // For Top and Bottom, the style is chosen by pointer gravity. Start and End each map to a
        // single style regardless of gravity.
        return when (tooltipPosition) {
            TooltipPosition.Top -> {
                when (pointerGravity) {
                    PointerGravity.Start -> R.style.Animation_Prism_Tooltip_UpFromLeft
                    PointerGravity.Center -> R.style.Animation_Prism_Tooltip_UpFromCenter
                    PointerGravity.End -> R.style.Animation_Prism_Tooltip_UpFromRight
                }
            }

            TooltipPosition.Bottom -> {
                when (pointerGravity) {
                    PointerGravity.Start -> R.style.Animation_Prism_Tooltip_DownFromLeft
                    PointerGravity.Center -> R.style.Animation_Prism_Tooltip_DownFromCenter
                    PointerGravity.End -> R.style.Animation_Prism_Tooltip_DownFromRight
                }
            }

            TooltipPosition.Start -> R.style.Animation_Prism_Tooltip_InFromRight
            TooltipPosition.End -> R.style.Animation_Prism_Tooltip_InFromLeft
        }
    }

    /**
     * The overall constraints should be:
     * 1. Pointer should be placed horizontally ([TooltipPosition.Top] and [TooltipPosition.Bottom]) or
     * vertically ([TooltipPosition.Start] and [TooltipPosition.End]) along the content according to the pointer gravity
     * 2. There should be an offset between the pointer and content based on [pointerMargin]
     */
    @Suppress("ComplexMethod")
    private fun updatePointerConstraints(
        tooltipPosition: TooltipPosition,
        pointerGravity: PointerGravity
    ) {
        val pointerViewId = binding.pointer.id

        // Cloning the root's current constraints keeps every other view's constraints, and only
        // the pointer's edges are rewritten. The clone also carries changes from earlier shows, so
        // each branch clears the edge it does not use.
        val constraints = ConstraintSet().apply {
            clone(binding.root)
        }

        when (tooltipPosition) {
            // Bottom puts the tooltip under the anchor, so the pointer sits above the content,
            // with its bottom linked to the content's top.
            TooltipPosition.Bottom -> {
                constraints.clear(pointerViewId, ConstraintSet.TOP)
                constraints.connectBottomToTop(pointerViewId, binding.content.id)
            }

            TooltipPosition.Top -> {
                constraints.clear(pointerViewId, ConstraintSet.BOTTOM)
                constraints.connectTopToBottom(pointerViewId, binding.content.id)
            }

            TooltipPosition.End -> {
                constraints.clear(pointerViewId, ConstraintSet.START)
                constraints.connectEndToStart(pointerViewId, binding.content.id)
            }

            TooltipPosition.Start -> {
                constraints.clear(pointerViewId, ConstraintSet.END)
                constraints.connectStartToEnd(pointerViewId, binding.content.id)
            }
        }

        val startMargin: Int
        val endMargin: Int
        val centerSide1: Int
        val centerSide2: Int

        // Along the axis the pointer slides on, each margin adds pointerMargin to the content's
        // margin on that side. These are the same sums the locate methods subtract, so the pointer
        // and the anchor line up.
        if (tooltipPosition.isVertical) {
            startMargin = pointerMargin + ((binding.content.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.run(MarginLayoutParamsCompat::getMarginStart) ?: 0)
            endMargin = pointerMargin + ((binding.content.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.run(MarginLayoutParamsCompat::getMarginEnd) ?: 0)
            centerSide1 = ConstraintSet.END
            centerSide2 = ConstraintSet.START
        } else if (tooltipPosition.isHorizontal) {
            startMargin = pointerMargin + ((binding.content.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            endMargin = pointerMargin + ((binding.content.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            centerSide1 = ConstraintSet.BOTTOM
            centerSide2 = ConstraintSet.TOP
        } else {
            throw IllegalArgumentException("Unknown Tooltip position: $tooltipPosition")
        }

        // centerSide2 is the start or top edge and centerSide1 the end or bottom edge. Start pins
        // the pointer to the first edge with startMargin and clears the other, Center links both
        // edges with no margin to centre it, and End mirrors Start.
        when (pointerGravity) {
            PointerGravity.Start -> {
                constraints.clear(pointerViewId, centerSide1)
                constraints.connectToParent(pointerViewId, centerSide2, startMargin)
            }

            PointerGravity.Center -> {
                constraints.connectToParent(pointerViewId, centerSide2)
                constraints.connectToParent(pointerViewId, centerSide1)
            }

            PointerGravity.End -> {
                constraints.clear(pointerViewId, centerSide2)
                constraints.connectToParent(pointerViewId, centerSide1, endMargin)
            }
        }

        // The new constraints take effect on the next layout. pointerDirection comes from the
        // final position.
        constraints.applyTo(binding.root)
        binding.pointer.pointerDirection = tooltipPosition.pointerDirection
    }

    /**
     * Measures in two passes. If the natural width is not strictly below availableSpace, the
     * widths switch to 0 (match-constraint in the ConstraintLayout root) and the root is
     * remeasured at exactly availableSpace with unlimited height, so the text wraps. Example: a
     * natural width of 900 px with 600 px of room gives a popup 600 px wide and taller.
     */
    private fun measurePopupHorizontal(availableSpace: Int): Point {
        // Reset to wrap each time, because an earlier call may have left these widths at 0.
        binding.content.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.title.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.body.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Because the check is >=, a popup exactly as wide as the room is also constrained.
        if (binding.root.measuredWidth >= availableSpace) {
            binding.content.layoutParams.width = 0
            binding.title.layoutParams.width = 0
            binding.body.layoutParams.width = 0
            binding.root.measure(View.MeasureSpec.makeMeasureSpec(availableSpace, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        }
        return Point(binding.root.measuredWidth, binding.root.measuredHeight)
    }

    /**
     * Measured unconstrained, which yields the pointer's own size; the half-pointer terms in the
     * alignment sums use it.
     */
    private fun measureTooltipPointer(): Point {
        binding.pointer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return Point(binding.pointer.measuredWidth, binding.pointer.measuredHeight)
    }

    /**
     * Returns the bounds of the anchor view in screen coordinates.
     */
    private fun getAnchorLocation(): Rect {
        val anchorCoordinates = IntArray(2)

        // Returns an empty Rect when the anchor is gone, although positionTooltipAndPointer has
        // already returned early in that case.
        return anchorReference.get()?.run {
            getLocationOnScreen(anchorCoordinates)
            Rect(
                anchorCoordinates[0],
                anchorCoordinates[1],
                anchorCoordinates[0] + width,
                anchorCoordinates[1] + height
            )
        } ?: Rect()
    }

    /**
     * Converts the configuration's screen size from dp to pixels; for example, 360 dp at density
     * 3.0 gives 1080 px. Missing configuration values count as 0.
     */
    private fun getWindowSize(): Point {
        return anchorReference.get()?.run {
            val density = resources.displayMetrics.density
            val screenWidthDp = resources?.configuration?.screenWidthDp ?: 0
            val screenHeightDp = resources?.configuration?.screenHeightDp ?: 0
            Point((screenWidthDp * density).toInt(), (screenHeightDp * density).toInt())
        } ?: Point()
    }

    /**
     * Splits the axis the pointer slides along into thirds by integer division. Example for Start
     * or End with an 1800 px tall window: the lines fall at 600 and 1200, so an anchor centre y of
     * 500 gives Start, 900 gives Center and 1500 gives End. Top and Bottom do the same with x and
     * the width.
     */
    private fun getPointerGravity(anchorPosition: Rect, windowSize: Point) = when {
        position.isHorizontal -> {
            val anchorPositionY = anchorPosition.centerY()
            val magicLine1 = windowSize.y / 3
            val magicLine2 = windowSize.y * 2 / 3
            when {
                anchorPositionY < magicLine1 -> PointerGravity.Start
                anchorPositionY in magicLine1 until magicLine2 -> PointerGravity.Center
                else -> PointerGravity.End
            }
        }

        position.isVertical -> {
            val anchorPositionX = anchorPosition.centerX()
            val magicLine1 = windowSize.x / 3
            val magicLine2 = windowSize.x * 2 / 3
            when {
                anchorPositionX < magicLine1 -> PointerGravity.Start
                anchorPositionX in magicLine1 until magicLine2 -> PointerGravity.Center
                else -> PointerGravity.End
            }
        }

        else -> throw IllegalArgumentException("Unknown Tooltip position: $position")
    }

    /**
     * The Builder class that is used to construct a tooltip instance.
     *
     * **Usage Example**
     *
     * <pre>
     *     Tooltip.Builder(anchor)
     *         .setTitle(R.string.tooltip_title)
     *         .setBody(R.string.tooltip_body)
     *         .setOffsetX(100)
     *         .setShowDismissButton(true)
     *         .setInitialPosition(TooltipPosition.Bottom)
     *         .setDismissWhenClicked(false)
     *         .build()
     *         .show()
     *</pre>
     */
    class Builder(anchor: View) {
        /**
         * The anchor is held weakly from the start, and Tooltip reuses this same reference object.
         */
        internal val anchorReference: WeakReference<View> = WeakReference(anchor)
        /**
         * A strong reference taken once from the anchor; the resource-id setters resolve their
         * strings and drawables through it at once.
         */
        internal val context = anchor.context
        internal var initialPosition: TooltipPosition = DEFAULT_TOOLTIP_POSITION
        internal var offsetX: Int = DEFAULT_OFFSET_X
        internal var offsetY: Int = DEFAULT_OFFSET_Y
        /**
         * Feeds both isOutsideTouchable and isFocusable on the popup in the constructor.
         */
        internal var dismissWhenTouchOutside: Boolean = DEFAULT_DISMISS_WHEN_TOUCH_OUTSIDE
        internal var dismissWhenClicked = false
        internal var showDismissButton = DEFAULT_SHOW_DISMISS_BUTTON
        internal var titleText: CharSequence? = null
        internal var bodyText: CharSequence? = null
        internal var iconDrawable: Drawable? = null
        /**
         * Null leaves the choice to the theme attribute in configTooltipView.
         */
        internal var tooltipStyle: Int? = null
        internal var edgeMargin: Int? = null
        internal var onClick: ((Tooltip) -> Unit)? = null
        /**
         * Defaults to -1, which means off; setAutoDismiss() without an argument sets 3000 ms.
         */
        internal var autoDismissDuration: Long = DEFAULT_AUTO_DISMISS_DURATION
        internal var onDismiss: () -> Unit = {}

        /** The title text of the tooltip. */
        fun setTitle(text: CharSequence) = apply { titleText = text }

        /**  The title text of the tooltip. */
        fun setTitle(@StringRes resId: Int) = apply {
            // Resolved to a string immediately, so later changes to the resource configuration do
            // not affect the stored text.
            titleText = context.getString(resId)
        }

        /** The body text of the tooltip. */
        fun setBody(text: CharSequence) = apply { bodyText = text }

        /** The body text of the tooltip. */
        fun setBody(@StringRes resId: Int) = apply {
            bodyText = context.getString(resId)
        }

        /** The icon of the tooltip. */
        fun setIcon(drawable: Drawable) = apply { iconDrawable = drawable }

        @Deprecated(message = "Use setIconAttr instead.")
        fun setIcon(@DrawableRes resId: Int) = apply {
            iconDrawable = AppCompatResources.getDrawable(context, resId)
        }

        /** The icon of the tooltip. */
        fun setIconAttr(@AttrRes attrId: Int) = apply { iconDrawable = context.getThemeDrawable(attrId) }

        /** The style of the tooltip. */
        fun setStyle(@StyleRes style: Int) = apply { tooltipStyle = style }

        /** The initial position of the tooltip relative to the anchor view. */
        fun setInitialPosition(position: TooltipPosition) = apply { initialPosition = position }

        /**
         * The offset of the tooltip **horizontally** relative to the anchor view.
         * Applies to [TooltipPosition.Bottom] & [TooltipPosition.Top]: positive offsets move the tooltip to right; negative offsets move the tooltip to left.
         */
        fun setOffsetX(@Px offset: Int) = apply { this.offsetX = offset }

        /**
         * The offset of the tooltip **vertically** relative to the anchor view.
         * Applies to [TooltipPosition.Start] & [TooltipPosition.End]: positive offsets move the tooltip down; negative offsets move the tooltip up.
         */
        fun setOffsetY(@Px offset: Int) = apply { this.offsetY = offset }

        /** Override the default start/end margin of the tooltip content. */
        fun setEdgeMargin(@Px margin: Int) = apply { this.edgeMargin = margin }

        /** Set whether the tooltip should be dismissed when touched outside of it. */
        fun setDismissWhenTouchOutside(dismiss: Boolean) = apply {
            this.dismissWhenTouchOutside = dismiss
        }

        /** Set whether the tooltip should be dismissed when clicked. */
        fun setDismissWhenClicked(enabled: Boolean) = apply { this.dismissWhenClicked = enabled }

        /** Set whether the tooltip should show the dismiss button. */
        fun setShowDismissButton(showDismissButton: Boolean) = apply { this.showDismissButton = showDismissButton }

        /** Set whether the tooltip should auto dismiss after a duration. */
        fun setAutoDismiss(duration: Long = DEFAULT_DISMISS_DURATION) = apply { this.autoDismissDuration = duration }

        /** Set the callback which will be run when the tooltip is dismissed. */
        fun setOnDismissListener(listener: () -> Unit) = apply { onDismiss = listener }

        /** Set a listener that can be invoked when a [Tooltip] is clicked. */
        fun setOnClickListener(listener: (Tooltip) -> Unit) = apply { this.onClick = listener }

        /**
         * Build the [Tooltip] instance based on current configurations.
         */
        fun build() = Tooltip(this)
    }

    /**
     * Where the pointer sits along the edge of the tooltip content.
     */
    enum class PointerGravity {
        /**
         * getPointerGravity picks one from the third of the window that the anchor's centre falls
         * in. The choice then drives the alignment maths, the pointer constraints and the
         * animation style.
         */
        Start, Center, End
    }

    companion object {
        const val TAG = "Tooltip"
        /**
         * Default argument of setAutoDismiss(), in milliseconds.
         */
        const val DEFAULT_DISMISS_DURATION = 3000L
        /**
         * Negative, so showInternal skips the auto-dismiss, which it posts only for values above
         * 0.
         */
        const val DEFAULT_AUTO_DISMISS_DURATION = -1L
        const val DEFAULT_OFFSET_X = 0
        const val DEFAULT_OFFSET_Y = 0
        val DEFAULT_TOOLTIP_POSITION = TooltipPosition.Bottom
        const val DEFAULT_DISMISS_WHEN_TOUCH_OUTSIDE = true
        const val DEFAULT_SHOW_DISMISS_BUTTON = false
    }

    /**
     * Builds the view and the popup first, then copies the settings into fields. configTooltipView
     * is called last because it needs binding and anchorReference.
     */
    private constructor(builder: Builder) {
        val context = builder.context

        // Set up layout
        val layoutInflater = LayoutInflater.from(context)
        // Inflated with a null parent, so the root's layout_ attributes are not applied; the
        // PopupWindow receives the sizes from positionTooltipAndPointer instead.
        binding = ViewPrismToolTipBinding.bind(layoutInflater.inflate(R.layout.view_prism_tool_tip, null))
        popupWindow = PopupWindow(context).apply {
            // No popup background is set, so the content's own drawable forms the bubble, and the
            // popup copies the content's elevation for its shadow.
            setBackgroundDrawable(null)
            isTouchable = true
            // Clipping disabled lets the popup be placed partly outside the screen area instead of
            // being pushed back inside.
            isClippingEnabled = false
            contentView = binding.root
            elevation = binding.content.elevation
            isOutsideTouchable = builder.dismissWhenTouchOutside
            // When focusable and outside-touchable, a touch outside dismisses the popup; when
            // false, an outside touch does not dismiss it.
            isFocusable = builder.dismissWhenTouchOutside
            // Every dismissal ends here. The lambda reads anchorReference and anchorDetachListener
            // only when it runs, after the constructor has assigned them.
            setOnDismissListener {
                binding.root.removeCallbacks(dismissRunnable)
                anchorReference.get()?.removeOnAttachStateChangeListener(anchorDetachListener)
                builder.onDismiss.invoke()
            }
        }

        // Converted to whole pixels once; all alignment sums use this value.
        pointerMargin = context.resources.getDimensionPixelSize(R.dimen.pointer_margin)

        position = builder.initialPosition
        offsetX = builder.offsetX
        offsetY = builder.offsetY
        overrideEdgeMargin = builder.edgeMargin
        autoDismissDuration = builder.autoDismissDuration
        anchorReference = builder.anchorReference

        // Dismiss the tooltip when the anchor view is detached from its window.
        anchorDetachListener = object : View.OnAttachStateChangeListener {

            // When the anchor leaves its window, the tooltip is dismissed with it.
            override fun onViewDetachedFromWindow(v: View) {
                FS.log_i(TAG, "Anchor view detached. Dismiss the tooltip if it is showing.")
                dismiss()
            }

            override fun onViewAttachedToWindow(v: View) = Unit
        }

        // Runs last because it reads anchorReference and fills in the views that later measuring
        // relies on.
        configTooltipView(builder)
    }
}
