package com.calsadex.lib.common

import androidx.annotation.StringRes

/**
 * Reads string resources for code that holds no Context, such as view models and use cases.
 */
interface StringResourcesProvider {

    /** The string [id], formatted with [args] when there are any. */
    fun getString(@StringRes id: Int, vararg args: Any): String

    /** A line of text shown with an icon loaded from [iconUrl]; both empty when there is none. */
    data class StringResourceWithIcon(
        val text: String,
        val iconUrl: String,
    )
}
