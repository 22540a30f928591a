package com.brarilio.android.sdui

/**
 * A component of a server-driven page, ready to draw: what the page's component became after
 * parsing and mapping. Each component type has its own model and its own composable.
 */
interface SduiUiModel {
    /** The component's id on the page, unique within it. */
    val id: String

    /** The component type the page named, such as "DynamicText". */
    val contentType: String

    val optionality: Optionality
}

/**
 * Whether a page still makes sense without a component. An optional component that cannot be
 * parsed or drawn is left out; a required one fails the whole page.
 */
enum class Optionality {
    Required,
    Optional,
}
