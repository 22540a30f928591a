package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.reorder.ReorderItemDomain

/** What the user ordered before, as the back end offers it for ordering again. */
interface ReorderRepository {

    /** Most recently ordered first; one entry per configuration of an item. */
    suspend fun getReorderItems(): Outcome<List<ReorderItemDomain>>
}
