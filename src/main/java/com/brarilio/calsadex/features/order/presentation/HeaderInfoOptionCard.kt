/*
 * Renders a store header card for the order flow. The top row holds a caller-supplied start icon,
 * an underlined clickable title, an optional delivered-from line, the hours display and an
 * optional change button. Below a divider sits a banner whose background and content depend on the
 * storefront status. HeaderInfoOptionCard keeps no state of its own and hands every click to a
 * callback. Two separate `when` blocks on the status (one for the banner color, one for its
 * content) have to be kept in step. A private wrapper supplies defaults so each preview overrides
 * only what differs.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.statusDotOpenMonocolor24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.HiFiTime
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor

/**
 * Forwards every argument to HeaderInfoOptionCard but never passes deliveredFrom, so cards built
 * through this wrapper always get null there and never show the delivered-from line.
 */
@Composable
private fun DefaultHeaderInfoOptionCard(
    titleText: String = "Title",
    storeOpenStatus: StorefrontStatus = StorefrontStatus.OPEN,
    hiFiTime: HiFiTime = HiFiTime(),
    deliveryFee: String = "$0.00",
    changeCTA: String = "Change",
    averageEtaText: String = "ETA 30-40 min",
    closedMessage: String = "Ordering opens tomorrow at 7 AM",
    isScheduleOrderEnabled: Boolean = true,
    showChangeStoreButton: Boolean = true,
    onClickTitle: () -> Unit = {},
    onClickChange: () -> Unit = {},
    onClickScheduleOnline: () -> Unit = {},
    startIcon: @Composable () -> Unit = { defaultStartIcon() },
) {
    HeaderInfoOptionCard(
        titleText = titleText,
        storeOpenStatus = storeOpenStatus,
        hiFiTime = hiFiTime,
        closedMessage = closedMessage,
        deliveryFee = deliveryFee,
        changeCTA = changeCTA,
        averageEtaText = averageEtaText,
        showChangeStoreButton = showChangeStoreButton,
        isScheduleOrderEnabled = isScheduleOrderEnabled,
        onClickTitle = onClickTitle,
        onClickChange = onClickChange,
        onClickScheduleOnline = onClickScheduleOnline,
        startIcon = startIcon,
    )
}

/**
 * Which parts appear depends on the inputs: a null deliveredFrom hides that line, and
 * showChangeStoreButton=false drops the icon button. changeCTA is shown only for PAUSED or
 * DEACTIVATED, and averageEtaText and deliveryFee only for the other statuses.
 * isScheduleOrderEnabled matters only for CLOSED or INACTIVE.
 */
