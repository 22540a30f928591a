package com.calsadex.data.network.dto

import com.calsadex.domain.model.Price
import com.calsadex.domain.model.cart.CartDomain
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.cart.CartItemOptionDomain
import com.calsadex.domain.model.menu.CategoryDomain
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.FeaturedItemDomain
import com.calsadex.domain.model.menu.HomePageCarouselCardDomain
import com.calsadex.domain.model.menu.HomePageCarouselDomain
import com.calsadex.domain.model.menu.MakeItAComboUpsellItemDomain
import com.calsadex.domain.model.menu.MenuDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.domain.model.menu.OptionImageDisplayType
import com.calsadex.domain.model.menu.PresetCarouselDomain
import com.calsadex.domain.model.menu.SelectionDisplayMode
import com.calsadex.domain.model.promo.PromoCodeResultDomain
import com.calsadex.domain.model.promo.PromoCodeStatus
import kotlinx.collections.immutable.toPersistentList
import kotlinx.serialization.Serializable

/** An amount in minor units (cents) and its ISO currency. */
@Serializable
class PriceDto(val value: Int = 0, val currency: String = "USD") {
    /**
     * Value and currency are copied as they are; no unit conversion happens in either direction.
     */
    fun toDomain() = Price(value, currency)

    companion object {
        fun of(price: Price) = PriceDto(price.value, price.currency)
    }
}

@Serializable
class MenuDto(
    val id: String,
    val categories: List<CategoryDto> = emptyList(),
    val featuredItemIds: List<String> = emptyList(),
    val featuredItemsTitle: String = "",
    val homePageCarousel: HomePageCarouselDto? = null,
) {
    fun toDomain(): MenuDomain {
        // Each item gets the menu's id as its fallback menuId: an item sent with an empty menuId
        // in menu "m1" maps with "m1".
        val categoryDomains = categories.map { category ->
            CategoryDomain(category.id, category.name, category.items.map { it.toDomain(id) })
        }
        // For each featured id, categories are searched in order and the first item with that id
        // wins, taking its category as categoryId; ids found in no category are dropped. For
        // example, ids ["a", "x"] with "a" in two categories give one featured item, from the
        // first category. The featured item's menuId is the menu's id, not the item's own menuId.
        val featured = featuredItemIds.mapNotNull { itemId ->
            categories.firstNotNullOfOrNull { category ->
                category.items.firstOrNull { it.itemId == itemId }?.let { item ->
                    FeaturedItemDomain(
                        id = item.itemId,
                        name = item.name,
                        categoryId = category.id,
                        price = item.price.toDomain().displayPrice(),
                        imageUrl = item.imageUrl,
                        menuId = id,
                    )
                }
            }
        }
        // An absent carousel stays null; cards are copied positionally in their sent order.
        return MenuDomain(
            id = id,
            categories = categoryDomains,
            featuredItems = featured,
            featuredItemsTitle = featuredItemsTitle,
            homePageCarousel = homePageCarousel?.let { carousel ->
                HomePageCarouselDomain(
                    title = carousel.title,
                    backgroundColor = carousel.backgroundColor,
                    cards = carousel.cards.map { HomePageCarouselCardDomain(it.imageUrl, it.itemId, it.menuId, it.link) },
                )
            },
        )
    }
}

/** The menu's home page carousel; [backgroundColor] is a colour string such as "#FFAA00". */
@Serializable
class HomePageCarouselDto(
    val title: String = "",
    val backgroundColor: String? = null,
    val cards: List<HomePageCarouselCardDto> = emptyList(),
)

/** A card opens the item [itemId] of [menuId] when both are given, otherwise [link]. */
@Serializable
class HomePageCarouselCardDto(
    val imageUrl: String = "",
    val itemId: String? = null,
    val menuId: String? = null,
    val link: String? = null,
)

@Serializable
class CategoryDto(val id: String, val name: String, val items: List<MenuItemDto> = emptyList())

/**
 * Only itemId is required; an empty menuId means the item belongs to the menu it was listed in.
 */
