package com.calsadex.domain.usecase.oclreward

import com.calsadex.domain.model.app.SupportedAccountType
import com.calsadex.domain.repositorycontract.AppRepository
import javax.inject.Inject

/**
 * The merchant's own-loyalty (OCL) rewards: on for merchants whose accounts are storefront
 * loyalty accounts.
 */
class OCLConfigurationUtil @Inject constructor(
    private val appRepository: AppRepository,
) {
    suspend fun isOclRewardEnabled(): Boolean =
        shouldShowOclRewardsTab(appRepository.getAppMetadata().getOrNull()?.supportedAccountType)

    fun shouldShowOclRewardsTab(supportedAccountType: SupportedAccountType?): Boolean =
        supportedAccountType == SupportedAccountType.SF_ACCOUNT_LOYALTY
}
