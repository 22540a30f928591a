package com.brarilio.calsadex.core.usecase

import com.brarilio.android.core.Outcome
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.lego2.framework.v2.parser.MosaicPageParser
import com.calsadex.domain.repositorycontract.SduiRepository
import javax.inject.Inject

/**
 * The bootstrap page: the server-driven sheets (learn more, promotions) that the shell and the
 * account tab open on an SDUI action.
 */
class GetSduiBootstrapPageUseCase @Inject constructor(
    private val sduiRepository: SduiRepository,
) {
    suspend operator fun invoke(): Outcome<MosaicPage> =
        when (val page = sduiRepository.getPage(BOOTSTRAP_PAGE_ID)) {
            is Outcome.Success -> runCatching { MosaicPageParser.parse(page.result) }
                .fold(onSuccess = { Outcome.Success(it) }, onFailure = { Outcome.Failure(it) })
            is Outcome.Failure -> page
        }

    private companion object {
        const val BOOTSTRAP_PAGE_ID = "bootstrap"
    }
}
