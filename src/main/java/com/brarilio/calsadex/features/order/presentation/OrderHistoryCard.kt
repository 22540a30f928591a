/*
 * Draws an order tracking card from an OrderTrackerUiState. It shows a header row with the label,
 * an optional description and a round button that calls onClickViewOrder. Below that, only when
 * progressBarSteps is neither null nor empty, it adds a divider and a Timeline with one icon per
 * step. The current step passed to Timeline is the 1-based position of the first step flagged
 * isCurrent. Two previews render the card with a six-step timeline and with an empty step list.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.fill.forward24
import com.brarilio.android.prism.compose.foundation.icons.fill.receipt24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.prism.compose.timeline.Timeline
import com.brarilio.calsadex.features.order.model.OrderTrackerUiState
import com.brarilio.calsadex.features.order.model.ProgressBarStepUiModel
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.ComponentPreviewWrapper

/**
 * Stateless: the caller supplies both the state and the click handler, so the card redraws only
 * when new state is passed in.
 */
@Composable
fun OrderHistoryCard(
    orderHistory: OrderTrackerUiState,
    onClickViewOrder: () -> Unit,
) {
    // The padding modifiers come before the card draws its shape, so they act as an outer margin
    // and the card's background and shadow sit inside them.
    ElevatedCard(
        modifier = Modifier
            .padding(bottom = PrismTheme.dimens.usageSpaceLarge)
            .padding(horizontal = PrismTheme.dimens.usageSpaceMedium)
            .testTag("orderHistory")
            .fsUnmask(),
        shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium),
        colors =
            CardDefaults.cardColors(
                containerColor = PrismTheme.brandColor.backgroundPrimary,
            ),
        elevation =
            CardDefaults.cardElevation(
                defaultElevation = 8.dp,
            ),
    ) {
        Column(modifier = Modifier.padding(PrismTheme.dimens.usageSpaceSmall)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text column all the width the button leaves free, so a long
                // label wraps instead of pushing the button out of the row.
                Column(
                    modifier = Modifier
                        .weight(1f),
                ) {
                    // copy keeps the label style's other settings and only raises the font size to
                    // 20sp.
                    Text(
                        text = orderHistory.label,
                        style = PrismTheme.typography.usageTypeLabelLargeStrong.copy(
                            fontSize = 20.sp,
                        ),
                    )
                    // The spacer is drawn even when the description below is skipped, so the gap
                    // under the label stays.
                    Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
                    // An empty description draws no Text at all rather than an empty line.
                    if (orderHistory.description.isNotEmpty()) {
                        Text(
                            text = orderHistory.description,
                            style = PrismTheme.typography.usageTypeBodyLargeDefault,
                            color = PrismTheme.brandColor.textSubdued,
                            modifier = Modifier.testTag("OrderStatusDescription"),
                        )
                    }
                }
                // The start padding is applied before size, so the button's total width is the
                // XSmall gap plus XLarge, which keeps it apart from the text column.
                SmallFloatingActionButton(
                    onClick = onClickViewOrder,
                    modifier = Modifier
                        .testTag("OrderStatusPageViewButton")
                        .padding(start = PrismTheme.dimens.usageSpaceXSmall)
                        .size(PrismTheme.dimens.usageSizeXLarge),
                    shape = CircleShape,
                    containerColor = PrismTheme.brandColor.brandPrimary,
                ) {
                    Icon(
                        imageVector = Icons.Fill.forward24,
                        contentDescription = "View order",
                    )
                }
            }

            // return@ElevatedCard leaves only the card's content lambda, so the header row stays
            // on screen and the divider and timeline are skipped. The later reads of
            // progressBarSteps rely on this check and use no null handling.
            if (orderHistory.progressBarSteps == null) {
                return@ElevatedCard
            }

            // An empty list would give Timeline no steps, so it takes the same early exit as null.
            if (orderHistory.progressBarSteps.isEmpty()) {
                return@ElevatedCard
            }

            Spacer(Modifier.height(PrismTheme.dimens.usageSpaceSmall))

            Divider(variant = FullDividerVariant())

            Spacer(Modifier.height(PrismTheme.dimens.usageSpaceSmall))

            // Steps without a drawable fall back to the receipt icon
            val icons =
                orderHistory.progressBarSteps.map {
                    // drawableId is read as a vector resource id and loaded during composition.
                    if (it.drawableId != null) {
                        ImageVector.vectorResource(it.drawableId)
                    } else {
                        Icons.Fill.receipt24
                    }
                }

            // indexOfFirst gives -1 when no step is current, which becomes 0. Otherwise it becomes
            // a 1-based count. For example, a current third step has index 2 and is passed as 3.
            val currentProgressIdx =
                orderHistory.progressBarSteps.indexOfFirst { it.isCurrent } + 1

            Timeline(
                steps = icons,
                currentStep = currentProgressIdx,
            )
        }
    }
}

/**
 * PreviewLightDark renders each preview once in the light theme and once in the dark theme.
 */
@PreviewLightDark
@Composable
fun OrderHistoryCard_WithTimeline_Preview() {
    ComponentPreviewWrapper {
        // The unnamed string fills the third constructor parameter by position, and the unnamed
        // boolean in each step fills that model's third parameter, which is the isCurrent flag
        // read above.
        val orderHistory = OrderTrackerUiState(
            label = "Dash is picking up your order",
            description = "Dasher: Rocky - Toyota 4Runner",
            "Track your order",
            progressBarSteps =
                listOf(
                    ProgressBarStepUiModel(
                        title = "Order received",
                        drawableId = null,
                        false,
                        "Order received",
                        timeStamp = 1234567890L,
                    ),
                    ProgressBarStepUiModel(
                        title = "creating dash",
                        drawableId = null,
                        false,
                        "on the way",
                        timeStamp = 1234567890L,
                    ),
                    ProgressBarStepUiModel(
                        title = "Doordash is roaming to the store",
                        drawableId = null,
                        true,
                        "on the way",
                        timeStamp = 1234567890L,
                    ),
                    ProgressBarStepUiModel(
                        title = "Dasher is browsing the items",
                        drawableId = null,
                        false,
                        "on the way",
                        timeStamp = 1234567890L,
                    ),
                    ProgressBarStepUiModel(
                        title = "Order picked up",
                        drawableId = null,
                        false,
                        "on the way",
                        timeStamp = 1234567890L,
                    ),
                    ProgressBarStepUiModel(
                        title = "Order delivered",
                        drawableId = null,
                        false,
                        "on the way",
                        timeStamp = 1234567890L,
                    ),
                ),
        )
        // Every step has a null drawableId, so all six icons fall back to the receipt icon. The
        // third step is current, so Timeline receives currentStep 3.
        OrderHistoryCard(
            orderHistory = orderHistory,
            onClickViewOrder = { },
        )
    }
}

@PreviewLightDark
@Composable
fun OrderHistoryCard_WithoutTimeline_Preview() {
    ComponentPreviewWrapper {
        // The empty step list triggers the isEmpty exit, and the empty description suppresses its
        // Text, so only the label and the button appear.
        val orderHistory = OrderTrackerUiState(
            label = "Order Created Successfully!",
            description = "",
            "Track your order",
            progressBarSteps = emptyList(),
        )
        OrderHistoryCard(
            orderHistory = orderHistory,
            onClickViewOrder = { },
        )
    }
}
