package com.brarilio.calsadex.features.order.usecase

import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.order.model.OrdersHeaderDetails
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.HiFiTime
import com.calsadex.domain.model.UserSelectedPreferencesDomain
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.domain.repositorycontract.StoreRepository
import com.calsadex.domain.usecase.user.GetUserUseCase
import com.calsadex.domain.usecase.user.IsUserAuthenticatedUseCase
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.common.bindingOutcome
import javax.inject.Inject
import kotlinx.coroutines.async

/**
 * The store header of the menu: the greeting, the preferred store with its status and ready time,
 * and for delivery the store it is delivered from.
 */
class GetOrdersHeaderInfoUseCase @Inject constructor(
    private val getUserUseCase: GetUserUseCase,
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
    private val storeRepository: StoreRepository,
    private val getSelectedAddressUseCase: GetSelectedAddressUseCase,
    private val stringResourceProvider: StringResourcesProvider,
) {
    suspend operator fun invoke(
        preferencesDomain: UserSelectedPreferencesDomain,
        fulfillmentType: FulfillmentType,
    ): Outcome<OrdersHeaderDetails> = bindingOutcome {
        val user = getUserUseCase().bind()
        val isAuthenticated = async { isUserAuthenticatedUseCase().getOrNull() == true }
        val store = storeRepository.getStoreDetails(user.preferredStoreId).bind()
        val status = store.status?.storefront
        val isPickup = fulfillmentType == FulfillmentType.PICKUP
        // The card's title is where the order is made: the store for pickup, the user's address
        // for delivery (the store's own address until the user saves one).
        val address = if (isPickup) null else getSelectedAddressUseCase().getOrNull()
        val deliveryAddress = address?.toAddressString()
        // The ready or delivery time is the store list's, for the fulfillment type.
        val listed = storeRepository.getStores(address?.latitude, address?.longitude, fulfillmentType).getOrNull()
            ?.stores?.firstOrNull { it.id == store.id }
        OrdersHeaderDetails(
            headerTitleText = if (isPickup) store.name else deliveryAddress ?: store.address,
            headerSubtitleText = greeting(isAuthenticated.await(), user.firstName),
            storeOpenStatus = status,
            closedMessage = if (status == null || status == StorefrontStatus.OPEN) {
                ""
            } else {
                stringResourceProvider.getString(R.string.closed_now)
            },
            deliveredFrom = if (isPickup) "" else store.name,
            hiFiTime = listed?.hiFiTime ?: HiFiTime(),
            eta = listed?.averageEta ?: 0,
        )
    }

    // Signed-in users with a first name get the personalized greeting, guests the welcome text,
    // and signed-in users without a name the plain order title.
    private fun greeting(isAuthenticated: Boolean, firstName: String): String = when {
        isAuthenticated && firstName.isNotBlank() ->
            stringResourceProvider.getString(R.string.personalized_greeting_header, firstName)
        !isAuthenticated -> stringResourceProvider.getString(R.string.welcome_header)
        else -> stringResourceProvider.getString(com.calsadex.lib.i18n.R.string.order)
    }
}
