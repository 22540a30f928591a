/*
 * Builds the store picker screen. StorePickerContent collects the view model's UI state, starts
 * its data load once, and passes the state fields and view model methods into the stateless
 * StorePickerScreen. StorePickerScreen draws a header area with the title, the pickup/delivery
 * toggle, the address field and mode-specific headers. Below a divider it shows one body, chosen
 * from the loading state and fulfillment type. It also shows a new-order warning sheet while a
 * store id is pending. User actions only go back up through the callbacks, and the screen changes
 * only when new state arrives.
 */
package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.storepicker.model.StorePickerLoadingState
import com.brarilio.calsadex.features.storepicker.model.favouritesEnabled
import com.brarilio.calsadex.features.storepicker.model.loadedFavouriteStoreIds
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.storepicker.StoreList
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.usageSpaceMediumPadding
import com.calsadex.lib.ui.component.FullSizeLoadingIndicator
import com.calsadex.lib.ui.component.brand.BrandHeaderText
import com.calsadex.lib.ui.component.brand.BrandPickupDeliveryToggle

import kotlinx.collections.immutable.persistentListOf

/**
 * Connects the view model to the stateless screen. onStoreChanged is never called here directly;
 * it is handed to the view model inside the order and new-order callbacks, so the view model
 * decides when the caller is told that the store changed.
 */
@Composable
internal fun StorePickerContent(
    viewModel: StorePickerViewModel,
    onStoreChanged: () -> Unit,
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, and each
    // new state value recomposes this function and the screen below it.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The Unit key never changes, so initialization runs once each time this composable enters the
    // composition, not on every recomposition.
    LaunchedEffect(Unit) { viewModel.initializeScreenData() }

    // Most arguments are state fields or method references passed straight through. The order-here
    // and start-new-order lambdas wrap the view model calls so they can also carry onStoreChanged.
    StorePickerScreen(
        allStores = uiState.allStores,
        fulfillmentType = uiState.fulfillmentType,
        getStoreDetails = viewModel::goToStoreDetails,
        hasLocationOrAddress = uiState.hasLocationOrAddress,
        loadingState = uiState.loadingState,
        nearbyStores = uiState.nearbyStores,
        onClickAddress = viewModel::onClickAddressCard,
        onClickAddressSearch = viewModel::goToLocationPicker,
        onClickEditAddress = viewModel::goToDeliveryInstructions,
        recentAddressList = uiState.recentAddresses,
        selectedAddress = uiState.selectedAddress,
        setFulfillmentType = viewModel::setFulfillmentType,
        onClickOrderHere = { viewModel.onClickOrderHere(it, onStoreChanged) },
        totalStoresCount = uiState.totalStoresCount,
        usingCurrentLocation = uiState.isUsingCurrentLocation,
        newOrderStoreId = uiState.newOrderStoreId,
        // Builds the confirm callback only; the store changes when the sheet's button runs it.
        onClickStartNewOrder = { id -> { viewModel.onClickStartNewOrder(id, onStoreChanged) } },
        onClickCancelNewOrder = viewModel::onClickCancelNewOrder,
        favouriteStoreIds = uiState.loadedFavouriteStoreIds,
        onClickFavourite = viewModel::onClickFavourite,
        favoriteStoreEnabled = uiState.favoriteStoreEnabled,
        favouritesEnabled = uiState.favouritesEnabled,
        deliveryStores = uiState.deliveryStores,
        onSelectDeliveryStore = { viewModel.onSelectDeliveryStore(it) },
        shouldShowStoreProperty = uiState.shouldShowStoreProperty,
    )
}

/**
 * The screen holds no state of its own. deliveryStores defaults to an empty list and
 * onSelectDeliveryStore to a no-op, so a caller that omits them always gets the recent-addresses
 * body in delivery mode.
 */
