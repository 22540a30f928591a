package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.storepicker.Store
import com.calsadex.lib.ui.brandColor
import com.jalvivio.client.android.app.checkersandrallys.R as AppR

/** One store row of the pickup and delivery lists: the store card with its callbacks bound. */
@Composable
fun PickupAddressItemView(
    store: Store,
    getStoreDetails: (String) -> Unit,
    onClickOrderHere: (String) -> Unit,
    showStoreProperties: Boolean,
    favouriteStoreIds: Set<String>,
    onClickFavourite: (String) -> Unit,
    showFavouriteButton: Boolean,
    favouritesEnabled: Boolean,
    modifier: Modifier = Modifier,
) {
    RestaurantListCard(
        store = store,
        onClickName = { getStoreDetails(store.id) },
        onClickOrderHere = { onClickOrderHere(store.id) },
        isFavourite = store.id in favouriteStoreIds,
        onClickFavourite = { onClickFavourite(store.id) },
        showFavouriteButton = showFavouriteButton,
        favouritesEnabled = favouritesEnabled,
        modifier = modifier.padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
        showStoreProperties = showStoreProperties,
    )
}

/** One saved address: tapping selects it, the pen opens its delivery instructions. */
@Composable
fun RecentAddressListItem(
    address: AddressDomain,
    onClickEditAddress: (String) -> Unit,
    onClickAddress: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier) {
        AddressListCard(onClickEdit = onClickEditAddress, addressDomain = address, onClick = onClickAddress)
    }
}

/** The sticky heading of the saved addresses; it has a background so rows do not show through. */
@Composable
fun RecentAddressesListHeader() {
    Text(
        text = stringResource(AppR.string.recent_addresses),
        style = PrismTheme.typography.usageTypeLabelLargeStrong,
        color = PrismTheme.brandColor.textDefault,
        modifier = Modifier
            .fillMaxWidth()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .padding(PrismTheme.dimens.usageSpaceMedium),
    )
}

/** The line between two saved addresses. */
@Composable
fun PrismSeparator() {
    Divider(variant = FullDividerVariant())
}

/** Addresses for previews. */
object AddressDomainFixtures {
    fun createFakeAddressWithDetails(street: String, city: String, state: String, zip: String): AddressDomain =
        AddressDomain(
            addressId = "$street-$zip",
            streetAddress = street,
            city = city,
            state = state,
            zipCode = zip,
            country = "US",
        )
}

/** The address the search-field preview shows. */
val MOCK_ADDRESS: AddressDomain =
    AddressDomainFixtures.createFakeAddressWithDetails("100 Example Ave", "Springfield", "ST", "00000")

/** Previews a component in the app's flavour. */
@Preview(name = "Sample diner")
annotation class AppCheckersAndRallys
