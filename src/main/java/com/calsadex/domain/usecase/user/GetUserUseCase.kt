/*
 * Returns the user as an Outcome by handing the call to UserRepository.getUser, passing
 * forceNetwork through unchanged; callers that omit it pass false.
 */
package com.calsadex.domain.usecase.user

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.UserDomain
import com.calsadex.domain.repositorycontract.UserRepository
import javax.inject.Inject

class GetUserUseCase @Inject constructor(
    private val userRepository: UserRepository,
) {
    suspend operator fun invoke(forceNetwork: Boolean = false): Outcome<UserDomain> =
        userRepository.getUser(forceNetwork)
}
