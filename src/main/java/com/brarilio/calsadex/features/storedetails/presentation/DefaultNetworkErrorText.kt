/*
 * Renders a fixed network-error message as a single Text, using the theme's large body type,
 * negative color and medium padding. A private preview shows it inside PreviewWrapper for design
 * tooling.
 */
package com.brarilio.calsadex.features.storedetails.presentation

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.usageSpaceMediumPadding

/**
 * A default UI component to display when there's a network error.
 */

@Composable
fun DefaultNetworkErrorText() {
    // The message comes from a string resource, so it follows the device locale, and callers can't
    // change it.
    Text(
        text = stringResource(R.string.network_error),
        style = PrismTheme.typography.usageTypeBodyLargeDefault,
        color = PrismTheme.colors.usageColorNegativeDefault,
        modifier = Modifier.usageSpaceMediumPadding()
    )
}

@Composable
@Preview(name = "DefaultNetworkErrorText", showSystemUi = true)
private fun DefaultNetworkErrorTextPreview() = PreviewWrapper {
    DefaultNetworkErrorText()
}
