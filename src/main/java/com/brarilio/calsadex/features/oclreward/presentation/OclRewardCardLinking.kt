/*
 * Draws a stateless banner. A tinted, full-width column holds a row with the texts and a card
 * icon, and a full-width brand button sits below it. The button is the only interactive part, and
 * it calls the lambda the caller passes in. Every string comes from resources.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.line.Card24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandButton

/**
 * Banner inviting a user without a linked card to link one; it has the location banner's tinted
 * layout so the two read as one family when both show.
 */
@Composable
fun OclRewardCardLinking(onClickLinkCard: () -> Unit) {
    // The tint is the theme's brand primary colour at 20% opacity. The background comes before the
    // padding, so the tint fills the padded area as well.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(PrismTheme.brandColor.brandPrimary.copy(alpha = 0.2f))
            .padding(all = PrismTheme.dimens.usageSpaceLarge),
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
    ) {
        // Centres the icon vertically against the two text lines, however many lines they wrap to.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 gives the texts all the width the spacer and icon leave. Long translations
            // then wrap instead of pushing the icon off the edge.
            Column(modifier = Modifier.weight(weight = 1f)) {
                // The title uses the strong body style, and the subtitle below uses the default
                // style at the same size.
                Text(
                    text = stringResource(R.string.card_linking_title),
                    style = PrismTheme.typography.usageTypeBodyMediumStrong,
                )
                Text(
                    text = stringResource(R.string.card_linking_subtitle),
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                )
            }
            // Keeps a fixed gap between text and icon even when the text fills its column.
            Spacer(modifier = Modifier.width(PrismTheme.dimens.usageSpaceXLarge))
            // The content description lets screen readers announce the icon.
            Icon(
                imageVector = Icons.Line.Card24,
                contentDescription = stringResource(R.string.card_linking_image_description),
            )
        }
        // The banner's one action fills the width and passes taps straight to onClickLinkCard.
        BrandButton(
            onClick = onClickLinkCard,
            text = stringResource(R.string.card_linking_button_text),
            size = ButtonSize.Large,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
