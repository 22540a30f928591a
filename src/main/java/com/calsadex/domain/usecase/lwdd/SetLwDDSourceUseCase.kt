package com.calsadex.domain.usecase.lwdd

import com.brarilio.android.core.Outcome
import com.calsadex.domain.repositorycontract.LwDDRepository
import javax.inject.Inject

/** Remembers the route the external login started from, to return there afterwards. */
class SetLwDDSourceUseCase @Inject constructor(
    private val lwDDRepository: LwDDRepository,
) {
    suspend operator fun invoke(source: String?, returnToSource: Boolean): Outcome<Unit> =
        lwDDRepository.setSource(source, returnToSource)
}
