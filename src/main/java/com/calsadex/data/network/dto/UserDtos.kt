/*
 * Serializable shapes for the user, session token, address, favorite store, address autocomplete
 * and notification preference payloads, and their mappers into domain models. Properties with
 * defaults may be missing from the JSON, while those without defaults must be present. The mappers
 * replace nullable texts with empty strings and turn numbers into display or coordinate strings.
 * AddressDto also maps back from its domain model, so an address can be sent to the back end.
 */
package com.calsadex.data.network.dto

import com.calsadex.domain.model.DropOffMethod
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.UserDomain
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.locationpicker.AutoCompleteAddress
import com.calsadex.domain.model.locationpicker.AutoCompleteAddressList
import com.calsadex.domain.model.notifications.NotificationsPreferencesDomain
import kotlinx.serialization.Serializable

/**
 * token and consumerId have no default, so a body missing either fails to decode, and
 * authenticated reads as false when absent.
 */
@Serializable
class TokenDto(val token: String, val consumerId: String, val authenticated: Boolean = false)

@Serializable
class SessionRequest(val sessionId: String)

/**
 * consumerId defaults to an empty string, so a body without it still decodes, and every other text
 * may be null.
 */
@Serializable
class UserDto(
    val consumerId: String = "",
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val mobilePhone: String? = null,
    val externalUserId: String? = null,
    val preferredStoreId: String? = null,
    val fulfillmentType: FulfillmentType? = null,
    val hasVisitedSignUpScreen: Boolean = false,
    val hasSetLocationPermissions: Boolean = false,
    // Whole points; null when the consumer has no loyalty account (a guest).
    val loyaltyPoints: Int? = null,
) {
    /**
     * Null texts become empty strings, and loyaltyPoints becomes text, so 120 maps to "120pts";
     * null stays null, which keeps the guest case apart from zero points ("0pts").
     */
    fun toDomain() = UserDomain(
        consumerId = consumerId,
        firstName = firstName.orEmpty(),
        lastName = lastName.orEmpty(),
        email = email.orEmpty(),
        mobilePhone = mobilePhone.orEmpty(),
        externalUserId = externalUserId.orEmpty(),
        preferredStoreId = preferredStoreId.orEmpty(),
        fulfillmentType = fulfillmentType,
        hasVisitedSignUpScreen = hasVisitedSignUpScreen,
        hasSetLocationPermissions = hasSetLocationPermissions,
        loyaltyPoints = loyaltyPoints?.let { "${it}pts" },
    )
}

/** A partial update: only the fields that are not null change. */
@Serializable
class UserUpdateDto(
    val preferredStoreId: String? = null,
    val fulfillmentType: FulfillmentType? = null,
    val hasVisitedSignUpScreen: Boolean? = null,
    val hasSetLocationPermissions: Boolean? = null,
)

/**
 * Every text defaults to an empty string, and a missing dropOffMethod reads as HAND_IT_TO_ME.
 */
@Serializable
class AddressDto(
    val addressId: String = "",
    val unitNumber: String = "",
    val streetAddress: String = "",
    val city: String = "",
    val state: String = "",
    val zipCode: String = "",
    val country: String = "",
    val deliveryInstructions: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val isDefault: Boolean = false,
    val dropOffMethod: DropOffMethod = DropOffMethod.HAND_IT_TO_ME,
) {
    /**
     * Coordinates become text through Double.toString, so 40.5 gives "40.5", and a missing
     * coordinate gives an empty string.
     */
    fun toDomain() = AddressDomain(
        addressId = addressId,
        unitNumber = unitNumber,
        streetAddress = streetAddress,
        city = city,
        state = state,
        zipCode = zipCode,
        country = country,
        deliveryInstructions = deliveryInstructions,
        userLatitude = latitude?.toString().orEmpty(),
        userLongitude = longitude?.toString().orEmpty(),
        isDefault = isDefault,
        dropOffMethod = dropOffMethod,
    )

    companion object {
        fun of(address: AddressDomain) = AddressDto(
            addressId = address.addressId,
            unitNumber = address.unitNumber,
            streetAddress = address.streetAddress,
            city = address.city,
            state = address.state,
            zipCode = address.zipCode,
            country = address.country,
            deliveryInstructions = address.deliveryInstructions,
            latitude = address.userLatitude.toDoubleOrNull(),
            longitude = address.userLongitude.toDoubleOrNull(),
            isDefault = address.isDefault,
            dropOffMethod = address.dropOffMethod,
        )
    }
}

@Serializable
class AddressListDto(val addresses: List<AddressDto> = emptyList())

@Serializable
class FavoriteStoresDto(val storeIds: List<String> = emptyList())

@Serializable
class AutoCompleteListDto(val addresses: List<AutoCompleteDto> = emptyList()) {
    /**
     * Maps each entry in order, passing its id, formatted text and segments by position.
     */
    fun toDomain() = AutoCompleteAddressList(
        addresses.map { AutoCompleteAddress(it.addressId, it.formattedAddress, it.formattedAddressSegmented) },
    )
}

/**
 * addressId and formattedAddress must be present, and the segments default to an empty list.
 */
@Serializable
class AutoCompleteDto(
    val addressId: String,
    val formattedAddress: String,
    val formattedAddressSegmented: List<String> = emptyList(),
)

@Serializable
class NotificationsPreferencesDto(val allNotificationsEnabled: Boolean) {
    /**
     * Wraps the single flag unchanged.
     */
    fun toDomain() = NotificationsPreferencesDomain(allNotificationsEnabled)
}
