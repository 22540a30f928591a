package com.brarilio.calsadex.core.usecase

import com.brarilio.android.core.Outcome
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.lego2.framework.v2.parser.MosaicPageParser
import com.calsadex.domain.repositorycontract.SduiRepository
import javax.inject.Inject

/**
 * The OCL rewards page: the server-driven reward items and header card for [storeId], with texts
 * the back end fills in for the consumer of [consumerSessionId].
 */
class GetOclRewardItemsUseCase @Inject constructor(
    private val sduiRepository: SduiRepository,
) {
    suspend operator fun invoke(storeId: String, consumerSessionId: String): Outcome<MosaicPage> {
        val parameters = mapOf("storeId" to storeId, "consumerSessionId" to consumerSessionId)
        return when (val page = sduiRepository.getPage(OCL_REWARDS_PAGE_ID, parameters)) {
            is Outcome.Success -> runCatching { MosaicPageParser.parse(page.result) }
                .fold(onSuccess = { Outcome.Success(it) }, onFailure = { Outcome.Failure(it) })
            is Outcome.Failure -> page
        }
    }

    private companion object {
        const val OCL_REWARDS_PAGE_ID = "ocl_rewards"
    }
}
