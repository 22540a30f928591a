/*
 * Renders a server-driven text element either as fixed text or as a live countdown.
 * DynamicTextCompose ignores its environment and hands off to DynamicTextContent.
 * DynamicTextContent picks the color and style, then chooses between static and countdown
 * rendering. For a countdown it keeps a flow from dynamicTextCountdownFlow and collects it as
 * state, seeded by computeDisplayText for the current time. computeDisplayText turns the time
 * remaining into formatted text and puts it into the template at the placeholder. The previews
 * build models whose expirations are fixed offsets from the current time.
 */
package com.brarilio.calsadex.sdui.dynamictext.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.Optionality
import com.brarilio.android.sdui.compose.MosaicEnvironment
import com.brarilio.calsadex.sdui.common.ui.toComposeColor
import com.brarilio.calsadex.sdui.dynamictext.domain.CountdownFormatType

/**
 * These offsets are added to the current time in the previews: 225,000 ms is 3 minutes 45 seconds,
 * 172,800,000 ms is 48 hours, and 10,000 ms is 10 seconds.
 */
private const val PREVIEW_TIMER_OFFSET_MS = 225_000L
private const val PREVIEW_LONG_DURATION_OFFSET_MS = 172_800_000L
private const val PREVIEW_INTERACTIVE_OFFSET_MS = 10_000L


@Composable
fun DynamicTextCompose(
    @Suppress("UNUSED_PARAMETER")
    environment: MosaicEnvironment,
    model: DynamicTextUiModel,
    modifier: Modifier,
) {
    return DynamicTextContent(model, modifier)
}

@Composable
fun DynamicTextContent(
    model: DynamicTextUiModel,
    modifier: Modifier,
) {
    // A null textValue renders nothing, so no Text node is emitted at all.
    val textValue = model.textValue ?: return
    // Falls back to the theme's default text color when the model carries no color.
    val color: Color = model.textColor?.toComposeColor()
        ?: PrismTheme.colors.usageColorTextDefault
    val textStyle: TextStyle = PrismTheme.typography.usageTypeLabelMediumDefault

    // A countdown needs both a format type other than NONE and an expiration time; if either is
    // missing, the text is shown as given with no ticking.
    if (model.countdownFormatType == CountdownFormatType.NONE || model.countdownExpirationTimeMs == null) {
        Text(
            text = textValue,
            color = color,
            style = textStyle,
            overflow = TextOverflow.Ellipsis,
            modifier = modifier,
        )
    } else {
        // Keyed on model and textValue, so a new flow is built only when either changes; otherwise
        // every recomposition would start a fresh collection.
        val countdownFlow = remember(model, textValue) {
            dynamicTextCountdownFlow(model, textValue)
        }
        // The initial value is computed right away, so the first frame already shows the formatted
        // time rather than the raw template before the flow's first emission.
        val displayText by countdownFlow.collectAsState(
            initial = computeDisplayText(model, textValue, System.currentTimeMillis()),
        )
        Text(
            text = displayText,
            color = color,
            style = textStyle,
            overflow = TextOverflow.Ellipsis,
            modifier = modifier,
        )
    }
}

/**
 * If there is no expiration, textValue is returned unchanged. Example: an expiration of 1,000,000
 * with now at 775,000 gives remainingMs 225,000. That value is formatted with the model's format
 * type and zero-hour and zero-day flags, then placed into textValue at countdownPlaceholder.
 */
internal fun computeDisplayText(
    model: DynamicTextUiModel,
    textValue: String,
    currentTimeMs: Long,
): String {
    val expiration = model.countdownExpirationTimeMs ?: return textValue
    val remainingMs = expiration - currentTimeMs
    val formatted = DynamicTextFormatter.format(
        remainingMs = remainingMs,
        formatType = model.countdownFormatType,
        showZeroHours = model.countdownShowZeroHours,
        showZeroDays = model.countdownShowZeroDays,
    )
    return DynamicTextFormatter.applyPlaceholder(textValue, model.countdownPlaceholder, formatted)
}

/**
 * Fixes id, contentType and optionality, and leaves textColor null so the previews use the theme's
 * default color.
 */
private fun previewModel(
    textValue: String,
    countdownExpirationTimeMs: Long? = null,
    countdownPlaceholder: String = "",
    countdownFormatType: CountdownFormatType = CountdownFormatType.NONE,
    countdownShowZeroHours: Boolean = false,
    countdownShowZeroDays: Boolean = false,
) = DynamicTextUiModel(
    id = "preview",
    contentType = "DynamicText",
    optionality = Optionality.Optional,
    textValue = textValue,
    textColor = null,
    countdownExpirationTimeMs = countdownExpirationTimeMs,
    countdownPlaceholder = countdownPlaceholder,
    countdownFormatType = countdownFormatType,
    countdownShowZeroHours = countdownShowZeroHours,
    countdownShowZeroDays = countdownShowZeroDays,
)

@Preview
@Composable
private fun DynamicTextStaticPreview() {
    // Shows three plain Text lines in the theme style, without going through DynamicTextContent.
    PrismTheme {
        Text("Hot", style = PrismTheme.typography.usageTypeLabelMediumDefault)
        Text("Red hot", style = PrismTheme.typography.usageTypeLabelMediumDefault)
        Text("Deal", style = PrismTheme.typography.usageTypeLabelMediumDefault)
    }
}

/** Timer ticks down to expire in ~3m 45s */
@Preview
@Composable
private fun DynamicTextTimerPreview() {
    // Expires 225,000 ms after the current time and is shown in HOURS_AND_MINUTES format.
    val model = previewModel(
        textValue = "Order in within %s to prioritize your delivery time",
        countdownExpirationTimeMs = System.currentTimeMillis() + PREVIEW_TIMER_OFFSET_MS,
        countdownPlaceholder = "%s",
        countdownFormatType = CountdownFormatType.HOURS_AND_MINUTES,
    )
    PrismTheme {
        DynamicTextContent(
            model = model,
            modifier = Modifier,
        )
    }
}

/** Timer due in ~2 days */
@Preview
@Composable
private fun DynamicTextLongDurationPreview() {
    // Expires 48 hours ahead in the same format, to show a long remaining duration.
    val model = previewModel(
        textValue = "Offer ends %s",
        countdownExpirationTimeMs = System.currentTimeMillis() + PREVIEW_LONG_DURATION_OFFSET_MS,
        countdownPlaceholder = "%s",
        countdownFormatType = CountdownFormatType.HOURS_AND_MINUTES,
    )
    PrismTheme {
        DynamicTextContent(
            model = model,
            modifier = Modifier,
        )
    }
}

/** Countdown expiring in ~10s */
@Preview
@Composable
private fun DynamicTextCountdownInteractivePreview() {
    // Expires 10 seconds ahead in MINUTES_AND_SECONDS format, with zero hours shown and zero days
    // hidden.
    val model = previewModel(
        textValue = "Offer ends %s",
        countdownExpirationTimeMs = System.currentTimeMillis() + PREVIEW_INTERACTIVE_OFFSET_MS,
        countdownPlaceholder = "%s",
        countdownFormatType = CountdownFormatType.MINUTES_AND_SECONDS,
        countdownShowZeroHours = true,
        countdownShowZeroDays = false,
    )
    PrismTheme {
        DynamicTextContent(
            model = model,
            modifier = Modifier,
        )
    }
}
