/*
 * Renders a full-width primary large brand button inside a padded column with the brand
 * background, passing the click handler, enabled flag and both text halves straight to it. A
 * spoken description joining both texts is set on the button, along with a test tag exposed as a
 * resource id. A preview shows it with sample bag and price texts.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandButton

@Composable
fun ItemSelectButton(
    onClick: () -> Unit,
    buttonStartText: String,
    buttonEndText: String,
    enabled: Boolean = true,
) {
    Column(
        modifier = Modifier
            .background(
                PrismTheme.brandColor.backgroundPrimary,

                )
            .padding(PrismTheme.dimens.usageSpaceMedium)
            .fillMaxWidth()
            .fsUnmask()
    ) {
        // Keyed on both texts, so the joined string is rebuilt only when one of them changes; "Add
        // to bag" and "$19.9" give "Add to bag $19.9".
        val contentDescription = remember(buttonStartText, buttonEndText) {
            buildString {
                append(buttonStartText)
                // An empty end text adds no trailing space, so the description is just the start
                // text.
                if (buttonEndText.isNotEmpty()) {
                    append(" ")
                    append(buttonEndText)
                }
            }
        }
        BrandButton(
            modifier = Modifier
                .semantics(mergeDescendants = false) {
                    // Lets UI test tools find the button by its "ItemSelectButton" tag as a
                    // resource id.
                    testTagsAsResourceId = true
                }
                .testTag("ItemSelectButton")
                .fillMaxWidth()
                .semantics(mergeDescendants = false) {
                    // Puts the joined description on the button itself, without merging in its
                    // children's semantics.
                    this.contentDescription = contentDescription
                },
            style = ButtonStyle.Primary,
            size = ButtonSize.Large,
            onClick = onClick,
            enabled = enabled,
            text = buttonStartText,
            endText = buttonEndText,
        )
    }
}

@Preview(showBackground = true)
@Composable
fun ItemSelectButtonPreview(
) {
    PreviewWrapper {
        ItemSelectButton(
            onClick = {},
            buttonStartText = "Add to bag",
            buttonEndText = "$19.9"
        )
    }
}
