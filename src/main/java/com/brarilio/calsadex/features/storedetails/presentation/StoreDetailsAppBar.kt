/*
 * Draws a store details top bar with a back button and the store name. Both sit inside one
 * full-width padded Box, so they overlap instead of lying in a row: the button is pinned to the
 * start edge and the title is centered over the whole bar. The caller supplies the name and the
 * back action, and two previews render the bar.
 */
package com.brarilio.calsadex.features.storedetails.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.usageSpaceMediumPadding
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.component.BackButton

@Composable
internal fun StoreDetailsAppBar(
    onBackClicked: () -> Unit,
    name: String,
) {
    Box(
        modifier = Modifier
            .usageSpaceMediumPadding()
            .fillMaxWidth()
            .fsUnmask(),
        contentAlignment = Alignment.TopStart
    ) {

        BackButton(
            onClick = onBackClicked,
            modifier = Modifier.align(Alignment.CenterStart),
        )

        // Copies the theme label style at 20sp and centers the text, so the name lines up in the
        // middle of its band.
        val name2TextStyle = PrismTheme.typography.usageTypeLabelLargeStrong.copy(
            fontSize = 20.sp,
            textAlign = TextAlign.Center
        )

        // Taking 60% of the Box width leaves room beside the back button, and longer names wrap
        // inside that band.
        Text(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.6f),
            text = name,
            color = PrismTheme.brandColor.textDefault,
            style = name2TextStyle
        )
    }
}

@Preview(showBackground = true)
@Composable
internal fun StoreDetailsAppBarPreview() {
    ComponentPreviewWrapper {
        StoreDetailsAppBar(
            onBackClicked = {},
            name = "Sample Store"
        )
    }
}

@Preview(showBackground = true)
@Composable
internal fun StoreDetailsAppBarLongNamePreview() {
    ComponentPreviewWrapper {
        // An unbroken 26-letter name shows how the narrow title band handles overflow.
        StoreDetailsAppBar(
            onBackClicked = {},
            name = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        )
    }
}
