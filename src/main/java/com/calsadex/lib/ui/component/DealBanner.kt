package com.calsadex.lib.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.brandColor

/**
 * The strip that names the deal the order will get ("$5 off applied at checkout"). A [highlighted]
 * banner is drawn in the brand colour, otherwise in the light brand colour.
 */
@Composable
fun DealBanner(
    text: String,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
) {
    val colors = PrismTheme.brandColor
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .background(if (highlighted) colors.brandPrimary else colors.lightBrandPrimary)
            .padding(horizontal = PrismTheme.dimens.usageSpaceMedium, vertical = PrismTheme.dimens.usageSpaceXSmall)
            .testTag("DealBanner"),
        color = if (highlighted) colors.textInverse else colors.brandPrimary,
        style = PrismTheme.typography.usageTypeLabelMediumStrong,
        textAlign = TextAlign.Center,
    )
}
