package com.brarilio.android.prism.compose.button

/** The Prism button heights. */
enum class ButtonSize {
    Small,
    Medium,
    Large,
}
