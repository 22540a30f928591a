package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome

interface FeedbackRepository {

    /** [rating] from 1 to 5; [comment] may be empty. */
    suspend fun sendFeedback(rating: Int, comment: String, orderId: String?): Outcome<Unit>
}
