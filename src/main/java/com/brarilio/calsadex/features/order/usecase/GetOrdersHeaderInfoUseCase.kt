package com.brarilio.calsadex.features.order.usecase

import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.calsadex.R
import com.brarilio.calsadex.core.usecase.GetHumanReadableTimeUseCase
import com.brarilio.calsadex.features.order.model.OrdersHeaderDetails
import com.brarilio.calsadex.features.storedetails.usecase.GetStoreStatusDescriptionUseCase
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.UserSelectedPreferencesDomain
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.user.GetUserUseCase
import com.calsadex.domain.usecase.user.IsUserAuthenticatedUseCase
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.common.bindingOutcome
import javax.inject.Inject
import kotlinx.coroutines.async

class GetOrdersHeaderInfoUseCase
    @Inject
    constructor(
        private val getUserUseCase: GetUserUseCase,
        private val getAppMetadataUseCase: GetAppMetadataUseCase,
        private val getStoreStatusDescriptionUseCase: GetStoreStatusDescriptionUseCase,
        private val getHumanReadableTimeUseCase: GetHumanReadableTimeUseCase,
        private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
        private val stringResourceProvider: StringResourcesProvider,
        private val dynamicValues: DynamicValues,
    ) {
        suspend operator fun invoke(
            preferencesDomain: UserSelectedPreferencesDomain,
            fulfillmentType: FulfillmentType,
        ): Outcome<OrdersHeaderDetails> =
            bindingOutcome {
                // The user name and auth checks start before the metadata request so all three run
                // concurrently; they are awaited only when the greeting is built.
                val deferredUserName =
                    async {
                        // A missing user or first name becomes an empty string, which the greeting
                        // treats as blank.
                        getUserUseCase().bind()?.firstName.orEmpty()
                    }
                val deferredIsUserAuthenticated =
                    async {
                        isUserAuthenticatedUseCase().bind()
                    }

                // Latitude and longitude are both null when no location has been selected.
                val availableServiceResult =
                    getAppMetadataUseCase
                        .invoke(
                            requestType = AppMetadataRequest.DIRECT_FULFILLMENT,
                            latitude = preferencesDomain.latLng?.latitude,
                            longitude = preferencesDomain.latLng?.longitude,
                            forceNetwork = false,
                        ).bind()

                val isStoreOpen = availableServiceResult.getIsStoreOpen(fulfillmentType)
                // Location fields come from the first service, so the list must hold at least one
                // entry; an empty list throws.
                val subdivision = availableServiceResult.availableServices[0].location?.subdivision
                val countryCode = availableServiceResult.availableServices[0].location?.countryCode
                val nextOpenTime = availableServiceResult.getNextOpenTime(fulfillmentType)
                val nextCloseTime = availableServiceResult.getNextCloseTime(fulfillmentType)

                // At most one of the three delivery flags is true; any other delivery option
                // leaves all three false.
                val statusResult =
                    getStoreStatusDescriptionUseCase(
                        isStoreOpen = isStoreOpen,
                        nextOpenTime = nextOpenTime,
                        nextCloseTime = nextCloseTime,
                        subdivisionCode = subdivision,
                        isCurbside = preferencesDomain.deliveryOption == DeliveryType.CURBSIDE_PICKUP,
                        isDash = preferencesDomain.deliveryOption == DeliveryType.DELIVERY,
                        isPickup = preferencesDomain.deliveryOption == DeliveryType.SELF_PICKUP,
                        countryCode = countryCode,
                    ).bind()

                // Billing type of the first fee on the ORDER_FULFILLMENT service; null when that
                // service is absent or has no fee list.
                val minimumFeeBilling =
                    availableServiceResult.availableServices
                        .find { it.type == "ORDER_FULFILLMENT" }
                        ?.serviceFees
                        ?.get(0)
                        ?.billingType

                val header =
                    OrdersHeaderDetails(
                        greetingInfo =
                            SubtitleInfo(
                                name = "",
                                address = null,
                                greetingMessage = calculateGreetingMessage(isAuthenticated = deferredIsUserAuthenticated.await(), firstName = deferredUserName.await()),
                                returningUserQuip =
                                    StringResourcesProvider.StringResourceWithIcon(
                                        text = "",
                                        iconUrl = "",
                                    ),
                                minimumFeeText =
                                    if (minimumFeeBilling == null) {
                                        // Without a billing type the fee line is left empty rather
                                        // than omitted.
                                        StringResourcesProvider.StringResourceWithIcon(text = "", iconUrl = "")
                                    } else {
                                        getMinimumFeeText(billingType = minimumFeeBilling, dynamicValues = dynamicValues, taxRegion = subdivision)
                                    },
                                annotation = getHumanReadableTimeUseCase(isStoreOpen = isStoreOpen, nextCloseTime = nextCloseTime).bind(),
                                isStoreOpen = isStoreOpen,
                                disclaimer = statusResult,
                            ),
                    )

                header
            }

        // Authenticated with a non-blank name gets the personalized greeting; signed-out users get
        // the welcome text whatever the name; authenticated with a blank name falls back to the
        // generic order title.
        private fun calculateGreetingMessage(
            isAuthenticated: Boolean,
            firstName: String,
        ): String =
            when {
                isAuthenticated && !firstName.isBlank() -> {
                    stringResourceProvider.getString(R.string.personalized_greeting_header, firstName)
                }
                !isAuthenticated -> {
                    stringResourceProvider.getString(R.string.welcome_header)
                }
                else -> {
                    stringResourceProvider.getString(com.calsadex.lib.i18n.R.string.order)
                }
            }
    }
