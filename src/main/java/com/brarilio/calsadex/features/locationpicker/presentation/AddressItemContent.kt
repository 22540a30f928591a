package com.brarilio.calsadex.features.locationpicker.presentation

import androidx.compose.runtime.Composable
import com.calsadex.domain.model.locationpicker.AutoCompleteAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The result row at [index]. A tap hides the keyboard and reports the address; results are search
 * matches, so they are not the current location (the view model recognises its own device-location
 * results by id).
 */
@Composable
fun AddressItemContent(
    addresses: List<AutoCompleteAddress>,
    scope: CoroutineScope,
    onClickAddressCard: suspend (AutoCompleteAddress, Boolean, String) -> Unit,
    clearFocus: () -> Unit,
    index: Int,
) {
    val address = addresses[index]
    AddressListCard(
        address = address,
        onAddressCardClicked = {
            clearFocus()
            scope.launch { onClickAddressCard(it, false, it.formattedAddress) }
        },
    )
}
