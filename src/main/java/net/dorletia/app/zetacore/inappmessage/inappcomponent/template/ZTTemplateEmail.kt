package net.dorletia.app.zetacore.inappmessage.inappcomponent.template

import android.app.Activity
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import net.dorletia.app.zetacore.R
import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.common.Utils
import net.dorletia.app.zetacore.databinding.DialogInappBinding
import net.dorletia.app.zetacore.inappmessage.inappcomponent.ZTButtonStyle
import net.dorletia.app.zetacore.inappmessage.inappcomponent.ZTImageStyle
import net.dorletia.app.zetacore.inappmessage.model.ZTInAppMessageContent
import net.dorletia.app.zetacore.inappmessage.model.ZTUIButton
import net.dorletia.app.zetacore.inappmessage.model.ZTUIComponent
import net.dorletia.app.zetacore.inappmessage.model.ZTUIImage
import net.dorletia.app.zetacore.inappmessage.model.ZTUIInput
import net.dorletia.app.zetacore.inappmessage.model.ZTUILabel

/**
 * Builds an in-app dialog from the components in inAppMessageContent. Labels fill the title and
 * body, an image loads asynchronously, an email input can get live validation, and the button
 * sends the trimmed input text to templateCommunicator. All view work goes through the nullable
 * binding, so once cleanup() clears it, later calls that read binding do nothing.
 */
