/*
 * Reads the user and, only for delivery, the saved addresses, then folds them into one preferences
 * object. Any failed read ends the block with that failure through bind.
 */
package com.calsadex.domain.usecase.user

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.DeliveryType
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.LatLngDomain
import com.calsadex.domain.model.UserSelectedPreferencesDomain
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.lib.common.bindingOutcome
import javax.inject.Inject

/**
 * How the next order is fulfilled and where: the user's fulfillment type, and for delivery the
 * location of their default saved address (the store search's point).
 */
class GetUserSelectedPreferencesForOrderUseCase @Inject constructor(
    private val userRepository: UserRepository,
) {
    suspend operator fun invoke(): Outcome<UserSelectedPreferencesDomain?> = bindingOutcome {
        val user = userRepository.getUser().bind()
        // A user with no fulfillment type is treated as pickup, so no address is fetched for them.
        val fulfillmentType = user.fulfillmentType ?: FulfillmentType.PICKUP
        val address = if (fulfillmentType == FulfillmentType.DELIVERY) {
            // The default address wins. With none marked default the first one is used, and an
            // empty list leaves latLng null.
            userRepository.getSavedAddresses().bind().let { addresses -> addresses.firstOrNull { it.isDefault } ?: addresses.firstOrNull() }
        } else {
            null
        }
        // Delivery maps to DeliveryType.DELIVERY and every other fulfillment type maps to
        // SELF_PICKUP.
        UserSelectedPreferencesDomain(
            fulfillmentType = fulfillmentType,
            deliveryOption = if (fulfillmentType == FulfillmentType.DELIVERY) DeliveryType.DELIVERY else DeliveryType.SELF_PICKUP,
            latLng = address?.let { LatLngDomain(it.latitude, it.longitude) },
        )
    }
}
