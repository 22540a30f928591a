package com.brarilio.android.prism.compose.theme

import androidx.compose.ui.unit.dp

/** Prism size tokens: spacing, component sizes, border widths and corner radii. */
class PrismDimens {
    val usageSpaceNone = 0.dp
    val usageSpaceXxxSmall = 2.dp
    val usageSpaceXxSmall = 4.dp
    val usageSpaceXSmall = 8.dp
    val usageSpaceSmall = 12.dp
    val usageSpaceMedium = 16.dp
    val usageSpaceLarge = 24.dp
    val usageSpaceXLarge = 32.dp
    val usageSpaceXxLarge = 40.dp
    val usageSpaceXxxLarge = 48.dp

    val usageSizeXxSmall = 12.dp
    val usageSizeXSmall = 16.dp
    val usageSizeSmall = 20.dp
    val usageSizeMedium = 24.dp
    val usageSizeXLarge = 40.dp
    val usageSizeXxLarge = 48.dp

    val usageBorderWidthDefault = 1.dp
    val usageBorderWidthStrong = 2.dp

    val usageBorderRadiusNone = 0.dp
    val usageBorderRadiusMedium = 8.dp
    val usageBorderRadiusLarge = 16.dp

    // Large enough that any component is fully rounded (a pill or a circle).
    val usageBorderRadiusFull = 1000.dp
}
