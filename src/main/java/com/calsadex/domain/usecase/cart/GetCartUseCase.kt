/*
 * Returns CartRepository's cart as is; a successful Outcome may still hold null, which callers
 * must handle.
 */
package com.calsadex.domain.usecase.cart

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.cart.CartDomain
import com.calsadex.domain.repositorycontract.CartRepository
import javax.inject.Inject

class GetCartUseCase @Inject constructor(
    private val cartRepository: CartRepository,
) {
    suspend operator fun invoke(): Outcome<CartDomain?> = cartRepository.getCart()
}
