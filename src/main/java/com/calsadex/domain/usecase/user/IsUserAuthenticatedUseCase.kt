/*
 * Answers whether the user is authenticated by passing the call straight to
 * UserRepository.isAuthenticated and returning its Outcome unchanged.
 */
package com.calsadex.domain.usecase.user

import com.brarilio.android.core.Outcome
import com.calsadex.domain.repositorycontract.UserRepository
import javax.inject.Inject

class IsUserAuthenticatedUseCase @Inject constructor(
    private val userRepository: UserRepository,
) {
    suspend operator fun invoke(): Outcome<Boolean> = userRepository.isAuthenticated()
}