@Serializable
class MenuItemDto(
    val itemId: String,
    val menuId: String = "",
    val cursor: String = "",
    val name: String = "",
    val description: String = "",
    val price: PriceDto = PriceDto(),
    val imageUrl: String = "",
    val caloriesDisplay: String = "",
    val calloutDisplay: String = "",
    val chainItemId: String? = null,
    val extras: List<ExtraDto> = emptyList(),
    val comboUpsell: ComboUpsellDto? = null,
) {
    /**
     * ifEmpty only replaces an empty string, so a blank menuId is kept, and when called without an
     * argument an empty menuId stays empty. imageUrl goes to originalImageUrl.
     */
    fun toDomain(defaultMenuId: String = "") = MenuItemDomain(
        itemId = itemId,
        menuId = menuId.ifEmpty { defaultMenuId },
        cursor = cursor,
        name = name,
        description = description,
        price = price.toDomain(),
        originalImageUrl = imageUrl,
        caloriesDisplay = caloriesDisplay,
        calloutDisplay = calloutDisplay,
        chainItemId = chainItemId,
        extras = extras.map { it.toDomain() }.toPersistentList(),
        comboUpsell = comboUpsell?.toDomain(),
    )
}

/** The combo offered in place of an item, and what it costs on top of the item. */
@Serializable
class ComboUpsellDto(
    val comboMenuItemId: String,
    val comboMenuId: String,
    val comboImageUrl: String? = null,
    val priceDelta: PriceDto = PriceDto(),
) {
    /**
     * Positional: combo item id, combo menu id, image, then the price delta.
     */
    fun toDomain() = MakeItAComboUpsellItemDomain(comboMenuItemId, comboMenuId, comboImageUrl, priceDelta.toDomain())
}

/**
 * The option counts default to 0 and the aggregate quantities to null when absent; displayModeHint
 * is decoded straight into SelectionDisplayMode by its name rather than matched by hand.
 */
@Serializable
class ExtraDto(
    val extraId: String,
    val name: String = "",
    val options: List<OptionDto> = emptyList(),
    val minNumOptions: Int = 0,
    val maxNumOptions: Int = 0,
    val minAggregateOptionsQuantity: Int? = null,
    val maxAggregateOptionsQuantity: Int? = null,
    val displayModeHint: SelectionDisplayMode? = null,
) {
    fun toDomain(): ExtraDomain = ExtraDomain(
        extraId = extraId,
        name = name,
        options = options.map { it.toDomain() }.toPersistentList(),
        minNumOptions = minNumOptions,
        maxNumOptions = maxNumOptions,
        minAggregateOptionsQuantity = minAggregateOptionsQuantity,
        maxAggregateOptionsQuantity = maxAggregateOptionsQuantity,
        displayModeHint = displayModeHint,
    )
}

/**
 * optionId and name are required; extras nest back into ExtraDto, so one option can carry a whole
 * further level of customisation.
 */
@Serializable
class OptionDto(
    val optionId: String,
    val name: String,
    val description: String = "",
    val price: PriceDto = PriceDto(),
    val imageUrl: String? = null,
    val isDefault: Boolean = false,
    val extras: List<ExtraDto> = emptyList(),
    // An option with a cursor comes without its extras; they are fetched with the cursor.
    val cursor: String? = null,
    val imageDisplayType: OptionImageDisplayType? = null,
) {
    fun toDomain(): OptionDomain = OptionDomain(
        optionId = optionId,
        name = name,
        description = description,
        price = price.toDomain(),
        originalImageUrl = imageUrl,
        isDefault = isDefault,
        extras = extras.map { it.toDomain() }.toPersistentList(),
        cursor = cursor,
        imageDisplayType = imageDisplayType,
    )
}

@Serializable
class PresetListDto(val presets: List<PresetDto> = emptyList())

/**
 * displayPrice arrives already formatted as text; quantity defaults to 1.
 */
