package com.brarilio.calsadex.features.storedetails.presentation

import android.content.res.Configuration
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp

/** Previews a store details section in light and dark. */
@Preview(name = "Light")
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class PreviewDefaults

/** Vertical space between the rows of a preview. */
@Composable
fun PreviewDivider(space: Dp) {
    Spacer(modifier = Modifier.height(space))
}
