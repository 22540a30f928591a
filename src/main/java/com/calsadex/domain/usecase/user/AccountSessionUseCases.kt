package com.calsadex.domain.usecase.user

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.UserDomain
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.lib.analytic.data.NetworkApiException
import javax.inject.Inject

/**
 * The signed-in user, fresh from the back end. A guest has a consumer too, but no account to show,
 * so without a signed-in session this fails as the back end fails a signed-out call: with a 401,
 * which screens answer with the sign-in sheet.
 */
class RefreshUserUseCase @Inject constructor(
    private val userRepository: UserRepository,
) {
    suspend operator fun invoke(): Outcome<UserDomain> {
        if (userRepository.isAuthenticated().getOrNull() != true) {
            return Outcome.Failure(
                NetworkApiException(
                    message = "nobody is signed in",
                    httpCode = HTTP_UNAUTHORIZED,
                    typeCode = "unauthenticated",
                    correlationId = null,
                    cause = IllegalStateException("no signed-in session"),
                ),
            )
        }
        return userRepository.getUser(forceNetwork = true)
    }

    private companion object {
        const val HTTP_UNAUTHORIZED = 401
    }
}

/** Signs out on the back end and on the device; the app continues as a guest. */
class LogoutUseCase @Inject constructor(
    private val userRepository: UserRepository,
) {
    suspend operator fun invoke(): Outcome<Unit> = userRepository.signOut()
}

/** Deletes the user's account on the back end. */
class DeleteAccountUseCase @Inject constructor(
    private val userRepository: UserRepository,
) {
    suspend operator fun invoke(): Outcome<Unit> = userRepository.deleteAccount()
}
