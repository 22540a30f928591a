package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.locationpicker.AutoCompleteAddressList

interface AddressRepository {

    suspend fun autocomplete(query: String): Outcome<AutoCompleteAddressList>

    /** The full address, with its coordinates, of an autocomplete result. */
    suspend fun getAddressDetails(addressId: String): Outcome<AddressDomain>
}
