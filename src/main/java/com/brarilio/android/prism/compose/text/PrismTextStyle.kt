package com.brarilio.android.prism.compose.text

/** The legacy Prism text roles that brand text components map to a type token. */
enum class PrismTextStyle {
    Header3,
    Paragraph2,
}
