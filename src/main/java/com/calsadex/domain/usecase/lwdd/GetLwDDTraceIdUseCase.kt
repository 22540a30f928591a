/*
 * Reads the login trace id from LwDDRepository and returns the repository's Outcome unchanged.
 */
package com.calsadex.domain.usecase.lwdd

import com.brarilio.android.core.Outcome
import com.calsadex.domain.repositorycontract.LwDDRepository
import javax.inject.Inject

class GetLwDDTraceIdUseCase @Inject constructor(
    private val lwDDRepository: LwDDRepository,
) {
    suspend operator fun invoke(): Outcome<String> = lwDDRepository.getTraceId()
}
