/*
 * Fetches a store's menu, single menu items and their preset carousels from PublicApi, each call
 * run by apiCaller under its own ApiName and returned as an Outcome. Every item fetched
 * successfully is also kept in memory, so getCachedMenuItem can answer later without a network
 * call.
 */
package com.calsadex.data.repository

import com.brarilio.android.core.Outcome
import com.calsadex.data.network.service.PublicApi
import com.calsadex.domain.model.menu.MenuDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.menu.PresetCarouselDomain
import com.calsadex.domain.repositorycontract.MenuRepository
import com.calsadex.lib.analytic.commonlogger.ApiName
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MenuRepositoryImpl @Inject constructor(
    private val publicApi: PublicApi,
    private val apiCaller: ApiCaller,
) : MenuRepository {

    /**
     * Only a successful getMenuItem fills this map, keyed by the item's own itemId. A later fetch
     * of the same id replaces the entry whichever menu it came from, and nothing here removes
     * entries.
     */
    private val items = ConcurrentHashMap<String, MenuItemDomain>()

    override suspend fun getMenu(storeId: String): Outcome<MenuDomain> =
        apiCaller.call(ApiName.Menu) { publicApi.getMenu(storeId).toDomain() }

    override suspend fun getMenuItem(menuId: String, itemId: String, cursor: String): Outcome<MenuItemDomain> =
        apiCaller.call(ApiName.MenuItem) { publicApi.getMenuItem(menuId, itemId, cursor).toDomain(menuId) }
            .onSuccess { items[it.itemId] = it }

    /**
     * Gives null for any item that no getMenuItem call has fetched successfully yet.
     */
    override fun getCachedMenuItem(itemId: String): MenuItemDomain? = items[itemId]

    override suspend fun getPresets(menuId: String, itemId: String, cursor: String): Outcome<List<PresetCarouselDomain>> =
        apiCaller.call(ApiName.Presets) { publicApi.getPresets(menuId, itemId, cursor).presets.map { it.toDomain() } }
}
