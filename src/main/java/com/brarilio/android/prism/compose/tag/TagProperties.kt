package com.brarilio.android.prism.compose.tag

import androidx.compose.ui.graphics.Color

/** The Prism tag heights. */
enum class TagSize {
    Small,
    Medium,
    Large,
}

/** The Prism tag colour roles. */
enum class TagStyle {
    Informational,
    Negative,
    Warning,
    Positive,
}

/** Colours that replace the ones a [TagStyle] gives. */
data class TagCustomizations(
    val backgroundColor: Color,
    val textColor: Color,
)
