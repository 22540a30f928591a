package com.calsadex.domain.usecase.reorder

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.reorder.ReorderItemDomain
import com.calsadex.domain.repositorycontract.ReorderRepository
import javax.inject.Inject

/** The items the user ordered before, most recent first, for the reorder carousel and tab. */
class GetReorderItemsUseCase @Inject constructor(
    private val reorderRepository: ReorderRepository,
) {
    suspend operator fun invoke(): Outcome<List<ReorderItemDomain>> = reorderRepository.getReorderItems()
}
