package com.brarilio.android.prism.compose.button

/** The Prism button emphasis levels, from the filled brand button to the plain floating one. */
enum class ButtonStyle {
    Primary,
    FlatSecondary,
    Tertiary,
    Floating,
}
