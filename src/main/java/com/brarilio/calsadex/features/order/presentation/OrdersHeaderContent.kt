/*
 * Builds the header of the order tab. It can show the most recent order's card, a title picked by
 * header style, a reward pill and, when there is no recent order, a server-driven carousel.
 * HeaderContent decides what appears and in what order. MerchantLogoTitle draws a size-capped
 * remote logo with the pill pinned to the top-right corner. HeaderContent emits its pieces as
 * separate siblings without a container of its own, so the caller's layout decides how they stack;
 * the previews wrap it in a Column for that reason.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.order.model.HeaderSectionModel.HeaderStyle
import com.brarilio.calsadex.features.order.model.OrderTrackerUiState
import com.brarilio.calsadex.features.order.model.RewardPillSectionModel
import com.brarilio.calsadex.features.order.model.SduiCarouselUiState
import com.jalvivio.client.android.app.checkersandrallys.R as AppR
import com.calsadex.domain.model.app.TabHeaderImageAlignment
import com.calsadex.lib.i18n.R as CalsaDexLibR
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.RewardPill
import com.calsadex.lib.ui.util.toHorizontalAlignment

@Composable
fun HeaderContent(
    headerStyle: HeaderStyle,
    headerImageUrl: String,
    tabHeaderImageUrl: String,
    alignment: TabHeaderImageAlignment = TabHeaderImageAlignment.LEFT,
    greetingMessage: String,
    mostRecentOrder: OrderTrackerUiState?,
    onClickViewOrder: () -> Unit,
    carouselUiState: SduiCarouselUiState,
    renderer: MosaicComposeRenderer?,
    rewardPillModel: RewardPillSectionModel,
) {
    // The regular header shows the order card above its title; other styles show it below.
    if (headerStyle == HeaderStyle.REGULAR && mostRecentOrder != null) {
        OrderHistoryCard(
            orderHistory = mostRecentOrder,
            onClickViewOrder = onClickViewOrder,
        )
    }
    // headerImageUrl is used here only to pick the text colour: inverse text when a header image
    // sits behind the title, default text when the URL is empty. The merchant-logo style never
    // reads this colour.
    val textColor = if (headerImageUrl.isNotEmpty()) {
        PrismTheme.brandColor.textInverse
    } else {
        PrismTheme.brandColor.textDefault
    }

    // Every style shows the reward pill beside its title. Only PERSONALIZED_GREETING reads
    // greetingMessage, and only WITH_MERCHANT_LOGO reads tabHeaderImageUrl and alignment.
    when (headerStyle) {
        HeaderStyle.WITH_MERCHANT_LOGO -> MerchantLogoTitle(
            tabHeaderImageUrl,
            alignment,
            rewardPillModel = rewardPillModel
        )
        HeaderStyle.REGULAR -> HeaderTextWithRewardPill(
            text = stringResource(
                id = if (mostRecentOrder != null) {
                    R.string.start_new_order
                } else {
                    CalsaDexLibR.string.order
                }
            ),
            color = textColor,
            rewardPillModel = rewardPillModel
        )
        HeaderStyle.PERSONALIZED_GREETING -> HeaderTextWithRewardPill(
            text = greetingMessage,
            color = textColor,
            rewardPillModel = rewardPillModel
        )
    }

    // This condition is the mirror of the one above, so the order card appears exactly once
    // whenever mostRecentOrder is non-null, whatever the style.
    if (headerStyle != HeaderStyle.REGULAR && mostRecentOrder != null) {
        OrderHistoryCard(
            orderHistory = mostRecentOrder,
            onClickViewOrder = onClickViewOrder,
        )
    }

    // The carousel and the card are shown in turn: with a recent order, carouselUiState and
    // renderer go unused. A null renderer is still passed through, as the previews do.
    if (mostRecentOrder == null) {
        CarouselSduiSection(
            carouselState = carouselUiState,
            sduiRenderer = renderer,
            modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceLarge)
        )
    }
}

@Composable
private fun MerchantLogoTitle(
    tabHeaderImageUrl: String,
    alignment: TabHeaderImageAlignment,
    rewardPillModel: RewardPillSectionModel
) {
    // A Box is used so the pill can overlay the top-end corner while the logo column follows its
    // own horizontal alignment. With an empty URL, only the pill is drawn.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
        contentAlignment = Alignment.TopStart
    ) {
        // An empty URL skips both the logo and the spacer below it, so no blank gap is left.
        if (tabHeaderImageUrl.isNotEmpty()) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = alignment.toHorizontalAlignment()
            ) {
                // The pair holds the upper bounds: first is a width of 200dp, second is a height
                // of 44dp. The image can render smaller, but widthIn and heightIn cap it at these
                // values.
                val maxDimens = 200.dp to 44.dp
                // A null content description marks the logo as decorative. A failed load shows the
                // app's placeholder drawable instead of leaving a hole.
                AsyncImage(
                    model = tabHeaderImageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .widthIn(max = maxDimens.first)
                        .heightIn(max = maxDimens.second),
                    error = painterResource(id = AppR.drawable.ic_placeholder)
                )
                Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceLarge))
            }
        }
        // The pill's visibility, points, icon and click handler all come from the section model.
        // The pill is placed whether or not a logo is shown.
        RewardPill(
            isVisible = rewardPillModel.state.isVisible,
            loyaltyPoints = rewardPillModel.state.loyaltyPoints,
            iconUrl = rewardPillModel.state.iconUrl,
            onClick = rewardPillModel.callbacks.onRewardPillClick,
            modifier = Modifier.align(Alignment.TopEnd)
        )
    }
}

/**
 * Shared preview body. It fixes an empty click handler, a default carousel state and a null
 * renderer, so each preview varies only the fields of its params.
 */
