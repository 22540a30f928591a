package com.calsadex.domain.usecase.session

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.UserDomain
import com.calsadex.domain.repositorycontract.UserRepository
import javax.inject.Inject

/**
 * Signs the user in with the session id a login page (sign-in, sign-up or the LwDD callback)
 * handed over through the web view's bridge.
 */
class SignInWithSessionUseCase @Inject constructor(
    private val userRepository: UserRepository,
) {
    suspend operator fun invoke(sessionId: String): Outcome<UserDomain> = userRepository.signIn(sessionId)
}
