/*
 * Defines the type tokens as TextStyles that the private style helper builds from a font size, a
 * line height and a weight. Every other TextStyle property is left unspecified. PrismTypography
 * keeps the flat usage scale, while PrismTypographyV2 groups a few styles under control and
 * content.
 */
package com.brarilio.android.prism.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Prism type tokens: `Default` is the regular weight and `Strong` the bold one of each size. */
class PrismTypography {
    /**
     * Display line heights are 8sp above the font size, e.g. 32sp text on 40sp lines.
     */
    val usageTypeDisplayLarge = style(32, 40, FontWeight.Bold)
    val usageTypeDisplayMedium = style(24, 32, FontWeight.Bold)
    val usageTypeTitleLarge = style(20, 28, FontWeight.Bold)

    val usageTypeBodyLargeDefault = style(16, 24, FontWeight.Normal)
    val usageTypeBodyLargeStrong = style(16, 24, FontWeight.Bold)
    val usageTypeBodyMediumDefault = style(14, 20, FontWeight.Normal)
    val usageTypeBodyMediumStrong = style(14, 20, FontWeight.Bold)
    val usageTypeBodySmallDefault = style(12, 18, FontWeight.Normal)
    val usageTypeBodySmallStrong = style(12, 18, FontWeight.Bold)

    /**
     * Label styles use tighter line heights than body styles of the same size (16sp on 20sp
     * against 24sp) and Medium rather than Normal weight for Default.
     */
    val usageTypeLabelLargeDefault = style(16, 20, FontWeight.Medium)
    val usageTypeLabelLargeStrong = style(16, 20, FontWeight.Bold)
    val usageTypeLabelMediumDefault = style(14, 18, FontWeight.Medium)
    val usageTypeLabelMediumStrong = style(14, 18, FontWeight.Bold)
    val usageTypeLabelSmallDefault = style(12, 16, FontWeight.Medium)
    val usageTypeLabelSmallStrong = style(12, 16, FontWeight.Bold)
    val usageTypeLabelXSmallDefault = style(10, 14, FontWeight.Medium)
    val usageTypeLabelXSmallStrong = style(10, 14, FontWeight.Bold)
}

/** The second-generation type scale, grouped by use: controls (buttons) and content (text). */
class PrismTypographyV2 {
    val control = Control()
    val content = Content()

    class Control {
        // Same size, line height and weight as usageTypeLabelLargeStrong, but a separate instance.
        val bold = style(16, 20, FontWeight.Bold)
    }

    class Content {
        val regular = style(14, 20, FontWeight.Normal)
    }
}

/**
 * Both numbers are taken as sp, so text and line height scale with the user's font size setting.
 */
private fun style(size: Int, lineHeight: Int, weight: FontWeight) = TextStyle(
    fontSize = size.sp,
    lineHeight = lineHeight.sp,
    fontWeight = weight,
)
