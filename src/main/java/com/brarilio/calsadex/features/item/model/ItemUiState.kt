package com.brarilio.calsadex.features.item.model

import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.model.menu.MakeItAComboUpsellItemDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.domain.model.menu.PresetCarouselDomain
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.domain.usecase.ItemSelectionValidationResult

/**
 * What the item screen shows: the item, the user's choices and their validation per extra id, the
 * store's status and the flags and texts around them. The default stands for "still loading".
 * [showOptionImages] tells per extra id whether its options are drawn with images; [storeId] is
 * the preferred store, reported when adding fails.
 */
data class ItemUiState(
    val item: MenuItemDomain = MenuItemDomain(),
    val selectedItem: ItemSelections = ItemSelections(""),
    val validations: Map<String, ItemSelectionValidationResult> = emptyMap(),
    val storefrontStatus: StorefrontStatus = StorefrontStatus.OPEN,
    val loadingState: LoadingIndicatorState = LoadingIndicatorState.Loading,
    val isScheduleOrderEnabled: Boolean = false,
    val menuItemImageEnabled: Boolean = false,
    val presets: List<PresetCarouselDomain> = emptyList(),
    val selectedPreset: PresetCarouselDomain? = null,
    val comboUpsellItem: MakeItAComboUpsellItemDomain? = null,
    val dealBannerTitle: String? = null,
    val alwaysShowBanner: Boolean = false,
    val specialInstructionsMaxLength: Int = 0,
    val showOptionImages: Map<String, Boolean> = emptyMap(),
    val storeId: String = "",
    val isError: Boolean = false,
)

/**
 * The option open on the nested screen: [item] is the option as fetched on its own,
 * [currentOption] the option with those extras, and [validations] the checks of its extras.
 */
data class NestedItemUiState(
    val item: MenuItemDomain = MenuItemDomain(),
    val currentOption: OptionDomain = OptionDomain(optionId = "", name = ""),
    val validations: Map<String, ItemSelectionValidationResult> = emptyMap(),
    val showOptionImages: Map<String, Boolean> = emptyMap(),
)
