package com.calsadex.lib.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brarilio.android.prism.compose.theme.PrismTheme

/** The medium Prism space on every side, the usual inset of a screen's content. */
fun Modifier.usageSpaceMediumPadding(): Modifier = padding(PrismTheme.dimens.usageSpaceMedium)

/** The rounded secondary-brand background of a secondary button drawn by hand. */
@Composable
fun Modifier.buttonSecondaryBackground(): Modifier = background(
    color = PrismTheme.brandColor.backgroundSecondary,
    shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusFull),
)
