package com.calsadex.feature.ratings.usecase

import com.brarilio.android.core.Outcome
import com.calsadex.domain.repositorycontract.FeedbackRepository
import javax.inject.Inject

/**
 * Sends what the user wrote after answering the app-rating prompt negatively. The prompt has no
 * stars, so a negative answer is sent as the lowest rating; the back end's feedback has no field
 * for the category, so it leads the comment in brackets.
 */
class SendNegativeFeedbackUseCase @Inject constructor(
    private val feedbackRepository: FeedbackRepository,
) {

    suspend operator fun invoke(categoryKey: String?, text: String): Outcome<Unit> {
        val comment = if (categoryKey == null) text.trim() else "[$categoryKey] ${text.trim()}"
        return feedbackRepository.sendFeedback(rating = NEGATIVE_RATING, comment = comment, orderId = null)
    }

    private companion object {
        const val NEGATIVE_RATING = 1
    }
}
