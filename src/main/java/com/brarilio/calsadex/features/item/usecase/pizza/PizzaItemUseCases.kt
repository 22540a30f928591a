/*
 * Bundles the use cases for loading a menu item, mapping it to screen and cart data, validating,
 * pricing and writing to the cart. The injector builds the bundle through the annotated
 * constructor, so a consumer takes a single dependency.
 */
package com.brarilio.calsadex.features.item.usecase.pizza

import com.calsadex.domain.usecase.CalculateSelectedItemPriceUseCaseV2
import com.calsadex.domain.usecase.GetPresetsUseCase
import com.calsadex.domain.usecase.cart.GetCartUseCase
import com.calsadex.domain.usecase.cart.UpsertItemCartUseCase
import com.calsadex.domain.usecase.menu.GetMenuItemUseCase
import com.calsadex.domain.usecase.promo.RecordAppliedPromoCodeUseCase

import javax.inject.Inject

/**
 * Because this is a data class, equals and hashCode compare all nine use case references. Internal
 * visibility keeps the fields inside this module.
 */
data class PizzaItemUseCases @Inject constructor(
    internal val getMenuItemUseCase: GetMenuItemUseCase,
    internal val getCartUseCase: GetCartUseCase,
    internal val upsertItemCartUseCase: UpsertItemCartUseCase,
    internal val menuItemToItemScreenDataUseCase: MenuItemToItemScreenDataUseCase,
    internal val menuItemToCartItemUseCase: MenuItemToCartItemUseCase,
    internal val pizzaAddToCartValidatorUseCase: PizzaAddToCartValidatorUseCase,
    internal val calculateSelectedItemPriceUseCaseV2: CalculateSelectedItemPriceUseCaseV2,
    internal val getPresetsUseCase: GetPresetsUseCase,
    internal val recordAppliedPromoCodeUseCase: RecordAppliedPromoCodeUseCase
)