class ZTTemplateEmail(
    activity: Activity,
    private val inAppMessageContent: ZTInAppMessageContent,
    private val templateCommunicator: TemplateCommunicator,
) {
    /**
     * Points to the same view as templateView; it is kept only so refreshLayout can relayout it
     * and cleanup can drop it.
     */
    private var templateRootView: ConstraintLayout? = null
    private var binding: DialogInappBinding? = null
    /**
     * Set only from an input component's prefilled email and cleared on submit; typing does not
     * update it (the watcher writes to component.email instead), so setButtonUI sees only the
     * prefilled value.
     */
    private var email: String? = null
    val templateView: ConstraintLayout?
        get() = binding?.clContainer

    /**
     * Filled by setButtonUI from the button's properties; setButton(true) applies it as is, and
     * the disabled style borrows its borderWidth, borderRadius and borderStyle.
     */
    val buttonProperties = ZTButtonStyle()

    init {
        // Runs during construction, so the dialog is inflated and populated before the constructor
        // returns.
        prepareTemplate(activity)
    }

    private fun prepareTemplate(activity: Activity) {
        val layoutData = inAppMessageContent
        binding = DialogInappBinding.inflate(LayoutInflater.from(activity))
        templateRootView = binding?.clContainer

        setLinearContainerComponent(layoutData.components)
        // The relayout is posted so it runs after the current pass, once the visibility changes
        // made while populating have taken effect.
        binding?.svContainer?.let { constraintLayout ->
            constraintLayout.post {
                constraintLayout.requestLayout()
            }
        }
    }

    private fun setLinearContainerComponent(components: List<ZTUIComponent>) {
        binding?.apply {
            // map is used only for its side effects; the list is handled in order, and label
            // subtypes other than "title" or "body" are ignored.
            components.map { component ->
                when (component) {
                    is ZTUILabel -> {
                        when (component.subtype) {
                            "title" -> {
                                tvTitle.visibility = View.VISIBLE
                                tvTitle.text = component.text
                            }

                            "body" -> {
                                tvBody.text = component.text
                                tvBody.visibility = View.VISIBLE
                            }
                        }
                    }
                    is ZTUIImage -> {
                        // The image style is fixed here and not read from the component.
                        setImageUI(ZTImageStyle(8, 8, 0, 0), component.url)
                    }
                    is ZTUIInput -> {
                        clInputField.visibility = View.VISIBLE
                        with(etInputField) {
                            hint = component.placeholder
                            // A prefilled email is shown with the caret at its end and kept in the
                            // email field for the button's initial state.
                            component.email?.let { inputEmail ->
                                setText(inputEmail)
                                setSelection(inputEmail.length)
                                this@ZTTemplateEmail.email = inputEmail
                            }
                            // Only the "email" subtype gets validation; other inputs leave the
                            // button state that setButtonUI chose.
                            if (component.subtype == "email") {
                                setupEmailValidation(component)
                            }
                        }
                    }
                    is ZTUIButton -> {
                        setButtonUI(component)
                        // Submits the trimmed text of etInputField even if no input component made
                        // it visible, then clears the binding, so later view calls do nothing.
                        btnSubmit.setOnClickListener {
                            templateCommunicator.onSubmit(etInputField.text.toString().trim())
                            email = null
                            cleanup()
                        }
                    }
                }
            }
            // The close handler is attached whatever components are present.
            ivClose.setOnClickListener {
                templateCommunicator.onDismiss()
                cleanup()
            }
        }
    }

    /**
     * Sets the starting state from the prefilled value before any typing. An empty or missing
     * email hides the error and disables the button, a valid one enables it, and an invalid one
     * shows the error and disables it. Because this runs after setButtonUI when the input follows
     * the button, it overrides the button's first state.
     */
    private fun setupEmailValidation(component: ZTUIInput) {
        val email = component.email ?: ""
        if (email.isEmpty()) {
            hideError()
            setButton(false)
        } else if (Utils.isValidEmail(email)) {
            hideError()
            setButton(true)
        } else {
            showError()
            setButton(false)
        }

        binding?.apply {
            // A new watcher is added on every call, so two email inputs would attach two watchers
            // to the same field.
            etInputField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    val email = editable.toString().trim()
                    // Writes the trimmed text back into the model on each edit, so component.email
                    // always holds the latest typed value.
                    component.email = email
                    if (email.isEmpty()) {
                        hideError()
                        setButton(false)
                    } else if (Utils.isValidEmail(email)) { // Make sure the email entered is valid
                        hideError()
                        setButton(true)
                    } else {
                        showError()
                        setButton(false)
                    }
                }
            })
        }
    }

    /**
     * Enabled uses buttonProperties as is. Disabled builds a style from the disabled colour
     * resources, keeping the configured border, with width defaulting to 0 and radius to 8. If the
     * binding is gone, the disabled style is skipped.
     */
    internal fun setButton(isEnable: Boolean) {
        binding?.btnSubmit?.isEnabled = isEnable
        if (isEnable) {
            setButtonStyle(buttonProperties)
        } else {
            binding?.root?.context?.let { context ->
                setButtonStyle(
                    ZTButtonStyle(
                        textColor = Utils.getColor(context, R.color.button_disabled_text),
                        backgroundColor =
                        Utils.getColor(context, R.color.button_disabled_background),
                        borderColor = Utils.getColor(context, R.color.button_disabled_border),
                        borderWidth = buttonProperties.borderWidth ?: 0,
                        borderRadius = buttonProperties.borderRadius ?: 8,
                        borderStyle = buttonProperties.borderStyle,
                    ),
                )
            }
        }
    }

    /**
     * Shows the error text and icon and swaps the input background to the error drawable;
     * hideError reverses all three.
     */
    internal fun showError() {
        binding?.apply {
            tvErrorDesc.visibility = View.VISIBLE
            ivAlert.visibility = View.VISIBLE
            clInputField.setBackgroundResource(R.drawable.zt_input_background_error)
        }
    }

    internal fun hideError() {
        binding?.apply {
            tvErrorDesc.visibility = View.GONE
            ivAlert.visibility = View.GONE
            clInputField.setBackgroundResource(R.drawable.zt_input_background)
        }
    }

    /**
     * Returns at once if the binding has been cleared.
     */
    private fun setImageUI(zTImageStyles: ZTImageStyle, imageUrl: String) {
        val binding = this.binding ?: return
        binding.ivInapp?.apply ivInappImage@{
            // Display the image with max dimensions while maintaining aspect ratio
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true

            // Clip the image to match rounded corners
            clipToOutline = true

            // Apply rounded corners outline
            outlineProvider =
                object : ViewOutlineProvider() {
                    override fun getOutline(
                        view: View,
                        outline: Outline,
                    ) {
                        // Width matches the view; only the height is extended.
                        val width = view.width
                        // The rectangle is taller than the view by topLeftCorner in dp, converted
                        // to pixels. With ZTImageStyle(8, 8, 0, 0) that adds 8dp below the bottom edge.
                        val height = view.height + Utils.dpToPx(zTImageStyles.topLeftCorner ?: 0, context)

                        // setRoundRect takes a single radius, so this array is used only to find
                        // the largest corner, and that radius is applied to all four corners. With
                        // the style 8, 8, 0, 0, every corner gets 8dp in pixels. Because the
                        // rectangle is also 8dp taller, the bottom rounding falls below the view,
                        // and only the top corners look rounded.
                        val corners =
                            floatArrayOf(
                                Utils.dpToPx(zTImageStyles.topLeftCorner ?: 0, context).toFloat(),
                                Utils.dpToPx(zTImageStyles.topLeftCorner ?: 0, context).toFloat(),
                                Utils.dpToPx(zTImageStyles.topRightCorner ?: 0, context).toFloat(),
                                Utils.dpToPx(zTImageStyles.topRightCorner ?: 0, context).toFloat(),
                                Utils.dpToPx(zTImageStyles.bottomRightCorner ?: 0, context).toFloat(),
                                Utils.dpToPx(zTImageStyles.bottomRightCorner ?: 0, context).toFloat(),
                                Utils.dpToPx(zTImageStyles.bottomLeftCorner ?: 0, context).toFloat(),
                                Utils.dpToPx(zTImageStyles.bottomLeftCorner ?: 0, context).toFloat(),
                            )

                        outline.setRoundRect(0, 0, width, height, corners.maxOrNull() ?: 8.00f)
                    }
                }

            // Loading starts only after the outline is set, so the first bitmap is already
            // clipped.
            this@ZTTemplateEmail.loadImage(imageUrl)
        }
    }

    /**
     * For an empty URL, the image is hidden and the layout refreshed at once. Otherwise the view
     * stays INVISIBLE, keeping its space, while loading. The callbacks capture the ImageView
     * itself, so they still run after cleanup; refreshLayout then only notifies the communicator.
     */
    fun loadImage(imageUrl: String) {
        binding?.ivInapp?.apply ivInappImage@{
            // If the image URL is empty, hide the ImageView and refresh the layout
            if (imageUrl.isEmpty()) {
                this@ivInappImage.visibility = View.GONE
                refreshLayout()
                return
            }

            // Load the image asynchronously using the client's image loader
            this@ivInappImage.visibility = View.INVISIBLE
            ZetaClient.imageLoader.loadImage(
                imageUrl,
                onSuccess = { bitmap ->
                    // If the image is successfully loaded, set the bitmap to the ImageView
                    setImageBitmap(bitmap)
                    this@ivInappImage.visibility = View.VISIBLE
                    this@ivInappImage.post {
                        refreshLayout()
                    }
                },
                onError = {
                    // If the image loading failed, hide the ImageView and refresh the layout
                    this@ivInappImage.visibility = View.GONE
                    this@ivInappImage.post {
                        refreshLayout()
                    }
                },
            )
        }
    }

    /**
     * Copies the style properties into buttonProperties. The hard casts throw if a value has
     * another type, and a missing border_radius resets borderRadius to null.
     */
    private fun setButtonUI(content: ZTUIButton) {
        binding?.apply {
            btnSubmit.text = content.text
            val props: Map<String, Any> = content.properties
            props[TEXT_COLOR]?.let { buttonProperties.textColor = it as String }
            props[BACKGROUND_COLOR]?.let { buttonProperties.backgroundColor = it as String }
            buttonProperties.borderRadius = props[BORDER_RADIUS]?.let { it as Int }

            // These locals exist only to decide whether a border style is stored; the pixel width
            // is not kept.
            var borderColor = 0
            var borderWidth = 0

            props[BORDER_WIDTH]?.let {
                buttonProperties.borderWidth = it as? Int
                borderWidth = Utils.dpToPx(it as Int, btnSubmit.context)
            }

            props[BORDER_COLOR]?.let {
                buttonProperties.borderColor = it as? String
                borderColor = Utils.colorParsing(it as String)
            }

            // The border style is stored only when the width is above 0dp and the colour parses to
            // a non-zero value. For example, border_width 2 with no border_color stores no style.
            if (borderWidth > 0 && borderColor != 0) {
                buttonProperties.borderStyle = props[BORDER_STYLE] as? String
            }

            // Chooses the first enabled state from the prefilled email; if the input component
            // comes later in the list, the field is still null here.
            setButton(@Suppress("KotlinConstantConditions") Utils.isValidEmail(email ?: ""))
        }
    }

    /**
     * Builds a new background drawable on each call. Text colour changes only when given. The
     * background falls back to the disabled background colour, and the corner radius falls back to
     * 8dp.
     */
    private fun setButtonStyle(ztButtonStyle: ZTButtonStyle) {
        binding?.btnSubmit?.apply {
            ztButtonStyle.textColor?.let { setTextColor(Utils.colorParsing(it)) }

            val backgroundDrawable =
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(
                        Utils.colorParsing(
                            ztButtonStyle.backgroundColor
                                ?: Utils.getColor(
                                    context = rootView.context,
                                    R.color.button_disabled_background,
                                ),
                        ),
                    )
                    cornerRadius =
                        ztButtonStyle
                            .borderRadius
                            ?.let { Utils.dpToPx(it, context) }
                            ?.toFloat() ?: Utils.dpToPx(8, context).toFloat()

                    val borderWidthPx =
                        ztButtonStyle.borderWidth?.let { Utils.dpToPx(it, context) } ?: 0
                    val borderColorValue =
                        ztButtonStyle.borderColor?.let { Utils.colorParsing(it) } ?: 0
                    // A stroke is drawn only when both width and colour are non-zero, so a zero
                    // width or a colour that parses to 0 gives no border.
                    if (borderWidthPx > 0 && borderColorValue != 0) {
                        if (ztButtonStyle.borderStyle
                                ?.equals(BORDER_STYLE_DASHED, ignoreCase = true) == true
                        ) {
                            // A dashed border uses 8dp dashes with 2dp gaps, while a dotted one
                            // uses 2dp dots with 2dp gaps. Both names are matched
                            // case-insensitively, and any other value, including null, gives a
                            // solid border.
                            val dashLengthPx =
                                Utils
                                    .dpToPx(8, context)
                                    .toFloat()
                            val gapLengthPx = Utils.dpToPx(2, context).toFloat()
                            setStroke(borderWidthPx, borderColorValue, dashLengthPx, gapLengthPx)
                        } else if (ztButtonStyle.borderStyle?.equals(
                                BORDER_STYLE_DOTTED,
                                ignoreCase = true,
                            ) ==
                            true
                        ) {
                            val dotLengthPx =
                                Utils
                                    .dpToPx(2, context)
                                    .toFloat()
                            val gapLengthPx = Utils.dpToPx(2, context).toFloat()
                            setStroke(borderWidthPx, borderColorValue, dotLengthPx, gapLengthPx)
                        } else {
                            // Default to solid border
                            setStroke(borderWidthPx, borderColorValue)
                        }
                    }
                }

            background = backgroundDrawable
        }
    }

    /**
     * The first six are keys looked up in the button's properties map; the last two are the
     * border_style values that setButtonStyle matches.
     */
    companion object {
        const val TEXT_COLOR = "text_color"
        const val BACKGROUND_COLOR = "background_color"
        const val BORDER_RADIUS = "border_radius"
        const val BORDER_WIDTH = "border_width"
        const val BORDER_COLOR = "border_color"
        const val BORDER_STYLE = "border_style"
        const val BORDER_STYLE_DASHED = "dashed"
        const val BORDER_STYLE_DOTTED = "dotted"
    }

    /**
     * After this, templateView returns null and every binding-based method does nothing, but
     * listeners already attached to the views stay in place.
     */
    fun cleanup() {
        templateRootView = null
        binding = null
    }

    /**
     * The communicator is notified even when both views are already null, as happens after
     * cleanup.
     */
    fun refreshLayout() {
        binding?.svContainer?.requestLayout()
        templateRootView?.requestLayout()
        templateCommunicator.onLayoutRefresh()
    }
}