@Serializable
class PresetDto(
    val itemId: String,
    val name: String,
    val description: String = "",
    val displayPrice: String = "",
    val specialInstruction: String? = null,
    val menuId: String = "",
    val quantity: Int = 1,
    val options: List<CartItemOptionDto> = emptyList(),
) {
    fun toDomain() = PresetCarouselDomain(
        itemId = itemId,
        name = name,
        description = description,
        displayPrice = displayPrice,
        specialInstruction = specialInstruction,
        menuId = menuId,
        quantity = quantity,
        options = options.map { it.toDomain() },
    )
}

/** The cart of the consumer; [storeId] is null while it is empty. */
@Serializable
class CartDto(val storeId: String? = null, val items: List<CartItemDto> = emptyList()) {
    /**
     * storeId is not carried into the domain; only the items are.
     */
    fun toDomain() = CartDomain(items.map { it.toDomain() })
}

/** A cart line; [lineId] is the app's id of the configuration, [storeId] only sent on writes. */
@Serializable
class CartItemDto(
    val lineId: String = "",
    val storeId: String? = null,
    val itemId: String,
    val menuId: String = "",
    val categoryId: String = "",
    val name: String = "",
    val imageUrl: String = "",
    val quantity: Int = 1,
    val price: PriceDto = PriceDto(),
    val options: List<CartItemOptionDto> = emptyList(),
    val specialInstructions: String = "",
) {
    /**
     * lineId and storeId are left out of the domain item; they only matter on the way back out
     * through of.
     */
    fun toDomain() = CartItemDomain(
        itemId = itemId,
        menuId = menuId,
        categoryId = categoryId,
        name = name,
        imageUrl = imageUrl,
        quantity = quantity,
        price = price.toDomain(),
        options = options.map { it.toDomain() },
        specialInstructions = specialInstructions,
    )

    companion object {
        // lineId comes from the item's generateCartItemEntityId and storeId from the caller; price
        // and options go back through PriceDto.of and CartItemOptionDto.of.
        fun of(item: CartItemDomain, storeId: String) = CartItemDto(
            lineId = item.generateCartItemEntityId(),
            storeId = storeId,
            itemId = item.itemId,
            menuId = item.menuId,
            categoryId = item.categoryId,
            name = item.name,
            imageUrl = item.imageUrl,
            quantity = item.quantity,
            price = PriceDto.of(item.price),
            options = item.options.map { CartItemOptionDto.of(it) },
            specialInstructions = item.specialInstructions,
        )
    }
}

/**
 * Options nest to any depth through options; optionId and extraId are required.
 */
@Serializable
class CartItemOptionDto(
    val optionId: String,
    val extraId: String,
    val name: String = "",
    val quantity: Int = 1,
    val price: PriceDto = PriceDto(),
    val options: List<CartItemOptionDto> = emptyList(),
) {
    fun toDomain(): CartItemOptionDomain =
        CartItemOptionDomain(optionId, extraId, name, quantity, price.toDomain(), options.map { it.toDomain() })

    companion object {
        fun of(option: CartItemOptionDomain): CartItemOptionDto =
            CartItemOptionDto(
                option.optionId,
                option.extraId,
                option.name,
                option.quantity,
                PriceDto.of(option.price),
                option.options.map { of(it) },
            )
    }
}

@Serializable
class PromoCodeDto(
    val status: String,
    val itemId: String? = null,
    val preselectedOptionIds: List<String> = emptyList(),
) {
    /**
     * The status must equal an entry name exactly, case included; anything else maps to
     * UNSPECIFIED. Absent preselected ids give an empty list.
     */
    fun toDomain() = PromoCodeResultDomain(
        status = PromoCodeStatus.entries.firstOrNull { it.name == status } ?: PromoCodeStatus.UNSPECIFIED,
        itemId = itemId,
        preselectedOptionIds = preselectedOptionIds,
    )
}

/**
 * Both fields are required, so the request always names the promo and the item.
 */
@Serializable
class AppliedPromoRequest(val promoCode: String, val itemId: String)
