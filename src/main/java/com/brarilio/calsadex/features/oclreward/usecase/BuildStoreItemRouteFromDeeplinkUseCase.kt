package com.brarilio.calsadex.features.oclreward.usecase

import com.calsadex.lib.navigation.AddToCartOrigin
import com.calsadex.lib.navigation.StoreItemDestination
import javax.inject.Inject

/**
 * The item screen's route for an SDUI deep link such as `store_item?itemId=…&menuId=…`; null when
 * the link names no item or menu, since the item screen cannot open without them.
 */
class BuildStoreItemRouteFromDeeplinkUseCase @Inject constructor() {
    operator fun invoke(queryParams: Map<String, String>, addToCartOrigin: AddToCartOrigin): String? {
        val itemId = queryParams["itemId"]?.takeIf { it.isNotBlank() } ?: return null
        val menuId = queryParams["menuId"]?.takeIf { it.isNotBlank() } ?: return null
        return StoreItemDestination.getRouteWithSpecifiedArguments(
            categoryId = queryParams["categoryId"].orEmpty(),
            itemId = itemId,
            itemIdToUpdateStoreItemUI = "",
            shouldUpdateStoreItemUI = true,
            itemOrigin = addToCartOrigin,
            menuId = menuId,
            promoCode = queryParams["promoCode"],
        )
    }
}
