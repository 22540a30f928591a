package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome

/** Server-driven UI pages, returned as the page JSON the Mosaic parser reads. */
interface SduiRepository {

    suspend fun getPage(pageId: String, parameters: Map<String, String> = emptyMap()): Outcome<String>
}
