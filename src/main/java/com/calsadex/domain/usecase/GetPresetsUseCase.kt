package com.calsadex.domain.usecase

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.menu.PresetCarouselDomain
import com.calsadex.domain.repositorycontract.MenuRepository
import javax.inject.Inject

/** The ready-made configurations offered for an item ([merchantId] is the item's menu id). */
class GetPresetsUseCase @Inject constructor(
    private val menuRepository: MenuRepository,
) {
    suspend operator fun invoke(merchantId: String, itemId: String, cursor: String): Outcome<List<PresetCarouselDomain>> =
        menuRepository.getPresets(merchantId, itemId, cursor)
}
