package com.brarilio.calsadex.features.storepicker.model

import androidx.annotation.DrawableRes
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.storepicker.StoreList

/** What the store picker is showing below its header. */
enum class StorePickerLoadingState {
    LOADING,
    LOADED,
    NO_STORES_NETWORK_ERROR,
    ADDRESS_OUT_OF_RANGE,
}

/**
 * The store picker's state. [nearbyStores] are the stores within fifty miles of the searched point,
 * [allStores] every store of the merchant; [deliveryStores] the stores that deliver to
 * [selectedAddress]. [favouriteStoreIds] is null until the favourites have loaded.
 */
data class StorePickerUiState(
    val loadingState: StorePickerLoadingState = StorePickerLoadingState.LOADING,
    val fulfillmentType: FulfillmentType = FulfillmentType.PICKUP,
    val allStores: StoreList = StoreList(),
    val nearbyStores: StoreList = StoreList(),
    val deliveryStores: StoreList = StoreList(),
    val totalStoresCount: Int? = null,
    val hasLocationOrAddress: Boolean = false,
    val isUsingCurrentLocation: Boolean = false,
    val recentAddresses: List<AddressDomain> = emptyList(),
    val selectedAddress: AddressDomain = AddressDomain(),
    val newOrderStoreId: String? = null,
    val favoriteStoreEnabled: Boolean = false,
    val favouriteStoreIds: Set<String>? = null,
    val shouldShowStoreProperty: Boolean = true,
)

/** The favourite stores once loaded; none before. */
val StorePickerUiState.loadedFavouriteStoreIds: Set<String>
    get() = favouriteStoreIds.orEmpty()

/** The heart buttons only act once the favourites have loaded, so a tap cannot undo unseen data. */
val StorePickerUiState.favouritesEnabled: Boolean
    get() = favouriteStoreIds != null

/** One store property tag of a store card: its icon and label. */
data class StorePropertyUiModel(
    @DrawableRes val icon: Int,
    val title: String,
)