@Composable
fun StorePickerScreen(
    allStores: StoreList,
    fulfillmentType: FulfillmentType,
    getStoreDetails: (String) -> Unit,
    hasLocationOrAddress: Boolean,
    loadingState: StorePickerLoadingState,
    nearbyStores: StoreList,
    onClickAddress: (String) -> Unit,
    onClickAddressSearch: () -> Unit,
    onClickEditAddress: (String) -> Unit,
    recentAddressList: List<AddressDomain>,
    selectedAddress: AddressDomain,
    setFulfillmentType: (FulfillmentType) -> Unit,
    onClickOrderHere: (String) -> Unit,
    totalStoresCount: Int?,
    usingCurrentLocation: Boolean,
    newOrderStoreId: String?,
    onClickStartNewOrder: (String) -> () -> Unit,
    onClickCancelNewOrder: () -> Unit,
    favouriteStoreIds: Set<String>,
    onClickFavourite: (String) -> Unit,
    favoriteStoreEnabled: Boolean,
    favouritesEnabled: Boolean,
    deliveryStores: StoreList = StoreList(persistentListOf()),
    onSelectDeliveryStore: (String) -> Unit = {},
    shouldShowStoreProperty: Boolean,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .fsUnmask()
    ) {
        // The header area is padded below the status bar. It stays at the top while the body below
        // it fills the rest of the outer column.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .usageSpaceMediumPadding()
                .background(PrismTheme.brandColor.backgroundPrimary)
                .fsUnmask()
        ) {
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceLarge))
            BrandHeaderText(
                text = stringResource(R.string.find_a_location),
                modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceLarge),
                fontSize = 36.sp,
            )
            // The toggle only reports the chosen option through setFulfillmentType. It shows the
            // new mode only after the view model state changes and fulfillmentType comes back in.
            BrandPickupDeliveryToggle(
                fulfillmentType = fulfillmentType,
                modifier = Modifier.fsUnmask(),
                onFulfillmentOptionSelected = setFulfillmentType,
            )
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceLarge))

            // Both conditions are needed. A pickup screen in the ADDRESS_OUT_OF_RANGE state shows
            // no banner. That state is neither LOADING nor a network error, so the body below
            // falls through to the fulfillment-type branches.
            if (
                fulfillmentType == FulfillmentType.DELIVERY &&
                loadingState == StorePickerLoadingState.ADDRESS_OUT_OF_RANGE
            ) {
                AddressOutOfRangeBanner()
            }
            if (fulfillmentType == FulfillmentType.DELIVERY) {
                DeliveryAddressHeader(modifier = Modifier.fsUnmask())
            }
            // The address field is shown in both modes. usingCurrentLocation lets it present the
            // current location instead of selectedAddress.
            ClickableAddressSearchField(
                onClickAddressSearch = onClickAddressSearch,
                selectedAddress = selectedAddress,
                isCurrentLocation = usingCurrentLocation,
            )
            // totalStoresCount is nullable and is passed through unchanged. It and
            // hasLocationOrAddress affect only this pickup header, not the list body.
            if (fulfillmentType == FulfillmentType.PICKUP) {
                PickupStoresListHeader(hasLocationOrAddress, nearbyStores, totalStoresCount)
            }
        }
        // After this divider, the when takes the first branch that matches. In delivery mode with
        // stores, it reuses PickupStoresList, passing deliveryStores as both the nearby and the
        // full list and sending the row button to onSelectDeliveryStore, so a tap selects a
        // delivery store instead of ordering. With no delivery stores, it falls back to recent
        // addresses.
        Divider(variant = FullDividerVariant())

        // Based on the loading state, we render the following:
        when {
            // LOADING: Render Loading Indicator.
            loadingState == StorePickerLoadingState.LOADING -> {
                // The loading check comes before the fulfillment type, so in either mode a LOADING
                // state shows only this indicator under the header.
                FullSizeLoadingIndicator()
            }
            // NO_STORES_NETWORK_ERROR: Render network error.
            loadingState == StorePickerLoadingState.NO_STORES_NETWORK_ERROR -> NoStoresNetworkError()
            // Pickup and user on Loaded state.
            fulfillmentType == FulfillmentType.PICKUP -> PickupStoresList(
                nearbyStores = nearbyStores,
                allStores = allStores,
                getStoreDetails = getStoreDetails,
                onClickOrderHere = onClickOrderHere,
                shouldShowStoreProperty = shouldShowStoreProperty,
                favouriteStoreIds = favouriteStoreIds,
                onClickFavourite = onClickFavourite,
                favoriteStoreEnabled = favoriteStoreEnabled,
                favouritesEnabled = favouritesEnabled,
                modifier = Modifier.fsUnmask(),
            )
            // Delivery and stores loaded
            deliveryStores.stores.isNotEmpty() -> PickupStoresList(
                nearbyStores = deliveryStores,
                allStores = deliveryStores,
                getStoreDetails = getStoreDetails,
                onClickOrderHere = onSelectDeliveryStore,
                shouldShowStoreProperty = shouldShowStoreProperty,
                favouriteStoreIds = favouriteStoreIds,
                onClickFavourite = onClickFavourite,
                favoriteStoreEnabled = favoriteStoreEnabled,
                favouritesEnabled = favouritesEnabled,
                modifier = Modifier.fsUnmask(),
            )
            // Delivery and recent addresses loaded
            else -> RecentAddressesList(
                recentAddressList = recentAddressList,
                onClickEditAddress = onClickEditAddress,
                onClickAddress = onClickAddress,
                modifier = Modifier.fsUnmask(),
            )
        }
        // onClickStartNewOrder(it) runs again on every recomposition while the id is non-null, so
        // the sheet gets a new confirm lambda each time. The sheet is added after the body in the
        // outer column.
        newOrderStoreId?.let {
            // onClickStartNewOrder(it) is called during composition and only returns the confirm
            // callback with the store id bound. The sheet appears whenever newOrderStoreId is
            // non-null, whatever the loading state.
            WarnChangingStoreNewOrderBottomSheet(onClickStartNewOrder(it), onClickCancelNewOrder)
        }
    }
}

