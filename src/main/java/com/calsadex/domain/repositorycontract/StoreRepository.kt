package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.storedetails.StoreDetailsDomain
import com.calsadex.domain.model.storepicker.StoreList

interface StoreRepository {

    /**
     * The merchant's stores ordered by distance from the point. For DELIVERY only the stores whose
     * delivery radius reaches the point; an empty list then means the address is out of range.
     * Without a point every store comes back, in the merchant's order.
     */
    suspend fun getStores(latitude: Double?, longitude: Double?, fulfillmentType: FulfillmentType): Outcome<StoreList>

    suspend fun getStoreDetails(storeId: String): Outcome<StoreDetailsDomain>
}
