/*
 * Renders a bordered, clickable cart card with a caller-supplied leading icon, a title, a one-line
 * subtitle and a trailing chevron. A tap anywhere on the card runs the given callback. Both the
 * card and its inner row are marked with fsUnmask. A preview composable at the end shows sample
 * content.
 */
package com.brarilio.calsadex.features.cart.presentation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.chevronRight16
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandMenuText

@Composable
fun CartLocationCard(onClickCard: () -> Unit, titleText: String, subTitleText: String, icon: @Composable () -> Unit) {
    // The corner radius and the top gap above the card use the same usageSpaceXSmall theme
    // dimension.
    val shape = RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall)
    val colors = CardDefaults.cardColors(PrismTheme.brandColor.backgroundPrimary)
    val stroke = BorderStroke(1.dp, PrismTheme.brandColor.border)
    // This padding comes before clickable in the chain, so the gap above the card is outside the
    // tap area.
    val modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXSmall)
    Card(
        modifier = modifier
            .clickable { onClickCard() }
            .fsUnmask(),
        shape = shape,
        colors = colors,
        border = stroke,
    ) {
        // Items are top-aligned with 12dp between them, so a multi-line title starts level with
        // the top of the icon.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PrismTheme.dimens.usageSpaceSmall)
                .fsUnmask(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The icon slot is drawn first and gets no size limit here, so its own content sets
            // its width.
            icon()
            // weight(1f) gives the text column all the width left after the icon and chevron, so
            // long text never pushes the chevron out of the row.
            Column(Modifier.weight(1f)) {
                Text(
                    text = titleText,
                    style = PrismTheme.typography.usageTypeBodyLargeDefault,
                    color = PrismTheme.brandColor.textSubdued,
                )
                // toString on an AnnotatedString returns its plain text, so BrandMenuText receives
                // the subtitle unchanged.
                val strFormat = AnnotatedString(subTitleText)
                // A long subtitle, such as a full street address, is cut to one line ending in an
                // ellipsis.
                BrandMenuText(
                    text = strFormat.toString(),
                    modifier = Modifier.padding(top = 6.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = PrismTheme.typography.usageTypeBodyMediumStrong,
                    color = PrismTheme.brandColor.textDefault,
                )
            }
            // Only the chevron is centered vertically. Its content description reuses the
            // subtitle, so screen readers announce that text.
            Icon(
                modifier = Modifier.align(Alignment.CenterVertically),
                imageVector = Icons.Regular.chevronRight16,
                contentDescription = subTitleText,
                tint = PrismTheme.brandColor.textDefault,
            )
        }
    }
}

@Preview
@Composable
private fun CartLocationCardPreview() {
    PreviewWrapper {
        // The trailing lambda fills the icon slot, and here it reuses the chevron icon.
        CartLocationCard(onClickCard = { }, titleText = "Deliver to", subTitleText = "Home") {
            Icon(
                imageVector = Icons.Regular.chevronRight16,
                contentDescription = null,
                modifier = Modifier.padding(start = 6.dp),
                tint = PrismTheme.brandColor.textDefault,
            )
        }
    }
}
