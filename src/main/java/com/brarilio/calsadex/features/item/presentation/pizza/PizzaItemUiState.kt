package com.brarilio.calsadex.features.item.presentation.pizza

import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.menu.PresetCarouselDomain

/**
 * The pizza item screen. Choices are a set of option ids (nested placements included), since a
 * pizza option is chosen at most once. [collapsedSections] holds the section keys the user folded;
 * [scrollToSectionEvent] asks the screen once to scroll to a section.
 */
data class PizzaItemUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val data: ItemScreenData = ItemScreenData(),
    val selectedOptions: Set<String> = emptySet(),
    val isNewItem: Boolean = true,
    val quantity: Int = 1,
    val isValid: Boolean = false,
    val missingRequiredSelections: List<String> = emptyList(),
    val presets: List<PresetCarouselDomain> = emptyList(),
    val addToCartErrorMessage: String? = null,
    val selectedPreset: PresetCarouselDomain? = null,
    val collapsedSections: Set<String> = emptySet(),
    val scrollToSectionEvent: ScrollToSectionEvent? = null,
    val addingToCart: Boolean = false,
)

/** A request to scroll the sections list to the section at [index]. */
data class ScrollToSectionEvent(val index: Int)

/** What the pizza screen shows: the item for its header and one section per extra, in menu order. */
data class ItemScreenData(
    val item: MenuItemDomain = MenuItemDomain(),
    val sections: List<ItemScreenSection> = emptyList(),
)

/** One foldable section; [sectionKey] identifies it across updates. */
data class ItemScreenSection(val sectionKey: String, val extra: ExtraDomain)

/** Whether the choices can go to the cart; [missingRequiredSelections] are the extra ids still short. */
data class SelectionValidationResult(
    val isValid: Boolean,
    val missingRequiredSelections: List<String> = emptyList(),
)

/** The loaded item with, per option id, the option it is nested under (null for a top-level one). */
data class PizzaItem(
    val item: MenuItemDomain,
    val optionParents: Map<String, String?>,
)
