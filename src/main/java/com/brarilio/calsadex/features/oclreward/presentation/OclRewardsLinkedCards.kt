/*
 * Shows a user's linked credit cards as a vertical list, then a full-width button for linking
 * another card. OclRewardsLinkedCards draws one CardRow per card, and each CardRow uses CardIcon
 * to pick the brand artwork. Clicks are not handled here. The caller's two callbacks receive them:
 * the link button's click, and the remove click with the exact card model that was tapped.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.button.properties.ButtonCustomizations
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.fill.Trash24
import com.brarilio.android.prism.compose.foundation.icons.line.Card24
import com.brarilio.android.prism.compose.foundation.icons.regular.CardAmexColor16
import com.brarilio.android.prism.compose.foundation.icons.regular.CardMastercardColor24
import com.brarilio.android.prism.compose.foundation.icons.regular.CardVisaColor24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.feature.cardlinking.model.CreditCardBrandUiModel
import com.calsadex.feature.cardlinking.model.CreditCardUiModel
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandButton
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

@Composable
fun OclRewardsLinkedCards(
    cards: ImmutableList<CreditCardUiModel>,
    onLinkCardClick: () -> Unit,
    onRemoveCardClick: (CreditCardUiModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    // spacedBy puts the gap between every child, and the Spacer counts as a child. So the gap
    // above the button is xxSmall + xSmall + xxSmall. With an empty list, the Spacer and button
    // still render, and the button sits xxSmall below the Spacer.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXxSmall),
    ) {
        // Rows follow the list's order. No sorting or deduplication happens, so duplicate models
        // give duplicate rows.
        cards.forEach { card ->
            CardRow(card, onRemoveCardClick)
        }
        Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXSmall))
        // The custom colors override the FlatSecondary style's default background and foreground
        // with brand theme colors.
        BrandButton(
            onClick = onLinkCardClick,
            text = stringResource(R.string.link_another_card),
            style = ButtonStyle.FlatSecondary,
            size = ButtonSize.Large,
            modifier = Modifier.fillMaxWidth(),
            customizations = ButtonCustomizations(
                backgroundColor = PrismTheme.brandColor.backgroundSecondary,
                foregroundColor = PrismTheme.brandColor.textDefault,
            ),
        )
    }
}

/**
 * Lays out one card as the brand icon, a one-line label and a trash button that removes it.
 */
@Composable
private fun CardRow(card: CreditCardUiModel, onRemoveCardClick: (CreditCardUiModel) -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall)
    ) {
        CardIcon(card.brand)
        // The label joins the brand's name, four bullets and last4, for example last4 "5678" gives
        // "<name> •••• 5678".
        Text(
            text = "${card.brand.name} •••• ${card.last4}",
            modifier = Modifier.weight(weight = 1f),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = PrismTheme.typography.usageTypeBodyMediumDefault,
        )
        // The lambda captures this row's card, so the callback knows which card to remove.
        IconButton(onClick = { onRemoveCardClick(card) }) {
            Icon(
                imageVector = Icons.Fill.Trash24,
                contentDescription = stringResource(
                    R.string.unlink_card_content_description,
                    card.last4
                ),
            )
        }
    }
}

@Composable
private fun CardIcon(model: CreditCardBrandUiModel) {
    // Visa, Mastercard and Amex get their colored artwork. Any other brand falls back to a generic
    // outline card icon.
    val vectorResource = when (model) {
        CreditCardBrandUiModel.Visa -> Icons.Regular.CardVisaColor24
        CreditCardBrandUiModel.Mastercard -> Icons.Regular.CardMastercardColor24
        CreditCardBrandUiModel.Amex -> Icons.Regular.CardAmexColor16
        else -> Icons.Line.Card24
    }

    Icon(
        imageVector = vectorResource,
        contentDescription = null,
        tint = Color.Unspecified,
    )
}

/**
 * Renders the list with one card per mapped brand and no-op callbacks.
 */
@Composable
private fun OclRewardsLinkedCardsPreview() {
    ComponentPreviewWrapper {
        OclRewardsLinkedCards(
            cards = persistentListOf(
                CreditCardUiModel("123", "5678", CreditCardBrandUiModel.Visa),
                CreditCardUiModel("456", "9930", CreditCardBrandUiModel.Mastercard),
                CreditCardUiModel("789", "7729", CreditCardBrandUiModel.Amex),
            ),
            onLinkCardClick = {},
            onRemoveCardClick = {},
        )
    }
}
