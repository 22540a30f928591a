/*
 * Passes forceNetwork, which is false unless the caller sets it, straight to
 * AppRepository.getAppMetadata and returns its Outcome unchanged.
 */
package com.calsadex.domain.usecase.app

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.app.MetadataDomain
import com.calsadex.domain.repositorycontract.AppRepository
import javax.inject.Inject

class GetAppMetadataUseCase @Inject constructor(
    private val appRepository: AppRepository,
) {
    suspend operator fun invoke(forceNetwork: Boolean = false): Outcome<MetadataDomain> =
        appRepository.getAppMetadata(forceNetwork)
}
