package com.brarilio.calsadex.sdui.dynamictext.domain

import kotlinx.serialization.Serializable

/**
 * The "data" of a DynamicText component as the page sends it. Only [textValue] is needed; without
 * an expiration or with [CountdownFormatType.NONE] the text is shown as given.
 */
@Serializable
data class DynamicTextData(
    val textValue: String? = null,
    /** A hex colour, "#RRGGBB" or "#AARRGGBB"; the theme's text colour when absent. */
    val textColor: String? = null,
    val countdownExpirationTimeMs: Long? = null,
    /** The part of [textValue] the formatted countdown replaces, such as "%s". */
    val countdownPlaceholder: String = "",
    val countdownFormatType: CountdownFormatType = CountdownFormatType.NONE,
    val countdownShowZeroHours: Boolean = false,
    val countdownShowZeroDays: Boolean = false,
)
