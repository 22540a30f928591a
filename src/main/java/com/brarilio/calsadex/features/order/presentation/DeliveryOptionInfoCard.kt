/*
 * Two composables map an OrdersHeaderDetails onto the shared HeaderInfoOptionCard, one for pickup
 * and one for delivery. They differ in the title's tap target, the change button's label, the ETA
 * string resource, and whether a delivered-from line is passed. Both treat a missing store status
 * as OPEN and pass an empty trailing content lambda. Private builders fill sample details
 * (15-minute ETA, fixed address and fee), and each @DevicePreviews function picks a status, time
 * style and button visibility.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.order.model.OrdersHeaderDetails
import com.calsadex.domain.model.HiFiTime
import com.calsadex.domain.model.TimeStyleType
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.lib.ui.PreviewWrapper

/**
 * Tapping the title runs onClickStoreName, and the change button carries the change_store label.
 * The eta is formatted into ready_in_min, so eta 15 fills that string with 15. No deliveredFrom
 * argument is given here.
 */
@Composable
fun PickupOptionCard(
    headerDetails: OrdersHeaderDetails,
    onClickStoreName: () -> Unit,
    onClickChangeStore: () -> Unit,
    onClickScheduleOnline: () -> Unit,
    showChangeStoreButton: Boolean
) {
    // A null storeOpenStatus falls back to OPEN, so a header with no status renders as open rather
    // than closed.
    HeaderInfoOptionCard(
        titleText = headerDetails.headerTitleText,
        onClickTitle = onClickStoreName,
        storeOpenStatus = headerDetails.storeOpenStatus ?: StorefrontStatus.OPEN,
        hiFiTime = headerDetails.hiFiTime,
        closedMessage = headerDetails.closedMessage,
        onClickChange = onClickChangeStore,
        onClickScheduleOnline = onClickScheduleOnline,
        changeCTA = stringResource(R.string.change_store),
        averageEtaText = stringResource(R.string.ready_in_min, headerDetails.eta),
        isScheduleOrderEnabled = headerDetails.isScheduleOrderEnabled,
        showChangeStoreButton = showChangeStoreButton,
        deliveryFee = headerDetails.deliveryFee
    ) { }
}

/**
 * Same mapping as PickupOptionCard, but the title tap opens the user's address, the label is
 * change_address and the ETA goes into delivered_in_min.
 */
@Composable
fun DeliveryOptionCard(
    headerDetails: OrdersHeaderDetails,
    onClickUserAddress: () -> Unit,
    onClickChangeAddress: () -> Unit,
    onClickScheduleOnline: () -> Unit,
    showChangeStoreButton: Boolean
) {
    // ifEmpty turns an empty deliveredFrom into null, so an empty origin reaches the card as
    // absent rather than as blank text.
    HeaderInfoOptionCard(
        titleText = headerDetails.headerTitleText,
        onClickTitle = onClickUserAddress,
        storeOpenStatus = headerDetails.storeOpenStatus ?: StorefrontStatus.OPEN,
        hiFiTime = headerDetails.hiFiTime,
        deliveredFrom = headerDetails.deliveredFrom.ifEmpty { null },
        closedMessage = headerDetails.closedMessage,
        onClickChange = onClickChangeAddress,
        onClickScheduleOnline = onClickScheduleOnline,
        changeCTA = stringResource(R.string.change_address),
        averageEtaText = stringResource(R.string.delivered_in_min, headerDetails.eta),
        isScheduleOrderEnabled = headerDetails.isScheduleOrderEnabled,
        showChangeStoreButton = showChangeStoreButton,
        deliveryFee = headerDetails.deliveryFee
    ) { }
}

/**
 * The defaults describe a closed store with a negative time style. A null status is passed through
 * unchanged and hits the OPEN fallback, a null type becomes DEFAULT, and a null time string
 * becomes empty.
 */
