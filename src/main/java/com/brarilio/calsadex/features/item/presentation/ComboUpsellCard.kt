/*
 * Renders a tappable, fixed-height combo upsell card: a square combo image on the left, a label of
 * up to two lines, and a trailing chevron. The price delta is formatted once, and that one string
 * is both inserted into the localized label and searched for in it, so the price can be drawn in
 * the brand color. The full plain label also serves as the card's content description. A preview
 * and a sample domain object let the card be rendered with no real data.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.ChevronRight24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.menu.MakeItAComboUpsellItemDomain
import com.calsadex.lib.i18n.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.ComponentPreviewWrapper

/**
 * Fixes the card's height, which also sets the image size: it fills this height and keeps a 1:1
 * ratio, so it is 100dp by 100dp.
 */
private val CARD_HEIGHT = 100.dp

@Composable
fun ComboUpsellCard(
    upsell: MakeItAComboUpsellItemDomain,
    onTap: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The accenting only works because this exact string is what the resource embeds; formatting
    // it a second time could produce text that indexOf no longer finds.
    val priceText = upsell.priceDelta.displayPrice()
    val fullText = stringResource(
        R.string.combo_upsell_label,
        priceText
    )
    val brandColor = PrismTheme.brandColor.brandPrimary

    val annotatedLabel: AnnotatedString = buildLabelWithAccentedPrice(fullText, priceText, brandColor)

    val cardModifier = modifier
        .testTag("ComboUpsellCard")
        .fillMaxWidth()
        .height(CARD_HEIGHT)
        .semantics(mergeDescendants = false) {
            // Screen readers get the whole plain sentence, price included, because the color span
            // carries no meaning when spoken.
            this.contentDescription = fullText
        }

    Card(
        onClick = onTap,
        modifier = cardModifier,
        shape = RoundedCornerShape(PrismTheme.dimens.usageSpaceSmall),
        colors = CardDefaults.cardColors(
            containerColor = PrismTheme.brandColor.backgroundPrimary
        ),
        border = BorderStroke(PrismTheme.dimens.usageBorderWidthDefault, PrismTheme.colors.usageColorBorderDefault)
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The modifier is applied only inside ComboImage's Image, so when no image is drawn
            // the slot takes no width and the text row starts at the card's edge.
            ComboImage(
                url = upsell.comboImageUrl,
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f, matchHeightConstraintsFirst = true)
            )
            // Weight gives this row all the width the image leaves over.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(PrismTheme.dimens.usageSpaceMedium),
                horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weighting the text lets it shrink or wrap while the chevron keeps its fixed
                // size; anything beyond two lines is cut off.
                Text(
                    text = annotatedLabel,
                    color = PrismTheme.brandColor.textDefault,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                    maxLines = 2,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("ComboUpsellCardLabel")
                )
                // Decorative only, since the card's own description already covers the action.
                Icon(
                    imageVector = Icons.Regular.ChevronRight24,
                    contentDescription = null,
                    modifier = Modifier
                        .size(PrismTheme.dimens.usageSizeXSmall)
                        .testTag("ComboUpsellCardChevron"),
                    tint = PrismTheme.brandColor.textDefault
                )
            }
        }
    }
}

@Composable
private fun ComboImage(url: String?, modifier: Modifier = Modifier) {
    // A combo without an image URL draws no image rather than a placeholder, and nothing fails.
    val painter = rememberOptionImagePainter(imageUrl = url, enabled = !url.isNullOrBlank()) ?: return
    Image(
        painter = painter,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier.testTag("ComboUpsellCardImage")
    )
}

/**
 * Builds an [AnnotatedString] where [accentedText] is rendered with [accentColor], and all
 * surrounding characters use the card's default text color (the caller leaves the base text
 * unspanned). If [accentedText] is not found in [template], the whole template is returned
 * without special styling.
 */
private fun buildLabelWithAccentedPrice(
    template: String,
    accentedText: String,
    accentColor: Color
): AnnotatedString = buildAnnotatedString {
    // Only the first match is styled. For example, with template "Combo for 2.49 more" and
    // accentedText "2.49", start is 10: "Combo for " is appended plain, "2.49" is colored, and
    // substring(14) appends " more".
    val start = template.indexOf(accentedText)
    if (start < 0) {
        append(template)
        return@buildAnnotatedString
    }
    append(template.substring(0, start))
    pushStyle(SpanStyle(color = accentColor))
    // The finally block pops the style pushed just above even if the append throws, so the push
    // and the pop stay balanced.
    try {
        append(accentedText)
    } finally {
        pop()
    }
    append(template.substring(start + accentedText.length))
}

@Preview
@Composable
private fun ComboUpsellCardPreview() {
    ComponentPreviewWrapper {
        ComboUpsellCard(
            upsell = sampleComboUpsell(),
            onTap = {}
        )
    }
}

/**
 * Price takes the raw integer unchanged, here 249. The empty image URL means ComboImage draws
 * nothing in previews.
 */
internal fun sampleComboUpsell(
    priceDeltaCents: Int = 249
): MakeItAComboUpsellItemDomain =
    MakeItAComboUpsellItemDomain(
        comboMenuItemId = "combo-item-id",
        comboMenuId = "combo-menu-id",
        comboImageUrl = "",
        priceDelta = Price(value = priceDeltaCents, currency = "USD")
    )
