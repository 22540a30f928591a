package com.calsadex.domain.model

/**
 * The signed-in (or anonymous) user's profile together with the onboarding flags and the
 * preferences the app keeps for them. Text fields are empty rather than null when the back end has
 * no value, so screens can show them directly.
 */
data class UserDomain(
    val consumerId: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val mobilePhone: String = "",
    val externalUserId: String = "",
    val preferredStoreId: String = "",
    val fulfillmentType: FulfillmentType? = null,
    val hasVisitedSignUpScreen: Boolean = false,
    val hasSetLocationPermissions: Boolean = false,
    // Already formatted for the reward pill, e.g. "50pts"; null when the user has no loyalty
    // account.
    val loyaltyPoints: String? = null,
    val inStoreRewards: InStoreRewardsDomain? = null,
)
