package com.brarilio.calsadex.features.lwdd.usecase

import com.brarilio.android.core.Outcome
import com.calsadex.domain.usecase.lwdd.GetLwDDTraceIdUseCase
import java.util.Base64
import javax.inject.Inject

/**
 * The OAuth `state` of one login round trip: the round trip's trace id, encoded. The OAuth page
 * sends it back unchanged, which is how [ValidateLwDDStateUseCase] tells this app's own login from
 * a forged redirect.
 */
class CreateLwddStateStringUseCase @Inject constructor() {
    suspend operator fun invoke(traceId: String): Outcome<String> =
        if (traceId.isBlank()) {
            Outcome.Failure(IllegalArgumentException("A state needs a trace id"))
        } else {
            Outcome.Success(Base64.getUrlEncoder().withoutPadding().encodeToString(traceId.toByteArray()))
        }
}

/**
 * Checks the `state` the OAuth redirect carried against the current round trip, and answers the
 * state to hand to the callback page. A state from another round trip fails.
 */
class ValidateLwDDStateUseCase @Inject constructor(
    private val getLwDDTraceIdUseCase: GetLwDDTraceIdUseCase,
) {
    suspend operator fun invoke(state: String): Outcome<String> {
        val traceId = getLwDDTraceIdUseCase().getOrNull()
            ?: return Outcome.Failure(IllegalStateException("No login round trip is under way"))
        val decoded = runCatching { String(Base64.getUrlDecoder().decode(state)) }.getOrNull()
        return if (decoded == traceId) {
            Outcome.Success(state)
        } else {
            Outcome.Failure(IllegalArgumentException("The OAuth state does not belong to this login"))
        }
    }
}