@Suppress("LongParameterList")
@Composable
private fun DefaultDeliveryOptionCard(
    status: StorefrontStatus? = StorefrontStatus.CLOSED,
    type: TimeStyleType? = TimeStyleType.NEGATIVE,
    ordersScreenTimeString: String? = "Closed till 3 PM",
    showChangeStoreButton: Boolean = true
) {
    PreviewWrapper {
        // The three no-op lambdas fill, by position, onClickUserAddress, onClickChangeAddress and
        // onClickScheduleOnline.
        DeliveryOptionCard(
            headerDetails = OrdersHeaderDetails(
                "",
                "",
                storeOpenStatus = status,
                hiFiTime = HiFiTime(
                    ordersScreenTimeString.orEmpty(),
                    type ?: TimeStyleType.DEFAULT,
                    ""
                ),
                deliveredFrom = "123 Main St",
                eta = 15,
                deliveryFee = "No delivery fee"
            ),
            {}, {}, {}, showChangeStoreButton
        )
    }
}

/**
 * Defaults describe an open store. deliveredFrom is set but never read, because PickupOptionCard
 * does not forward it.
 */
@Suppress("LongParameterList")
@Composable
private fun DefaultPickupOptionCard(
    status: StorefrontStatus? = StorefrontStatus.OPEN,
    type: TimeStyleType? = TimeStyleType.DEFAULT,
    ordersScreenTimeString: String? = "Last order before 8 PM",
    showChangeStoreButton: Boolean = true
) {
    PreviewWrapper {
        PickupOptionCard(
            headerDetails = OrdersHeaderDetails(
                "",
                "",
                storeOpenStatus = status,
                hiFiTime = HiFiTime(
                    ordersScreenTimeString.orEmpty(),
                    type ?: TimeStyleType.DEFAULT,
                    ""
                ),
                deliveredFrom = "123 Main St",
                eta = 15,
                deliveryFee = "No delivery fee"
            ),
            {}, {}, {}, showChangeStoreButton
        )
    }
}

/**
 * Closed store, negative style, change button shown.
 */
@DevicePreviews
@Composable
fun DeliveryHeaderClosedPreview() = DefaultDeliveryOptionCard()

@DevicePreviews
@Composable
fun DeliveryHeaderClosedWithoutChangeButtonPreview() = DefaultDeliveryOptionCard(showChangeStoreButton = false)

/**
 * The store is OPEN, but the WARNING style marks the closing-soon time text.
 */
@DevicePreviews
@Composable
fun DeliveryHeaderClosingPreview() = DefaultDeliveryOptionCard(StorefrontStatus.OPEN, TimeStyleType.WARNING, "Closing in 30 min")

@DevicePreviews
@Composable
fun DeliveryHeaderOpenPreview() =
    DefaultDeliveryOptionCard(StorefrontStatus.OPEN, TimeStyleType.DEFAULT, "Last order before 8 PM")

/**
 * Open delivery card with the change button hidden.
 */
@DevicePreviews
@Composable
fun DeliveryHeaderOpenWithoutChangeButtonPreview() =
    DefaultDeliveryOptionCard(StorefrontStatus.OPEN, TimeStyleType.DEFAULT, "Last order before 8 PM", false)

@DevicePreviews
@Composable
fun PickupHeaderOpenPreview() = DefaultPickupOptionCard()

/**
 * Default open pickup card with the change button hidden.
 */
@DevicePreviews
@Composable
fun PickupHeaderOpenWithoutChangeButtonPreview() = DefaultPickupOptionCard(showChangeStoreButton = false)

/**
 * Uses exactly the same arguments as DeliveryHeaderOpenWithoutChangeButtonPreview.
 */
@DevicePreviews
@Composable
fun DeliveryHeaderOpenNewPreview() = DefaultDeliveryOptionCard(StorefrontStatus.OPEN, TimeStyleType.DEFAULT, "Last order before 8 PM", false)
