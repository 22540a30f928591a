package com.brarilio.calsadex.sdui.dynamictext.ui

import com.brarilio.android.sdui.Optionality
import com.brarilio.android.sdui.SduiUiModel
import com.brarilio.calsadex.sdui.dynamictext.domain.CountdownFormatType

/**
 * A text from the page, optionally with a countdown to [countdownExpirationTimeMs] (epoch
 * milliseconds) written into it where [countdownPlaceholder] stands. [textColor] is a hex colour.
 */
data class DynamicTextUiModel(
    override val id: String,
    override val contentType: String,
    override val optionality: Optionality,
    val textValue: String?,
    val textColor: String?,
    val countdownExpirationTimeMs: Long?,
    val countdownPlaceholder: String,
    val countdownFormatType: CountdownFormatType,
    val countdownShowZeroHours: Boolean,
    val countdownShowZeroDays: Boolean,
) : SduiUiModel