@Composable
private fun HeaderContentPreview(params: HeaderContentPreviewParams) {
    ComponentPreviewWrapper {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            HeaderContent(
                headerStyle = params.headerStyle,
                headerImageUrl = params.headerImageUrl,
                tabHeaderImageUrl = params.tabHeaderImageUrl,
                alignment = params.tabHeaderImageAlignment,
                greetingMessage = params.greetingMessage,
                mostRecentOrder = params.mostRecentOrder,
                onClickViewOrder = {},
                carouselUiState = SduiCarouselUiState(),
                renderer = null,
                rewardPillModel = params.rewardPillModel
            )
        }
    }
}

/**
 * Each preview pairs a header style with and without a recent order, which exercises both
 * placements of the order card and the carousel fallback.
 */
@Preview
@Composable
private fun RegularHeaderContentPreview() {
    HeaderContentPreview(regularHeaderContentParams())
}

@Preview
@Composable
private fun RegularHeaderContentWithOrderPreview() {
    HeaderContentPreview(regularHeaderContentWithOrderParams())
}

@Preview
@Composable
private fun MerchantLogoHeaderContentPreview() {
    HeaderContentPreview(merchantLogoHeaderContentParams())
}

@Preview
@Composable
private fun MerchantLogoHeaderContentWithOrderPreview() {
    HeaderContentPreview(merchantLogoHeaderContentWithOrderParams())
}

@Preview
@Composable
private fun MerchantLogoHeaderContentCenteredPreview() {
    // Copies the merchant-logo params and changes only the alignment, to check the centred logo
    // against the pill pinned to the top-end corner.
    HeaderContentPreview(
        merchantLogoHeaderContentParams().copy(
            tabHeaderImageAlignment = TabHeaderImageAlignment.CENTER
        )
    )
}

@Preview
@Composable
private fun PersonalizedGreetingHeaderContentPreview() {
    HeaderContentPreview(personalizedGreetingHeaderContentParams())
}

@Preview
@Composable
private fun PersonalizedGreetingHeaderContentWithOrderPreview() {
    HeaderContentPreview(personalizedGreetingHeaderContentWithOrderParams())
}