/**
 * Renders on a Pixel 4 frame with system bars, so the status bar padding in the header can be
 * seen.
 */
@Preview(
    device = Devices.PIXEL_4,
    showSystemUi = true,
    showBackground = true,
)
@Composable
fun StorePickerPreview() {
    PreviewWrapper {
        // With DELIVERY, LOADED and empty delivery stores, the when reaches its last branch and
        // renders an empty recent-addresses list. totalStoresCount = 6 is not shown, because the
        // pickup header appears only in pickup mode. newOrderStoreId is null, so no sheet is
        // drawn.
        StorePickerScreen(
            loadingState = StorePickerLoadingState.LOADED,
            hasLocationOrAddress = true,
            allStores = StoreList(
                stores = persistentListOf()
            ),
            nearbyStores = StoreList(
                stores = persistentListOf()
            ),
            recentAddressList = emptyList(),
            fulfillmentType = FulfillmentType.DELIVERY,
            setFulfillmentType = {},
            onClickAddress = {},
            onClickAddressSearch = {},
            onClickEditAddress = {},
            getStoreDetails = {},
            selectedAddress = AddressDomain(),
            onClickOrderHere = {},
            totalStoresCount = 6,
            usingCurrentLocation = false,
            newOrderStoreId = null,
            onClickStartNewOrder = { _ -> {} },
            onClickCancelNewOrder = {},
            favouriteStoreIds = emptySet(),
            onClickFavourite = {_ -> },
            favoriteStoreEnabled = true,
            favouritesEnabled = false,
            deliveryStores = StoreList(stores = persistentListOf()),
            onSelectDeliveryStore = {},
            shouldShowStoreProperty = true,
        )
    }
}
