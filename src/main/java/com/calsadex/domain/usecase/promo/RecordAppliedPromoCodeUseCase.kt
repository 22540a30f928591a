package com.calsadex.domain.usecase.promo

import com.brarilio.android.core.Outcome
import com.calsadex.domain.repositorycontract.PromoRepository
import javax.inject.Inject

/** Tells the back end a promo code was applied, to [itemId] or (empty) to the whole order. */
class RecordAppliedPromoCodeUseCase @Inject constructor(
    private val promoRepository: PromoRepository,
) {
    suspend operator fun invoke(promoCode: String, itemId: String): Outcome<Unit> =
        promoRepository.recordAppliedPromoCode(promoCode, itemId)
}
