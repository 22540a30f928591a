/*
 * Renders a store property as a compact row: its icon drawable followed by its title, both in the
 * theme's subdued text color and centered on both axes. The row height is fixed to the theme's
 * small usage size, and the row carries the FullStory Compose fsUnmask modifier. The preview
 * composable renders only the preview wrapper.
 */
package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.storepicker.model.StorePropertyUiModel
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.ComponentPreviewWrapper

@Composable
fun StorePropertyTag(
    storePropertyUiModel: StorePropertyUiModel,
) {
    // The fixed height bounds both children, so an icon taller than the theme's small size is
    // clipped or scaled to fit that height.
    Row(
        modifier = Modifier.height(PrismTheme.dimens.usageSizeSmall).fsUnmask(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The null content description hides the icon from accessibility services, leaving the
        // title to carry the meaning. The tint recolors the drawable so it matches the text,
        // whatever colors the drawable has.
        Image(
            painter = painterResource(id = storePropertyUiModel.icon),
            contentDescription = null,
            colorFilter = ColorFilter.tint(
                PrismTheme.brandColor.textSubdued,
            ),
        )
        // The start padding keeps a small gap between the icon and the title.
        Text(
            text = storePropertyUiModel.title,
            modifier = Modifier.padding(start = PrismTheme.dimens.usageSpaceXxSmall),
            color = PrismTheme.brandColor.textSubdued,
            style = PrismTheme.typography.usageTypeLabelSmallStrong,
        )
    }
}

@Preview
@Composable
fun StorePropertyTagPreview() {
    ComponentPreviewWrapper {
    }
}
