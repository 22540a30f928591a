/*
 * Fetches the signed-in member's check-in code by delegating to the rewards repository and
 * returning its Outcome unchanged, with no caching or mapping here.
 */
package com.calsadex.feature.qrcode.usecase

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.CheckInCodeDomain
import com.calsadex.domain.repositorycontract.RewardsRepository
import javax.inject.Inject

/** The signed-in member's current check-in code. */
class GetCheckInCodeUseCase @Inject constructor(
    private val rewardsRepository: RewardsRepository,
) {
    suspend operator fun invoke(): Outcome<CheckInCodeDomain> = rewardsRepository.getCheckInCode()
}
