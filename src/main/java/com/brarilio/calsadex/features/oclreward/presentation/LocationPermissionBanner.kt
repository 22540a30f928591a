/*
 * Draws a banner that asks the user to turn on location: a tinted column holds a row of title text
 * and an image, then a full-width button that calls the supplied click callback. All strings come
 * from the caller, and a preview shows the banner under the default brand theme in light and dark
 * modes.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.lib.ui.BrandTheme
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.model.BrandThemeDetail

@Composable
internal fun LocationPermissionBanner(
    titleText: String,
    buttonText: String,
    onAllowLocationClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    // The background is the brand primary color at 20% alpha. It is applied before padding, so the
    // tint also fills the padded area. Children are spaced by the medium space.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(PrismTheme.brandColor.brandPrimary.copy(alpha = 0.2f))
            .padding(all = PrismTheme.dimens.usageSpaceLarge),
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f gives the title all the row width left after the spacer and the fixed 75dp
            // image, so long titles wrap instead of pushing the image out.
            Text(
                text = titleText,
                modifier = Modifier.weight(weight = 1f),
                style = PrismTheme.typography.usageTypeBodyMediumDefault
            )

            Spacer(modifier = Modifier.width(PrismTheme.dimens.usageSpaceXLarge))

            // With contentDescription null, accessibility services treat the image as having no
            // description.
            Image(
                modifier = Modifier.size(75.dp),
                painter = painterResource(id = R.drawable.location_banner_image),
                contentDescription = null
            )
        }

        BrandButton(
            onClick = onAllowLocationClick,
            text = buttonText,
            size = ButtonSize.Large,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
@PreviewLightDark
private fun LocationBannerPreview() {
    BrandTheme(brandThemeDetail = BrandThemeDetail.default) {
        LocationPermissionBanner(
            titleText = "Turn on location to find deals near you.",
            buttonText = "Allow Location",
            onAllowLocationClick = {}
        )
    }
}
