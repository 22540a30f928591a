/*
 * Drives the pizza item screen through one StateFlow of PizzaItemUiState. The init block loads the
 * menu item, then chooses the starting selections, the quantity and the preset carousel before
 * publishing the first full state. Selection changes from option taps and preset taps go through
 * buildUiSelection, which recomputes screen data and validation together. onAddToCart validates
 * first, then upserts the cart item and navigates away. pizzaItem stays null until loading
 * succeeds, so most handlers return early before then; alreadyExistingCartItem is filled only
 * while restoring an edited cart entry.
 */
package com.brarilio.calsadex.features.item.presentation.pizza

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.calsadex.features.item.usecase.pizza.PizzaItemUseCases
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.cart.CartDomain
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.menu.PresetCarouselDomain
import com.calsadex.domain.model.menu.toCartItemDomain
import com.calsadex.domain.model.menu.toOptionIds
import com.calsadex.domain.usecase.util.parsePreselectedOptionIds
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.common.launchBindingOutcome
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.navigation.urlDecodedFromNavArg
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Selection rules come from PizzaSelectionHandler; loading, pricing, validation and cart writes
 * all go through PizzaItemUseCases.
 */
@HiltViewModel
class PizzaItemViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val pizzaItemUseCases: PizzaItemUseCases,
    private val selectionHandler: PizzaSelectionHandler,
    private val navigator: Navigator,
    private val clickAnalyticLogger: ClickAnalyticLogger
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException when the argument is absent; because the delegate
     * is lazy, that happens on first read inside the init coroutine, not at construction.
     */
    private val itemId: String by lazy { checkNotNull(savedStateHandle["itemId"]) }
    private val menuId: String by lazy { checkNotNull(savedStateHandle["menuId"]) }
    private val cursor: String by lazy { checkNotNull(savedStateHandle["cursor"]) }
    /**
     * A missing argument becomes an empty string before decoding; a blank result makes
     * getRestoredSelections skip the cart lookup.
     */
    private val cartItemIdGenerated: String by lazy { (savedStateHandle.get<String>("cartItemId") ?: "").urlDecodedFromNavArg() }
    /**
     * When the argument is absent, the screen is treated as adding a new item, which disables cart
     * restoration and passes no existing item to the upsert.
     */
    private val isNewItem: Boolean by lazy { savedStateHandle["isNewItem"] ?: true }
    private val preselectedOptionIds: List<String> by lazy {
        // An absent argument is parsed from an empty string, so the preselection step gets
        // whatever parsePreselectedOptionIds returns for empty input.
        parsePreselectedOptionIds((savedStateHandle.get<String>("preselectedOptionIds") ?: "").urlDecodedFromNavArg())
    }
    /**
     * A blank code means no promo is recorded after a successful add.
     */
    private val navPromoCode: String by lazy { (savedStateHandle.get<String>("promoCode") ?: "").urlDecodedFromNavArg() }

    /**
     * Assigned only when a matching cart entry is found; it supplies the initial quantity and the
     * item that the upsert replaces when editing.
     */
    private var alreadyExistingCartItem: CartItemDomain? = null
    /**
     * Caches the loaded item with its parent map so option taps need not rebuild the map; null
     * acts as the not-loaded guard.
     */
    private var pizzaItem: PizzaItem? = null

    private val _uiState = MutableStateFlow(PizzaItemUiState())
    val uiState: StateFlow<PizzaItemUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }

            val outcome = pizzaItemUseCases.getMenuItemUseCase(
                merchantId = menuId,
                itemId = itemId,
                cursor = cursor
            )

            outcome
                .onSuccess { item ->
                    val restoredSelections = getRestoredSelections(item)
                    // Selections restored from the cart win; defaults plus nav preselections are
                    // used only when nothing was restored.
                    val base = if (restoredSelections != null) {
                        restoredSelections
                    } else {
                        applyPreselectedToPizzaSelections(item, preselectedOptionIds)
                    }
                    // This must run after getRestoredSelections, which is what sets
                    // alreadyExistingCartItem; an edited entry with quantity 3 starts at 3, and a
                    // new item starts at 1.
                    val itemQuantity = alreadyExistingCartItem?.quantity ?: 1
                    pizzaItem = PizzaItem(item = item, optionParents = selectionHandler.buildParentMap(item))

                    // A preset load failure yields an empty carousel and does not fail the screen.
                    val presets = loadPresets()

                    _uiState.update {
                        // Screen data and validation are built from the same base set, so the
                        // first validity flag matches what is shown.
                        val selection = buildUiSelection(item, base)
                        val screenData = selection.screenData
                        val validation = selection.validation
                        it.copy(
                            isLoading = false,
                            data = screenData,
                            selectedOptions = base,
                            isNewItem = isNewItem,
                            quantity = itemQuantity,
                            errorMessage = null,
                            isValid = validation.isValid,
                            missingRequiredSelections = validation.missingRequiredSelections,
                            presets = presets
                        )
                    }
                }
                .onFailure { error ->
                    Timber.e(error, "Failed to load pizza item")
                    // error.message may be null, in which case errorMessage stays null even though
                    // loading failed.
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
                }
        }
    }

    /**
     * Any manual option change leaves preset mode: selectedPreset is cleared, so price and cart
     * item are built from selectedOptions again. Any earlier add-to-cart error is cleared as well.
     * Taps before loading finishes are ignored.
     */
    fun onOptionSelected(optionId: String) {
        val item = pizzaItem ?: return
        _uiState.update { state ->
            val newSelections = selectionHandler.applySelection(
                optionId = optionId,
                currentSelections = state.selectedOptions,
                item = item.item,
                parentMap = item.optionParents
            )
            val result = buildUiSelection(item.item, newSelections)
            state.copy(
                data = result.screenData,
                selectedOptions = newSelections,
                isValid = result.validation.isValid,
                missingRequiredSelections = result.validation.missingRequiredSelections,
                addToCartErrorMessage = null,
                selectedPreset = null
            )
        }
    }

    /**
     * collapsedSections stores the keys of collapsed sections; expanding "crust" removes "crust",
     * collapsing it adds it back, and repeating either call leaves the set unchanged.
     */
    fun onSectionExpandedChanged(sectionId: String, isExpanded: Boolean) {
        _uiState.update { state ->
            state.copy(
                collapsedSections = if (isExpanded)
                    state.collapsedSections - sectionId
                else
                    state.collapsedSections + sectionId
            )
        }
    }

    /**
     * The value is stored as given; calculateTotalPrice and buildCartItem read it later from
     * uiState.
     */
    fun onClickItemQuantity(newQuantity: Int) {
        _uiState.update { it.copy(quantity = newQuantity) }
    }

    fun onClose() {
        navigator.popBackStack()
    }

    /**
     * A selected preset takes priority over selectedOptions, but the current quantity always
     * overrides the preset's own. Returns 0 before the item loads.
     */
    fun calculateTotalPrice(): Int {
        val item = pizzaItem?.item ?: return 0
        val currentState = _uiState.value
        val preset = currentState.selectedPreset
        val cartItem = preset?.toCartItemDomain()?.copy(quantity = currentState.quantity)
            ?: buildCartItem(item, currentState.selectedOptions)
        return pizzaItemUseCases.calculateSelectedItemPriceUseCaseV2(
            item = item,
            cartItem = cartItem,
            selectedItem = cartItem.toSelectedItemDomain()
        )
    }

    /**
     * Uses the menu item's currency with the computed total; returns an empty string before the
     * item loads.
     */
    fun calculateTotalPriceDisplay(): String {
        val item = pizzaItem?.item ?: return ""
        return Price(
            value = calculateTotalPrice(),
            currency = item.price.currency
        ).displayPrice()
    }

    /**
     * The UI calls this after scrolling, so the one-shot event is not acted on again on the next
     * collection.
     */
    fun onScrollToSectionConsumed() {
        _uiState.update { it.copy(scrollToSectionEvent = null) }
    }

    /**
     * The addingToCart check drops repeated taps while an upsert is in flight.
     */
    fun onAddToCart() {
        val pizzaItem = pizzaItem ?: return
        if (uiState.value.addingToCart) return

        val validation = pizzaItemUseCases.pizzaAddToCartValidatorUseCase(
            item = pizzaItem.item,
            selectedOptions = uiState.value.selectedOptions
        )
        if (!validation.isValid) {
            // When validation fails, the first section below its minimum is expanded and a scroll
            // event carries its index. If no section index is found, only the validity fields
            // change.
            val firstMissingSectionIndex = findFirstMissingSectionIndex()
            _uiState.update { state ->
                state.copy(
                    collapsedSections = firstMissingSectionIndex?.let {
                        // The index comes from the same data.sections list read here, so the
                        // lookup stays inside its bounds.
                        val sectionKey = state.data.sections[it].sectionKey
                        state.collapsedSections - sectionKey
                    } ?: state.collapsedSections,
                    isValid = false,
                    missingRequiredSelections = validation.missingRequiredSelections,
                    scrollToSectionEvent = firstMissingSectionIndex?.let { ScrollToSectionEvent(it) }
                )
            }
            return
        }

        // The flag is set before launching, so taps that arrive during the upsert return at the
        // earlier guard.
        _uiState.update { it.copy(addingToCart = true, addToCartErrorMessage = null) }

        viewModelScope.launchBindingOutcome(
            {
                // The promo is recorded only on the success path, after the upsert; a blank code
                // skips it.
                if (navPromoCode.isNotBlank()) {
                    pizzaItemUseCases.recordAppliedPromoCodeUseCase(navPromoCode, itemId)
                }
                _uiState.update { it.copy(addingToCart = false) }
                navigator.navigate(destination = StoreOrderDestination.route)
            },
            { error ->
                Timber.e(error, "Add to cart failed")
                // A failed add resets the flag so the user can retry, and it shows the message
                // under the button.
                _uiState.update { it.copy(addingToCart = false, addToCartErrorMessage = error.message) }
            }
        ) {
            val currentState = _uiState.value

            // Uses the same preset-first rule as calculateTotalPrice, so the item added matches
            // the price shown.
            val cartItem = currentState.selectedPreset?.toCartItemDomain()?.copy(quantity = currentState.quantity)
                ?: buildCartItem(pizzaItem.item, currentState.selectedOptions)

            // When editing, the previously stored entry is passed in so the use case can replace
            // it; for a new item it is null.
            pizzaItemUseCases.upsertItemCartUseCase(
                cartItem = cartItem,
                existingCartItem = if (isNewItem) null else alreadyExistingCartItem,
                isNewItem = isNewItem,
                store = pizzaItem.item
            ).bind()
        }
    }

    /**
     * Tapping the already selected preset toggles it off and resets to default selections; any
     * other preset replaces the selections with its option ids, keeping only ids that exist in
     * this item. The click is logged in both cases.
     */
    fun onPresetClick(preset: PresetCarouselDomain) {
        val item = pizzaItem ?: return
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.RecommendationClick,
            additionalProperties = mapOf("title" to preset.name)
        )
        _uiState.update { state ->
            val newSelectedPreset: PresetCarouselDomain?
            val newSelections: Set<String>
            if (preset == state.selectedPreset) {
                newSelectedPreset = null
                newSelections = selectionHandler.computeDefaultSelections(item.item)
            } else {
                newSelectedPreset = preset
                newSelections = preset.toOptionIds().filter { item.item.getOptionById(it) != null }.toSet()
            }
            val result = buildUiSelection(item.item, newSelections)
            state.copy(
                data = result.screenData,
                selectedOptions = newSelections,
                isValid = result.validation.isValid,
                missingRequiredSelections = result.validation.missingRequiredSelections,
                addToCartErrorMessage = null,
                selectedPreset = newSelectedPreset
            )
        }
    }

    fun onPresetSectionScrolled() {
        clickAnalyticLogger.logClickEvent(clickName = ClickName.RecommendationCarouselScroll)
    }

    /**
     * Any failure of the presets use case becomes an empty list.
     */
    private suspend fun loadPresets(): List<PresetCarouselDomain> {
        return pizzaItemUseCases.getPresetsUseCase(
            merchantId = menuId,
            itemId = itemId,
            cursor = cursor,
        ).getOrNull() ?: emptyList()
    }

    /**
     * Returns null, so the caller falls back to preselection, when adding a new item, when no cart
     * item id was given, when the cart cannot be loaded, or when no cart entry has a matching
     * generated id. Restored option ids missing from the current menu item are dropped.
     */
    private suspend fun getRestoredSelections(item: MenuItemDomain): Set<String>? {
        if (isNewItem || cartItemIdGenerated.isBlank()) return null
        val cart: CartDomain? = pizzaItemUseCases.getCartUseCase().getOrNull()
        val restored: CartItemDomain = cart?.items?.firstOrNull { cartItemEntity ->
            cartItemEntity.generateCartItemEntityId() == cartItemIdGenerated
        } ?: return null
        alreadyExistingCartItem = restored
        return restored.allNestedOptions.map { option -> option.optionId }
            .filter { optionId -> item.getOptionById(optionId) != null }
            .toSet()
    }

    /**
     * Starts from the default selections and applies each known preselected id exactly as a user
     * tap would, so the handler's rules still hold.
     */
    private fun applyPreselectedToPizzaSelections(
        item: MenuItemDomain,
        preselectedIds: List<String>
    ): Set<String> {
        var selections = selectionHandler.computeDefaultSelections(item)
        if (preselectedIds.isEmpty()) {
            return selections
        }

        // Built locally because pizzaItem is not yet assigned when this runs during init.
        val parentMap = selectionHandler.buildParentMap(item)
        preselectedIds
            .filter { optionId -> item.getOptionById(optionId) != null }
            .forEach { optionId ->
                if (selections.contains(optionId)) {
                    // Ids that the defaults already selected are skipped, so applySelection is
                    // never called for them.
                    return@forEach
                }
                selections = selectionHandler.applySelection(
                    optionId = optionId,
                    currentSelections = selections,
                    item = item,
                    parentMap = parentMap
                )
                // The handler may refuse or replace the option; in that case the id is logged and
                // dropped rather than forced in.
                if (!selections.contains(optionId)) {
                    Timber.w("Drop preselected option=$optionId; item=${item.itemId}")
                }
            }
        return selections
    }

    /**
     * The quantity comes from the current uiState, so a cart item built during init uses the
     * initial default quantity.
     */
    internal fun buildCartItem(item: MenuItemDomain, selectedOptions: Set<String>): CartItemDomain {
        return pizzaItemUseCases.menuItemToCartItemUseCase(
            menuItem = item,
            selectedOptions = selectedOptions,
            quantity = uiState.value.quantity
        )
    }

    /**
     * Returns the index of the first section whose selected option count is below its minimum. For
     * example, sections with minimum 1 and counts [1, 0, 0] give index 1. indexOfFirst's -1
     * becomes null.
     */
    private fun findFirstMissingSectionIndex(): Int? {
        val state = uiState.value
        return state.data.sections.indexOfFirst { section ->
            val selectedCount = section.extra.options.count {
                it.optionId in state.selectedOptions
            }
            selectedCount < section.extra.minNumOptions
        }.takeIf { it >= 0 }
    }

    /**
     * Pairs the screen data and the validation result for one selection set, so every state update
     * writes both from the same input.
     */
    private fun buildUiSelection(item: MenuItemDomain, selectedOptions: Set<String>): UiSelection =
        UiSelection(
            screenData = pizzaItemUseCases.menuItemToItemScreenDataUseCase(
                menuItem = item,
                selectedOptions = selectedOptions
            ),
            validation = pizzaItemUseCases.pizzaAddToCartValidatorUseCase(
                item = item,
                selectedOptions = selectedOptions
            )
        )

    /**
     * Holds the two results of buildUiSelection so callers can unpack them together.
     */
    private data class UiSelection(
        val screenData: ItemScreenData,
        val validation: SelectionValidationResult
    )

}
