package com.calsadex.domain.usecase.menu

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.repositorycontract.MenuRepository
import javax.inject.Inject

/** The item with its extras; [merchantId] is the id of the menu the item is listed in. */
class GetMenuItemUseCase @Inject constructor(
    private val menuRepository: MenuRepository,
) {
    suspend operator fun invoke(merchantId: String, itemId: String, cursor: String): Outcome<MenuItemDomain> =
        menuRepository.getMenuItem(merchantId, itemId, cursor)
}
