/*
 * Fetches the raw static rewards page from the SDUI repository and parses it into a MosaicPage, so
 * callers get one Outcome whether the fetch or the parse went wrong.
 */
package com.brarilio.calsadex.features.staticreward.usecase

import com.brarilio.android.core.Outcome
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.lego2.framework.v2.parser.MosaicPageParser
import com.calsadex.domain.repositorycontract.SduiRepository
import javax.inject.Inject

/** The merchant's static rewards page, which replaces the rewards tab when the merchant turns it on. */
class GetStaticRewardPageUseCase @Inject constructor(
    private val sduiRepository: SduiRepository,
) {
    /**
     * A repository failure is passed on unchanged; an exception thrown by the parser is caught by
     * runCatching and wrapped in Outcome.Failure, so parsing never throws to the caller.
     */
    suspend operator fun invoke(): Outcome<MosaicPage> =
        when (val page = sduiRepository.getPage(STATIC_REWARDS_PAGE_ID)) {
            is Outcome.Success -> runCatching { MosaicPageParser.parse(page.result) }
                .fold(onSuccess = { Outcome.Success(it) }, onFailure = { Outcome.Failure(it) })
            is Outcome.Failure -> page
        }

    private companion object {
        const val STATIC_REWARDS_PAGE_ID = "static_rewards"
    }
}
