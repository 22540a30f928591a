package com.calsadex.domain.usecase.session

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.SessionId
import com.calsadex.domain.repositorycontract.UserRepository
import javax.inject.Inject

/** The signed-in consumer session id; its value is empty when nobody is signed in. */
class GetSavedSessionIdUseCase @Inject constructor(
    private val userRepository: UserRepository,
) {
    suspend operator fun invoke(): Outcome<SessionId> = userRepository.getSavedSessionId()
}
