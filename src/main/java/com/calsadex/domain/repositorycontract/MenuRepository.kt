package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.menu.MenuDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.menu.PresetCarouselDomain

/** A store's menu and its items. */
interface MenuRepository {

    suspend fun getMenu(storeId: String): Outcome<MenuDomain>

    /** The item with all its extras; [cursor] is the one the menu gave for it (may be empty). */
    suspend fun getMenuItem(menuId: String, itemId: String, cursor: String): Outcome<MenuItemDomain>

    /** The item as last loaded, for reopening a cart line without the network; null if never loaded. */
    fun getCachedMenuItem(itemId: String): MenuItemDomain?

    suspend fun getPresets(menuId: String, itemId: String, cursor: String): Outcome<List<PresetCarouselDomain>>
}
