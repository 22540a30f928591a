package com.calsadex.domain.usecase.oclreward

import com.calsadex.domain.model.app.ChannelConfigurationDomain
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

    /** In-store check-in and redemption run only where the programme's channels include stores. */
    fun isInStoreEnabled(channelConfiguration: ChannelConfigurationDomain?): Boolean =
        channelConfiguration?.inStoreEnabled == true

    /** Linked cards earn points when paying in store, so card linking follows the in-store channel. */
    suspend fun isOclCardLinkingEnabled(): Boolean =
        isInStoreEnabled(appRepository.getAppMetadata().getOrNull()?.loyaltyConfigDomain?.channelConfiguration)
}
