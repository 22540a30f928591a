package com.brarilio.calsadex.features.order.usecase

import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.BuildConfig
import com.brarilio.calsadex.features.order.model.OrderTrackerUiState
import com.brarilio.calsadex.features.order.model.ProgressBarStepUiModel
import com.calsadex.domain.model.order.OrderDomain
import com.calsadex.domain.repositorycontract.OrderRepository
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject

/**
 * The consumer's latest order placed today in [zoneId] and not yet completed; null when there is
 * none, so the menu shows no tracker card.
 */
class GetMostRecentOrderUseCase @Inject constructor(
    private val orderRepository: OrderRepository,
) {
    suspend operator fun invoke(zoneId: ZoneId): Outcome<OrderDomain?> =
        orderRepository.getOrders().map { orders ->
            val today = LocalDate.now(zoneId)
            orders.firstOrNull { order ->
                val placedOn = Instant.ofEpochSecond(order.placedAtEpochSeconds).atZone(zoneId).toLocalDate()
                placedOn == today && order.status != STATUS_COMPLETED
            }
        }
}

/** The tracker card of an order: its step in words, the steps bar and the tracking page. */
class GetOrderTrackerUiStateUseCase @Inject constructor() {
    operator fun invoke(order: OrderDomain): OrderTrackerUiState {
        val currentStep = STEPS.indexOfFirst { it.first == order.status }
        return OrderTrackerUiState(
            label = STEPS.getOrNull(currentStep)?.second ?: "Order received",
            description = "Order ${order.orderId}",
            buttonText = "Track your order",
            progressBarSteps = STEPS.mapIndexed { index, (status, title) ->
                ProgressBarStepUiModel(
                    title = title,
                    drawableId = null,
                    isCurrent = index == currentStep,
                    status = status,
                    timeStamp = order.placedAtEpochSeconds,
                )
            },
            trackingUrl = "${BuildConfig.BASE_URL}/orders/${order.orderId}/track",
        )
    }

    private companion object {
        // The back end's tracker statuses in order, with the words the card shows for each.
        val STEPS = listOf(
            "RECEIVED" to "Order received",
            "PREPARING" to "Preparing your order",
            "READY" to "Your order is ready",
        )
    }
}

private const val STATUS_COMPLETED = "COMPLETED"
