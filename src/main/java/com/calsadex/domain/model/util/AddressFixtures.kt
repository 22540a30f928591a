/*
 * Builds fixed sample address data: one delivery address marked as the default, and delivery
 * options whose apartment and drop-off method take sample values unless a caller passes others.
 */
package com.calsadex.domain.model.util

import com.calsadex.domain.model.DropOffMethod
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.address.DeliveryOptionsDomain

// Sample address models for the delivery instructions previews.

fun createAddressDomain(): AddressDomain =
    AddressDomain(
        addressId = "sample-address",
        streetAddress = "100 Example Ave",
        city = "Springfield",
        state = "ST",
        zipCode = "00000",
        country = "US",
        userLatitude = "39.7817",
        userLongitude = "-89.6501",
        isDefault = true,
        fulfillmentType = FulfillmentType.DELIVERY,
    )

/**
 * Each argument can be overridden alone, so a preview can show another drop-off method while
 * keeping the sample apartment.
 */
fun createDeliveryOptionsDomain(
    apartmentNumber: String = "Apt 4B",
    dropOffMethod: DropOffMethod = DropOffMethod.HAND_IT_TO_ME,
): DeliveryOptionsDomain = DeliveryOptionsDomain(apartmentNumber = apartmentNumber, dropOffMethod = dropOffMethod)