@Composable
fun HeaderInfoOptionCard(
    titleText: String,
    onClickTitle: () -> Unit,
    storeOpenStatus: StorefrontStatus,
    hiFiTime: HiFiTime,
    deliveredFrom: String? = null,
    closedMessage: String,
    onClickChange: () -> Unit,
    onClickScheduleOnline: () -> Unit,
    deliveryFee: String,
    changeCTA: String,
    averageEtaText: String,
    isScheduleOrderEnabled: Boolean,
    showChangeStoreButton: Boolean,
    startIcon: @Composable () -> Unit,
) {
    // The card's one-pixel-density border and rounded corners frame both the header row and the
    // status banner, which are stacked inside it with the divider between them.
    Card(
        shape = RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall),
        colors = CardDefaults.cardColors(PrismTheme.brandColor.backgroundPrimary),
        border = BorderStroke(1.dp, PrismTheme.brandColor.border),
    ) {
        // display header information
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PrismTheme.dimens.usageSpaceSmall)
                .fsUnmask(),
            horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Aligned to the top instead of centered and fixed at 28dp wide, so the text column
            // starts at the same x position whatever the icon's size and however many lines the
            // column grows to.
            Box(
                modifier = Modifier
                    .align(Alignment.Top)
                    .width(28.dp)
                    .fsUnmask(),
            ) {
                startIcon()
            }
            // weight(1f) gives the column all width left after the icon box and the optional
            // button. That bounded width is what lets maxLines = 1 ellipsize a long title instead
            // of pushing the button off the card.
            Column(modifier = Modifier
                .weight(1f)
                .fsUnmask()) {
                // Captured once so the underline drawn in drawBehind and the title's text style
                // use the same color.
                val textDefault = PrismTheme.brandColor.textDefault
                ClickableText(
                    text = AnnotatedString(titleText),
                    modifier = Modifier.drawBehind {
                        // The underline sits 1.5sp below the bottom of the text bounds and is 1dp
                        // thick. For example, at density 2 and font scale 1 it is drawn at height
                        // + 3px with a 2px stroke. Because it lies past the measured bounds it
                        // takes no layout space, so the spacing below the title does not change.
                        drawLine(
                            color = textDefault,
                            start = Offset(0f, size.height + 1.5.sp.toPx()),
                            end = Offset(size.width, size.height + 1.5.sp.toPx()),
                            strokeWidth = 1.dp.toPx(),
                        )
                    },
                    style = PrismTheme.typography.usageTypeBodyMediumStrong.copy(
                        color = textDefault,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    onClick = { onClickTitle() },
                )
                // Only rendered when a value is passed; an empty but non-null string still adds
                // the top padding.
                if (deliveredFrom != null) {
                    Text(
                        text = deliveredFrom,
                        modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXSmall),
                        color = PrismTheme.brandColor.textSubdued,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = PrismTheme.typography.usageTypeBodyMediumDefault,
                    )
                }
                // Receives closedMessage as well, so the closed wording here is independent of the
                // banner text chosen below.
                HiFiTimeDisplay(
                    storeOpenStatus = storeOpenStatus,
                    hiFiTime = hiFiTime,
                    closedMessage = closedMessage,
                )
            }
            // The "Change" test tag lets UI tests find this button. Hiding it does not remove
            // every path to onClickChange, since the paused banner below also calls it.
            if (showChangeStoreButton) {
                IconButton(
                    modifier = Modifier.testTag("Change"),
                    onClick = onClickChange,
                ) {
                    changeIcon()
                }
            }
        }
        // Full-width divider separating the header row from the status banner.
        Divider(variant = FullDividerVariant())

        // display schedule order message, closed notice or ETA and delivery fee
        val scheduleOrderBanner = when (storeOpenStatus) {
            // These four statuses tint the banner yellow. Any other status, OPEN included, uses
            // the card's primary background so the banner blends into the card.
            StorefrontStatus.CLOSED,
            StorefrontStatus.DEACTIVATED,
            StorefrontStatus.PAUSED,
            StorefrontStatus.INACTIVE,
            -> {
                // Taken from the design system's color resources rather than
                // PrismTheme.brandColor.
                colorResource(com.brarilio.android.dls.R.color.system_yellow_0)
            }
            else -> {
                PrismTheme.brandColor.backgroundPrimary
            }
        }
        // Children are centered horizontally with XSmall spacing, so short messages such as "ETA
        // 20-30 min" sit in the middle of the banner rather than at the start.
        Row(
            modifier = Modifier
                .background(scheduleOrderBanner)
                .fillMaxWidth()
                .padding(PrismTheme.dimens.usageSpaceSmall),
            horizontalArrangement = Arrangement.spacedBy(
                space = PrismTheme.dimens.usageSpaceXSmall,
                alignment = Alignment.CenterHorizontally,
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Picks the banner content from the same status that chose the color above. A status
            // added to one `when` must be added to the other, or it gets a yellow background with
            // ETA content, or the reverse.
            when (storeOpenStatus) {
                StorefrontStatus.CLOSED,
                StorefrontStatus.INACTIVE,
                -> {
                    // With scheduling enabled the banner is a single non-clickable line. When
                    // disabled it shows a closed notice plus a link that calls
                    // onClickScheduleOnline.
                    if (isScheduleOrderEnabled) {
                        ScheduleOrderEnabledMessage()
                    } else {
                        ScheduleOrderDisabledMessage(onClickScheduleOnline = onClickScheduleOnline)
                    }
                }
                StorefrontStatus.PAUSED,
                StorefrontStatus.DEACTIVATED,
                -> {
                    // PAUSED and DEACTIVATED share one message regardless of
                    // isScheduleOrderEnabled.
                    Text(
                        text = stringResource(R.string.were_temporarily_closed),
                        style = PrismTheme.typography.usageTypeBodyLargeDefault,
                    )
                    // Calls the same onClickChange as the header's icon button, so a paused store
                    // can still be changed when showChangeStoreButton is false.
                    ClickableText(
                        text = AnnotatedString(changeCTA),
                        modifier = Modifier.drawBehind {
                            // Same 1.5sp offset and 1dp stroke as the title underline, but always
                            // black instead of the theme's text color.
                            drawLine(
                                color = Color.Black,
                                start = Offset(0f, size.height + 1.5.sp.toPx()),
                                end = Offset(size.width, size.height + 1.5.sp.toPx()),
                                strokeWidth = 1.dp.toPx(),
                            )
                        },
                        style = PrismTheme.typography.usageTypeBodyLargeStrong,
                        onClick = { onClickChange() },
                    )
                }
                else -> {
                    // The fallback for every remaining status, including OPEN, shows the ETA text
                    // first.
                    Text(
                        text = averageEtaText,
                        color = PrismTheme.brandColor.textDefault,
                        style = PrismTheme.typography.usageTypeBodyMediumStrong,
                    )
                    // An empty fee hides both the dot separator and the fee text, leaving only the
                    // ETA. The no-fee preview passes "" to show this.
                    if (deliveryFee.isNotEmpty()) {
                        // Sized to XSmall spacing and tinted like the fee text, so it reads as a
                        // separator between ETA and fee.
                        Icon(
                            imageVector = Icons.Regular.statusDotOpenMonocolor24,
                            contentDescription = "",
                            modifier = Modifier.size(PrismTheme.dimens.usageSpaceXSmall),
                            tint = PrismTheme.brandColor.textSubdued,
                        )
                        Text(
                            text = deliveryFee,
                            color = PrismTheme.brandColor.textSubdued,
                            style = PrismTheme.typography.usageTypeBodyMediumDefault,
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun ScheduleOrderEnabledMessage() {
    // Overrides the body-large font size to 16sp.
    Text(
        text = stringResource(R.string.schedule_your_order_checkout),
        style = PrismTheme.typography.usageTypeBodyLargeDefault.copy(
            fontSize = 16.sp,
        ),
    )
}

/**
 * Emits two sibling elements with no container of its own. They are laid out by the caller's Row,
 * which supplies the centering and spacing between the notice and the link.
 */
@Composable
fun ScheduleOrderDisabledMessage(onClickScheduleOnline: () -> Unit) {
    Text(
        text = stringResource(R.string.closed_now),
        style = PrismTheme.typography.usageTypeBodyLargeDefault.copy(
            fontSize = 16.sp,
        ),
    )
    // Underlined in black the same way as the paused banner's change link, and forwards clicks to
    // onClickScheduleOnline.
    ClickableText(
        text = AnnotatedString(stringResource(R.string.schedule_your_order_online)),
        modifier = Modifier.drawBehind {
            drawLine(
                color = Color.Black,
                start = Offset(0f, size.height + 1.5.sp.toPx()),
                end = Offset(size.width, size.height + 1.5.sp.toPx()),
                strokeWidth = 1.dp.toPx(),
            )
        },
        style = PrismTheme.typography.usageTypeBodyLargeStrong.copy(
            fontSize = 16.sp,
        ),
        onClick = { onClickScheduleOnline() },
    )
}

/**
 * OPEN with a fee: the banner shows the ETA, dot and fee. isScheduleOrderEnabled=false has no
 * visible effect for this status.
 */
@Preview
@Composable
fun HeaderInfoOptionCardPreview() {
    ComponentPreviewWrapper {
        DefaultHeaderInfoOptionCard(
            titleText = "Harbor Grill • Maple Street Taproom",
            storeOpenStatus = StorefrontStatus.OPEN,
            deliveryFee = "$1.99",
            changeCTA = "Change",
            averageEtaText = "ETA 20-30 min",
            closedMessage = "Ordering opens tomorrow at 7:00 AM",
            hiFiTime = HiFiTime(),
            showChangeStoreButton = true,
            isScheduleOrderEnabled = false,
            onClickTitle = {},
            onClickChange = {},
            onClickScheduleOnline = {},
        )
    }
}

/**
 * Same open state without the change button, so the title column takes the freed width.
 */
@Preview
@Composable
fun HeaderInfoOptionCardWithoutChangeButtonPreview() {
    ComponentPreviewWrapper {
        DefaultHeaderInfoOptionCard(
            titleText = "Harbor Grill • Maple Street Taproom",
            storeOpenStatus = StorefrontStatus.OPEN,
            deliveryFee = "$1.99",
            changeCTA = "Change",
            averageEtaText = "ETA 20-30 min",
            closedMessage = "Ordering opens tomorrow at 7:00 AM",
            hiFiTime = HiFiTime(),
            showChangeStoreButton = false,
            isScheduleOrderEnabled = false,
            onClickTitle = {},
            onClickChange = {},
            onClickScheduleOnline = {},
        )
    }
}

/**
 * Open with an empty fee, showing the ETA alone in the banner.
 */
@Preview
@Composable
fun HeaderInfoOptionCardWithoutDeliveryFeePreview() {
    ComponentPreviewWrapper {
        DefaultHeaderInfoOptionCard(
            titleText = "Harbor Grill • Maple Street Taproom",
            storeOpenStatus = StorefrontStatus.OPEN,
            deliveryFee = "",
            changeCTA = "Change",
            averageEtaText = "ETA 20-30 min",
            closedMessage = "Ordering opens tomorrow at 7:00 AM",
            hiFiTime = HiFiTime(),
            showChangeStoreButton = true,
            isScheduleOrderEnabled = false,
            onClickTitle = {},
            onClickChange = {},
            onClickScheduleOnline = {},
        )
    }
}

/**
 * CLOSED with scheduling enabled: a yellow banner with the single schedule-at-checkout line.
 */
@Preview
@Composable
fun HeaderInfoOptionCardStoreClosedPreview() {
    ComponentPreviewWrapper {
        DefaultHeaderInfoOptionCard(
            titleText = "Harbor Grill • Maple Street Taproom",
            storeOpenStatus = StorefrontStatus.CLOSED,
            deliveryFee = "$1.99",
            changeCTA = "Change",
            averageEtaText = "ETA 20-30 min",
            closedMessage = "Ordering opens tomorrow at 7:00 AM",
            hiFiTime = HiFiTime(),
            showChangeStoreButton = true,
            isScheduleOrderEnabled = true,
            onClickTitle = {},
            onClickChange = {},
            onClickScheduleOnline = {},
        )
    }
}

/**
 * Closed and scheduling enabled, but without the header's change button.
 */
@Preview
@Composable
fun HeaderInfoOptionCardStoreClosedWithoutChangeButtonPreview() {
    ComponentPreviewWrapper {
        DefaultHeaderInfoOptionCard(
            titleText = "Harbor Grill • Maple Street Taproom",
            storeOpenStatus = StorefrontStatus.CLOSED,
            deliveryFee = "$1.99",
            changeCTA = "Change",
            averageEtaText = "ETA 20-30 min",
            closedMessage = "Ordering opens tomorrow at 7:00 AM",
            hiFiTime = HiFiTime(),
            showChangeStoreButton = false,
            isScheduleOrderEnabled = true,
            onClickTitle = {},
            onClickChange = {},
            onClickScheduleOnline = {},
        )
    }
}

/**
 * CLOSED with scheduling disabled: the yellow banner shows the closed notice followed by the
 * underlined schedule-online link.
 */
@Preview
@Composable
fun HeaderInfoOptionCardStoreClosedScheduleOrderDisabledPreview() {
    ComponentPreviewWrapper {
        DefaultHeaderInfoOptionCard(
            titleText = "Harbor Grill • Maple Street Taproom",
            storeOpenStatus = StorefrontStatus.CLOSED,
            deliveryFee = "$1.99",
            changeCTA = "Change",
            averageEtaText = "ETA 20-30 min",
            closedMessage = "Ordering opens tomorrow at 7:00 AM",
            hiFiTime = HiFiTime(),
            showChangeStoreButton = true,
            isScheduleOrderEnabled = false,
            onClickTitle = {},
            onClickChange = {},
            onClickScheduleOnline = {},
        )
    }
}
