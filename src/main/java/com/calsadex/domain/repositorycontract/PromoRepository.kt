package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.promo.PromoCodeResultDomain

interface PromoRepository {

    /** A code the back end does not know comes back as a success with status NOT_FOUND. */
    suspend fun lookUpPromoCode(promoCode: String): Outcome<PromoCodeResultDomain>

    /** Records that the user applied [promoCode] (to [itemId], or to the order when empty). */
    suspend fun recordAppliedPromoCode(promoCode: String, itemId: String): Outcome<Unit>
}
