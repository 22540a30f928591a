/*
 * Renders a scrolling column of pickup store rows, one PickupAddressItemView per store, plus a
 * preview. The rows come from nearbyStores, or from allStores when nearbyStores holds no stores.
 * The flags, the favourite id set and the callbacks go to every row unchanged, so the caller
 * handles details, ordering and favouriting through those lambdas.
 */
package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewLightDark

import com.calsadex.domain.model.storepicker.Store
import com.calsadex.domain.model.storepicker.StoreList
import com.calsadex.lib.ui.ComponentPreviewWrapper

/**
 * Keeps no remembered state. Favourite status changes only when the caller passes a new
 * favouriteStoreIds set, and row events reach the caller only through the passed lambdas.
 */
@Composable
fun PickupStoresList(
    nearbyStores: StoreList,
    allStores: StoreList,
    getStoreDetails: (String) -> Unit,
    onClickOrderHere: (String) -> Unit,
    shouldShowStoreProperty: Boolean,
    favouriteStoreIds: Set<String>,
    onClickFavourite: (String) -> Unit,
    favoriteStoreEnabled: Boolean,
    favouritesEnabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier goes on the LazyColumn, so size and padding set by the screen apply to
    // the whole scrolling area.
    LazyColumn(modifier = modifier) {
        // Nearby stores are used whenever there is at least one; only an empty nearby list falls
        // back to all stores. For example, 3 nearby and 12 overall gives 3 rows, 0 nearby and 12
        // overall gives 12, and both empty gives no rows.
        val items = nearbyStores.stores.ifEmpty { allStores.stores }
        // No key is given, so rows are identified by their position, which is why the preview's
        // four stores can share the id store-1. favoriteStoreEnabled becomes the row's
        // showFavouriteButton, while favouritesEnabled passes under its own name.
        items(
            items = items
        ) { store ->
            PickupAddressItemView(
                store = store,
                getStoreDetails = getStoreDetails,
                onClickOrderHere = onClickOrderHere,
                showStoreProperties = shouldShowStoreProperty,
                favouriteStoreIds = favouriteStoreIds,
                onClickFavourite = onClickFavourite,
                showFavouriteButton = favoriteStoreEnabled,
                favouritesEnabled = favouritesEnabled,
            )
        }
    }
}

/**
 * Preview in light and dark themes with four identical nearby stores and an empty allStores, so
 * every row shown comes from nearbyStores.
 */
@PreviewLightDark
@Composable
fun PickupStoresListPreview() {
    ComponentPreviewWrapper {
        // No-op callbacks and an empty favourite set keep the preview inert, and both favourite
        // flags are set to true.
        PickupStoresList(
            nearbyStores = StoreList(
                loading = false,
                stores = listOf(
                    Store(
                        id = "store-1",
                        name = "Pizza Palace",
                        operationDays = "Mon to Fri, 10am-11pm",
                        ratingStar = "4.5",
                        ratingMessage = "16 ratings",
                        etaMins = "21 mins",
                        deliveryFee = "$1.49",
                        statePrimary = "",
                        storeBannerUrl = "",
                        minimumOrderValue = "",
                        isAvailableForPickup = true,
                        isClosed = false
                    ),
                    Store(
                        id = "store-1",
                        name = "Pizza Palace",
                        operationDays = "Mon to Fri, 10am-11pm",
                        ratingStar = "4.5",
                        ratingMessage = "16 ratings",
                        etaMins = "21 mins",
                        deliveryFee = "$1.49",
                        statePrimary = "",
                        storeBannerUrl = "",
                        minimumOrderValue = "",
                        isAvailableForPickup = true,
                        isClosed = false
                    ),
                    Store(
                        id = "store-1",
                        name = "Pizza Palace",
                        operationDays = "Mon to Fri, 10am-11pm",
                        ratingStar = "4.5",
                        ratingMessage = "16 ratings",
                        etaMins = "21 mins",
                        deliveryFee = "$1.49",
                        statePrimary = "",
                        storeBannerUrl = "",
                        minimumOrderValue = "",
                        isAvailableForPickup = true,
                        isClosed = false
                    ),
                    Store(
                        id = "store-1",
                        name = "Pizza Palace",
                        operationDays = "Mon to Fri, 10am-11pm",
                        ratingStar = "4.5",
                        ratingMessage = "16 ratings",
                        etaMins = "21 mins",
                        deliveryFee = "$1.49",
                        statePrimary = "",
                        storeBannerUrl = "",
                        minimumOrderValue = "",
                        isAvailableForPickup = true,
                        isClosed = false
                    )
                )
            ),
            allStores = StoreList(),
            getStoreDetails = {},
            onClickOrderHere = {},
            shouldShowStoreProperty = true,
            favouriteStoreIds = emptySet(),
            onClickFavourite = {},
            favoriteStoreEnabled = true,
            favouritesEnabled = true
        )
    }
}
