package com.brarilio.calsadex.features.reward.manager

import com.brarilio.android.core.Outcome
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.lego2.framework.v2.parser.MosaicPageParser
import com.calsadex.domain.repositorycontract.RewardsRepository
import com.calsadex.domain.repositorycontract.SduiRepository
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.reward.ManageIncentiveByLifecycleEventUseCase
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import javax.inject.Inject

/** What the external rewards screen's view model calls, gathered so its constructor stays short. */
class RewardManagers @Inject constructor(
    val getAppMetadataUseCase: GetAppMetadataUseCase,
    val getRewardPointsUseCase: GetRewardPointsUseCase,
    val getSduiRedeemInStoreRewardUseCase: GetSduiRedeemInStoreRewardUseCase,
    val sduiDeeplinkHandlerUseCase: StorefrontSDUIDeeplinkHandlerUseCase,
    val manageIncentiveByLifecycleEventUseCase: ManageIncentiveByLifecycleEventUseCase,
)

/** The member's point balance, from their loyalty account. */
class GetRewardPointsUseCase @Inject constructor(
    private val rewardsRepository: RewardsRepository,
) {
    suspend operator fun invoke(): Outcome<Int> =
        rewardsRepository.getInStoreRewards().map { it.rewardsProgress.currentPoints }
}

/**
 * The page that redeems an external reward in store: its "scan_in_restaurant" group holds the
 * code for [rewardQrId] in the loyalty integration [integrationId].
 */
class GetSduiRedeemInStoreRewardUseCase @Inject constructor(
    private val sduiRepository: SduiRepository,
) {
    suspend operator fun invoke(rewardQrId: String, integrationId: String): Outcome<MosaicPage> {
        val parameters = mapOf("rewardQrId" to rewardQrId, "integrationId" to integrationId)
        return when (val page = sduiRepository.getPage(REDEEM_IN_STORE_PAGE_ID, parameters)) {
            is Outcome.Success -> runCatching { MosaicPageParser.parse(page.result) }
                .fold(onSuccess = { Outcome.Success(it) }, onFailure = { Outcome.Failure(it) })
            is Outcome.Failure -> page
        }
    }

    private companion object {
        const val REDEEM_IN_STORE_PAGE_ID = "redeem_in_store"
    }
}
