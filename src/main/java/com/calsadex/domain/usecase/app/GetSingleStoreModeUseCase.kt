package com.calsadex.domain.usecase.app

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.repositorycontract.StoreRepository
import javax.inject.Inject

/** True when the merchant has exactly one store, so the app can skip the store picker. */
class GetSingleStoreModeUseCase @Inject constructor(
    private val storeRepository: StoreRepository,
) {
    suspend operator fun invoke(): Outcome<Boolean?> =
        storeRepository.getStores(latitude = null, longitude = null, fulfillmentType = FulfillmentType.PICKUP)
            .map { it.stores.size == 1 }
}
