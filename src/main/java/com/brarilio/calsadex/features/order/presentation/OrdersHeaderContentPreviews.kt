/*
 * Supplies the parameter sets for the OrdersHeaderContent previews: one per header style, each
 * with and without a recent-order card. The WithOrder variants copy their base and add the shared
 * previewOrder, so each pair differs only in that card.
 */
package com.brarilio.calsadex.features.order.presentation

import com.brarilio.calsadex.features.order.model.HeaderSectionModel.HeaderStyle
import com.brarilio.calsadex.features.order.model.OrderTrackerUiState
import com.brarilio.calsadex.features.order.model.RewardPillSectionModel
import com.calsadex.domain.model.app.TabHeaderImageAlignment

/** One look of the menu header, for the previews of OrdersHeaderContent. */
internal data class HeaderContentPreviewParams(
    val headerStyle: HeaderStyle,
    val headerImageUrl: String = "",
    val tabHeaderImageUrl: String = "",
    val tabHeaderImageAlignment: TabHeaderImageAlignment = TabHeaderImageAlignment.LEFT,
    val greetingMessage: String = "",
    val mostRecentOrder: OrderTrackerUiState? = null,
    val rewardPillModel: RewardPillSectionModel = RewardPillSectionModel {
        /**
         * This is a default argument, so each params instance built without a pill gets its own
         * visible pill showing 120 pts. copy keeps the original's pill instance.
         */
        state = RewardPillSectionModel.RewardPillUiState(isVisible = true, loyaltyPoints = "120 pts")
    },
)

private val previewOrder = OrderTrackerUiState(
    label = "Preparing your order",
    description = "Order o-1234",
    buttonText = "Track your order",
)

internal fun regularHeaderContentParams() = HeaderContentPreviewParams(headerStyle = HeaderStyle.REGULAR)

internal fun regularHeaderContentWithOrderParams() = regularHeaderContentParams().copy(mostRecentOrder = previewOrder)

/**
 * Only this style sets a tab header image URL; the other styles leave it empty.
 */
internal fun merchantLogoHeaderContentParams() = HeaderContentPreviewParams(
    headerStyle = HeaderStyle.WITH_MERCHANT_LOGO,
    tabHeaderImageUrl = "https://storefront.example/logo.png",
)

internal fun merchantLogoHeaderContentWithOrderParams() = merchantLogoHeaderContentParams().copy(mostRecentOrder = previewOrder)

/**
 * Only this style sets a greeting message; the others keep the empty default.
 */
internal fun personalizedGreetingHeaderContentParams() = HeaderContentPreviewParams(
    headerStyle = HeaderStyle.PERSONALIZED_GREETING,
    greetingMessage = "Hi Sam",
)

internal fun personalizedGreetingHeaderContentWithOrderParams() =
    personalizedGreetingHeaderContentParams().copy(mostRecentOrder = previewOrder)
