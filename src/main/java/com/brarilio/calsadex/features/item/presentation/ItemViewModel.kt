/*
 * Drives an item detail screen. It reads its arguments from the saved state, loads the user,
 * store, cart and menu item in the init block, builds the starting ItemSelections, validates them
 * and publishes the result as ItemUiState. Taps on options, quantity, presets and instructions
 * replace selectedItem through state copies, and most of them revalidate. A nested option screen
 * uses a second flow, NestedItemUiState, which refreshNestedOptionItem fills; the nested checks
 * and button texts read its currentOption, so that call must come first. Adding to the cart maps
 * the selection to a cart line, upserts it, then records the promo code, commits any transient
 * incentive, logs analytics and navigates based on the origin.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.calsadex.R
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.features.item.analytic.MenuItemAnalyticLogger
import com.brarilio.calsadex.features.item.model.ItemUiState
import com.brarilio.calsadex.features.item.model.NestedItemUiState
import com.brarilio.calsadex.features.item.model.OnClickOptionEvent
import com.brarilio.calsadex.features.item.usecase.ItemUseCases
import com.calsadex.domain.model.ItemInstructionDomain
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.cart.CartDomain
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.firebaseAnalytics.toFirebaseAnalyticsMenuItem
import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.domain.model.menu.PresetCarouselDomain
import com.calsadex.domain.model.menu.toCartItemDomain
import com.calsadex.domain.model.menu.toItemSelections
import com.calsadex.domain.model.rewards.IncentiveLifecycleEvent
import com.calsadex.domain.model.rewards.IncentiveType
import com.calsadex.domain.model.storedetails.StoreDetailsDomain
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.domain.usecase.FirebaseAnalyticsUseCase
import com.calsadex.domain.usecase.ItemSelectionValidationResult
import com.calsadex.domain.usecase.MParticleAnalyticsUseCase
import com.calsadex.domain.usecase.Valid
import com.calsadex.domain.usecase.reward.IncentiveBannerContext
import com.calsadex.domain.usecase.reward.IncentiveBannerData
import com.calsadex.domain.usecase.reward.IncentiveBannerResult
import com.calsadex.domain.usecase.reward.isIncentiveExpired
import com.calsadex.domain.usecase.util.parsePreselectedOptionIds
import com.calsadex.domain.usecase.util.applyPreselectedToItemSelections
import com.calsadex.domain.usecase.util.mapExtraOptionsToSelectedOptions
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.analytic.commonlogger.IncentiveAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.MakeItAComboAnalyticLogger
import com.calsadex.lib.analytic.core.SingularAnalyticLogger
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.common.launchBindingOutcome
import com.calsadex.lib.navigation.AddToCartOrigin
import com.calsadex.lib.navigation.ItemInstructionsDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.OrderCartScreenDestination
import com.calsadex.lib.navigation.OrderOnlineDestination
import com.calsadex.lib.navigation.StoreItemDestination
import com.calsadex.lib.navigation.StoreItemNestedDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.navigation.StorePickerDestination
import com.calsadex.lib.navigation.urlDecodedFromNavArg
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber
import javax.inject.Inject

/**
 * All navigation arguments are read lazily. A checkNotNull argument throws IllegalStateException
 * on its first read if the key is missing, not when the view model is built. The init block reads
 * menuId, itemId, cursor and isNewItem inside its coroutine.
 */
@HiltViewModel
class ItemViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val itemUseCases: ItemUseCases,
    private val stringResourcesProvider: StringResourcesProvider,
    private val analyticLogger: MenuItemAnalyticLogger,
    private val navigator: Navigator,
    private val clickAnalyticLogger: ClickAnalyticLogger,
    private val dynamicValues: DynamicValues,
    private val singularAnalyticLogger: SingularAnalyticLogger,
    private val incentiveAnalyticLogger: IncentiveAnalyticLogger,
    private val makeItAComboAnalyticLogger: MakeItAComboAnalyticLogger,
) : ViewModel() {

    /**
     * Only read when navigating to a nested option page.
     */
    private val categoryId: String by lazy {
        checkNotNull(savedStateHandle.get<String>("categoryId"))
    }

    private val itemId: String by lazy {
        checkNotNull(savedStateHandle.get<String>("itemId"))
    }

    /**
     * URL-decoded and compared with generateCartItemEntityId() of the cart lines. A blank value
     * means no existing cart line is looked up, both in init and in onClickAddToCart.
     */
    private val cartItemIdGenerated: String by lazy {
        checkNotNull(savedStateHandle.get<String>("cartItemId")).urlDecodedFromNavArg()
    }

    /**
     * True for a fresh add, which gets the default selection, the preselected options and a start
     * text that counts the required selections still missing. False means an existing cart line is
     * being edited, and the button reads update_item.
     */
    private val isNewItem: Boolean by lazy {
        checkNotNull(savedStateHandle.get<Boolean>("isNewItem"))
    }

    /**
     * Nullable raw value that is parsed with AddToCartOrigin.fromString at each use. It picks the
     * menu loader, the source of the starting selection, the cart line that getCurrentCartItem
     * returns, the analytics source and where the screen navigates after a successful add.
     */
    private val addToCartOrigin: String? by lazy {
        savedStateHandle.get<String>("addToCartOrigin")
    }

    private val menuId: String by lazy {
        checkNotNull(savedStateHandle.get<String>("menuId"))
    }

    /**
     * Passed unchanged to the menu, preset and reorder use cases for this item.
     */
    private val cursor: String by lazy {
        checkNotNull(savedStateHandle.get<String>("cursor"))
    }

    // Incentive nav args.

    private val navIncentiveType: String by lazy {
        // Each incentive argument falls back to an empty string or false when absent, so an absent
        // key behaves like a blank value.
        savedStateHandle.get<String>("incentive_type") ?: ""
    }

    private val navIncentiveId: String by lazy {
        savedStateHandle.get<String>("incentive_id") ?: ""
    }

    /**
     * After decoding, a non-blank name is the only thing that marks a transient incentive (see
     * hasTransientIncentive).
     */
    private val navIncentiveName: String by lazy {
        (savedStateHandle.get<String>("incentive_name") ?: "").urlDecodedFromNavArg()
    }

    private val navAlwaysShowBanner: Boolean by lazy {
        savedStateHandle.get<Boolean>("always_show_banner") ?: false
    }

    private val navIncentiveDescription: String by lazy {
        (savedStateHandle.get<String>("incentive_description") ?: "").urlDecodedFromNavArg()
    }

    /**
     * A missing or non-numeric value gives null. With null, resolveIncentiveBannerData treats the
     * transient incentive as not expired, because null?.let yields null, which is not equal to
     * true.
     */
    private val navExpirationTimeMillis: Long? by lazy {
        (savedStateHandle.get<String>("incentive_expiration") ?: "").toLongOrNull()
    }

    /**
     * Applied only to fresh adds that do not come from the reorder carousel.
     */
    private val preselectedOptionIds: List<String> by lazy {
        parsePreselectedOptionIds((savedStateHandle.get<String>("preselectedOptionIds") ?: "").urlDecodedFromNavArg())
    }

    /**
     * Recorded against itemId only after a successful add, and only when it is non-blank.
     */
    private val navPromoCode: String by lazy {
        (savedStateHandle.get<String>("promoCode") ?: "").urlDecodedFromNavArg()
    }

    /**
     * Computed again on every read from the lazily decoded name, so it never changes during the
     * view model's life.
     */
    private val hasTransientIncentive: Boolean
        get() = navIncentiveName.isNotBlank()

    /**
     * Set by refreshNestedOptionItem before its load. onNestedItemClickBack uses it to drop an
     * incomplete option. It stays empty until a nested page has been refreshed.
     */
    private var parentOptionId: String = ""

    /**
     * Holds a default ItemUiState until the init coroutine replaces it with the loaded state or an
     * error state.
     */
    private val _uiState: MutableStateFlow<ItemUiState> = MutableStateFlow(ItemUiState())
    val uiState: StateFlow<ItemUiState> = _uiState.asStateFlow()

    /**
     * Belongs to the nested option page. It is replaced in refreshNestedOptionItem, and option
     * clicks update only its validations.
     */
    private val _nestedItemUiState: MutableStateFlow<NestedItemUiState> = MutableStateFlow(NestedItemUiState())
    val nestedItemUiState: StateFlow<NestedItemUiState> = _nestedItemUiState.asStateFlow()

    /**
     * Carries the time at which an expired incentive was detected. A StateFlow drops a value equal
     * to its current one, so a timestamp lets two detections emit separately as long as the
     * consumer clears the flow in between.
     */
    private val _expiredRewardToastEvent = MutableStateFlow<Long?>(null)
    val expiredRewardToastEvent: StateFlow<Long?> = _expiredRewardToastEvent.asStateFlow()

    /**
     * Reset after the toast is shown so that a later expiry can emit again.
     */
    fun clearExpiredRewardToastEvent() {
        _expiredRewardToastEvent.value = null
    }

    /**
     * Returns null when the presets flag is off or the use case fails. The init block turns either
     * case into an empty persistent list.
     */
    private suspend fun getPresetsIfNeeded(): List<PresetCarouselDomain>? {
        val enabled = dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidPresetsEnabled)
        if (!enabled) return null

        return itemUseCases.getPresetsUseCase
            .invoke(menuId, itemId, cursor)
            .getOrNull()
    }

    /**
     * Set in init only when an existing line is being edited and cartItemIdGenerated matches a
     * cart line. It also chooses the cache lookup in init and is the fallback line in
     * getCurrentCartItem.
     */
    private var alreadyExistingCartItem: CartItemDomain? = null
    /**
     * Set only for the ReorderCarousel origin, from the most recent reorder preset. It stays null
     * if no preset is found.
     */
    private var reorderCartItem: CartItemDomain? = null

    /**
     * Resolves which incentive banner to show.
     *
     * 1. A transient incentive (non-blank navIncentiveName) that has not expired is shown from the nav args.
     *    An expired one emits the expired toast event and falls back to the repository.
     * 2. Otherwise the repository is queried via the incentive banner use case.
     *
     * Returns banner data to show, or null if no banner should show.
     */
    private suspend fun resolveIncentiveBannerData(): IncentiveBannerData? {
        if (hasTransientIncentive) {
            // Guard: skip transient incentive if already expired
            if (navExpirationTimeMillis?.let { isIncentiveExpired(it) } == true) {
                // An expired transient incentive only raises the toast. Control then falls through
                // to the repository query, so a persistent incentive can still be shown.
                _expiredRewardToastEvent.value = System.currentTimeMillis()
            } else {
                // A non-blank description is shown uppercased. Otherwise the
                // deal_applied_at_checkout string is formatted with the incentive name wrapped in
                // double asterisks.
                val text = if (navIncentiveDescription.isNotBlank()) {
                    navIncentiveDescription.uppercase()
                } else {
                    stringResourcesProvider.getString(
                        com.jalvivio.client.android.app.checkersandrallys.R.string.deal_applied_at_checkout,
                        "**$navIncentiveName**",
                    )
                }
                return IncentiveBannerData(text = text, alwaysShowBanner = navAlwaysShowBanner)
            }
        }

        // Persistent incentive or no incentive: query repository
        return when (val result = itemUseCases.getIncentiveBannerUseCase(IncentiveBannerContext.ItemDetail)) {
            is IncentiveBannerResult.Show -> result.data
            is IncentiveBannerResult.Expired -> {
                // An expired persistent incentive also raises the toast and shows no banner.
                _expiredRewardToastEvent.value = System.currentTimeMillis()
                null
            }
            is IncentiveBannerResult.Hidden -> null
        }
    }

    /**
     * Logs one incentive banner impression.
     *
     * A transient incentive is logged with the nav-arg data; otherwise the selected incentive
     * from the repository is logged, if there is one.
     */
    private suspend fun logItemBannerImpression(bannerData: IncentiveBannerData) {
        if (hasTransientIncentive) {
            incentiveAnalyticLogger.logBannerImpression(
                pageContext = "ItemDetail",
                incentiveId = navIncentiveId,
                incentiveType = navIncentiveType,
                selectedIncentiveTitle = bannerData.text,
                incentiveStatus = "transient",
                alwaysShowBanner = bannerData.alwaysShowBanner,
                incentiveDescription = navIncentiveDescription.ifBlank { null },
                expirationTimeMillis = navExpirationTimeMillis,
            )
        } else {
            // Takes only the first emission of the selected-incentive flow. If the flow is empty
            // or emits null, no impression is logged.
            val data = itemUseCases.getSelectedIncentiveDataFlowUseCase().firstOrNull() ?: return
            incentiveAnalyticLogger.logBannerImpression(
                pageContext = "ItemDetail",
                incentiveId = data.rewardId,
                incentiveType = data.type.name,
                selectedIncentiveTitle = bannerData.text,
                incentiveStatus = "persistent",
                alwaysShowBanner = bannerData.alwaysShowBanner,
                incentiveDescription = data.incentiveDescription,
                expirationTimeMillis = data.expirationTimeMillis,
            )
        }
    }

    /**
     * Load order matters: the user comes first because the store lookup needs its preferred store
     * id. Store details load in parallel while the cart and the menu item are fetched. The
     * selection, validations, flags, presets and banner are then resolved before one ItemUiState
     * is published.
     */
    init {
        viewModelScope.launch {
            val userOutcome = itemUseCases.getUserUseCase()
            val preferredStoreId = userOutcome.getOrNull()?.preferredStoreId
            // Runs concurrently with the rest of the loading and yields null when the user has no
            // preferred store. It is awaited twice below, and both awaits return the same
            // completed result.
            val storeDetails: Deferred<Outcome<StoreDetailsDomain>?> = async {
                preferredStoreId?.let { itemUseCases.getStoreDetailsUseCase(it) }
            }
            // The combo pricing flag selects the pricing-display variant of whichever loader the
            // origin picks.
            val isEnabledComboPricingAB = dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidComboPricingAb)
            // The cart is read once here so that an edited line can be matched by its generated
            // id.
            val cartOutcome = itemUseCases.getCartUseCase()
            val cart = cartOutcome.getOrNull()

            val origin = AddToCartOrigin.fromString(addToCartOrigin)
            // A two-by-two choice. ReorderCarousel or ReorderTab picks a reorder loader, any other
            // origin picks a regular loader, and the combo flag picks the variant. For example,
            // ReorderTab with the flag off calls getMenuReorderItemUseCase.
            val menuItemOutcome = if (
                (origin == AddToCartOrigin.ReorderCarousel) ||
                (origin == AddToCartOrigin.ReorderTab)
            ) {
                if (isEnabledComboPricingAB) {
                    itemUseCases.getMenuReorderItemWithComboPricingDisplayUseCase(menuId, itemId, cursor)
                } else {
                    itemUseCases.getMenuReorderItemUseCase(menuId, itemId, cursor)
                }
            } else {
                if (isEnabledComboPricingAB) {
                    itemUseCases.getMenuItemWithComboPricingDisplayUseCase(menuId, itemId, cursor)
                } else {
                    itemUseCases.getMenuItemUseCase(menuId, itemId, cursor)
                }
            }
            // The lambda's last expression is the launched combo-upsell Job, so the mapped result
            // is that Job and not the item. The success check below only looks at whether a result
            // is present.
            val finalOutcome = menuItemOutcome.map { item ->
                val defaultSelectedItem = if (AddToCartOrigin.fromString(addToCartOrigin) != AddToCartOrigin.ReorderCarousel) {
                    // Starting selection: a non-carousel fresh add uses the defaults, and a
                    // non-carousel edit uses the matched cart line's selections. The reorder
                    // carousel uses its most recent preset, or the defaults if there is none.
                    if (isNewItem) {
                        defaultItemSelection(item)
                    } else {
                        alreadyExistingCartItem = if (cartItemIdGenerated.isNotBlank()) {
                            getAlreadyExistingCartItem(cart, cartItemIdGenerated)
                        } else {
                            null
                        }
                        // When no cart line matches, the selection holds only the item id, so
                        // nothing is preselected.
                        alreadyExistingCartItem?.toSelectedItemDomain() ?: ItemSelections(item.itemId)
                    }
                } else {
                    // The preset drives both the starting selection and reorderCartItem, which
                    // later sets the base line for price and cart mapping.
                    val reorderPreset = itemUseCases.getMostRecentReorderPresetCarouselUseCase(menuId, itemId, cursor).getOrNull()
                    reorderCartItem = reorderPreset?.toCartItemDomain()
                    reorderPreset?.toItemSelections() ?: defaultItemSelection(item)
                }
                // Apply preselected options from the nav args.
                // Only applies for fresh adds — not editing an existing cart item or reorder carousel.
                if (AddToCartOrigin.fromString(addToCartOrigin) != AddToCartOrigin.ReorderCarousel && isNewItem) {
                    // Its return value is not used.
                    applyPreselectedToItemSelections(item, defaultSelectedItem, preselectedOptionIds)
                }
                // Only an item being edited from the cart is looked up in the cache.
                val itemWithQuantityFromCache = alreadyExistingCartItem?.let { cartItem ->
                    itemUseCases.getCachedMenuItemUseCase
                        .invoke(
                            cartId = cartItem.generateCartItemEntityId(),
                        ).getOrNull()
                } ?: item
                // Validated against the item that will actually be displayed, which may be the
                // cached copy.
                val initialValidations = itemUseCases.validateSelectedItem(item = itemWithQuantityFromCache, selectedItem = defaultSelectedItem)
                val scheduleOrderEnabled =
                    dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidScheduleOrderEnabled)
                val menuItemImageEnabled = dynamicValues.getValue(StorefrontDv.OrderExperience.menuItemImageEnabled)
                val presets = getPresetsIfNeeded() ?: persistentListOf()

                // Resolved after the other loads. It can raise the expired toast before the state
                // is published.
                val incentiveBannerData = resolveIncentiveBannerData()

                // Missing store details fall back to an OPEN storefront and a special-instructions
                // limit of 0. The option-image map is built from the displayed item's extras.
                _uiState.value =
                    ItemUiState(
                        item = itemWithQuantityFromCache,
                        selectedItem = defaultSelectedItem,
                        validations = initialValidations,
                        storefrontStatus = storeDetails.await()?.getOrNull()?.status?.storefront ?: StorefrontStatus.OPEN,
                        loadingState = LoadingIndicatorState.Success,
                        isScheduleOrderEnabled = scheduleOrderEnabled,
                        menuItemImageEnabled = menuItemImageEnabled,
                        presets = presets,
                        dealBannerTitle = incentiveBannerData?.text,
                        alwaysShowBanner = incentiveBannerData?.alwaysShowBanner ?: false,
                        specialInstructionsMaxLength = storeDetails.await()
                            ?.getOrNull()
                            ?.specialInstructionsMaxLength ?: 0,
                        showOptionImages = buildShowOptionImagesMap(itemWithQuantityFromCache.extras),
                        storeId = preferredStoreId.orEmpty(),
                    )
                if (incentiveBannerData != null) {
                    // Logged in its own coroutine so the combo-upsell load is not delayed.
                    viewModelScope.launch { logItemBannerImpression(incentiveBannerData) }
                }
                // Loaded after the state is published and merged with update, so it does not
                // overwrite fields set in the meantime. A failure leaves comboUpsellItem null,
                // which makes onClickComboUpsell return early.
                viewModelScope.launch {
                    val comboUpsellItem = itemUseCases.getMakeItAComboUpsellItemUseCase(itemWithQuantityFromCache).getOrNull()
                    _uiState.update { state -> state.copy(comboUpsellItem = comboUpsellItem) }
                }
            }
            if (finalOutcome is Outcome.Success && finalOutcome.result != null) {
                // The user is fetched again here, only for view analytics.
                val userResult = itemUseCases.getUserUseCase()
                if (userResult is Outcome.Success) {
                    userResult.result?.let { user ->
                        analyticLogger.viewPage(
                            user.preferredStoreId,
                            itemId,
                            mapOf("item_name" to uiState.value.item.name),
                        )
                        // The end text is the formatted selection price, passed into the view-item
                        // analytics mapping.
                        val endText = addToCartButtonEndText(uiState.value.selectedItem)
                        itemUseCases.firebaseAnalyticsUseCase(
                            FirebaseAnalyticsUseCase.CheckersGAEvent.ViewItem(uiState.value.item.toFirebaseAnalyticsMenuItem(endText)),
                        )
                        // Prices are integer cents divided by 100.0. For example, 549 becomes
                        // 5.49.
                        singularAnalyticLogger.logViewItem(
                            uiState.value.item.price.currency,
                            itemId,
                            getItemPrice(uiState.value.selectedItem).value / CENTS_TO_DOLLARS_DIVISOR,
                            uiState.value.item.name,
                        )
                        val itemPrice = getItemPrice(uiState.value.selectedItem).value / CENTS_TO_DOLLARS_DIVISOR
                        itemUseCases.mParticleAnalyticsUseCase(
                            MParticleAnalyticsUseCase.MParticleCrmEvent.menuItemView(
                                itemId,
                                uiState.value.item.name,
                                itemPrice,
                                uiState.value.item.price.currency,
                            ),
                        )
                        itemUseCases.mParticleAnalyticsUseCase(
                            MParticleAnalyticsUseCase.MParticleCrmEvent.viewDetail(
                                itemId,
                                uiState.value.item.name,
                                itemPrice,
                                uiState.value.item.price.currency,
                                uiState.value.item.chainItemId,
                            ),
                        )
                    }
                }
                // Logs when the user is missing. A Success with a null result logs its throwable
                // field, and a Failure logs its error.
                if (userResult.getOrNull() == null || userResult is Outcome.Failure) {
                    if (userResult is Outcome.Failure) {
                        Timber.e(userResult.error, "Unable to get User object!!!")
                    } else {
                        Timber.e(
                            (userResult as Outcome.Success).throwable,
                            "Unable to get User object!!!",
                        )
                    }
                }
            }
            // Any failure or empty result replaces the whole state with an error state. Values set
            // above, such as the item, are discarded.
            if (finalOutcome.getOrNull() == null || finalOutcome is Outcome.Failure) {
                _uiState.value = ItemUiState(
                    isError = true,
                    loadingState = LoadingIndicatorState.Error,
                )
            }
        }
    }

    /**
     * Builds a map of extraId -> shouldShowImages for the given extras list.
     * Used to determine whether each extra's options should display images in the UI.
     * Evaluated once per extras update, not on every recomposition.
     */
    private fun buildShowOptionImagesMap(extras: List<ExtraDomain>): Map<String, Boolean> =
        extras.associate { extra ->
            extra.extraId to itemUseCases.shouldShowOptionImagesUseCase(extra.options)
        }

    /**
     * Each extra writes its default options into the selection with no parent option. If a recent
     * reorder preset exists, its special instruction is copied in as well.
     */
    private suspend fun ItemViewModel.defaultItemSelection(item: MenuItemDomain): ItemSelections {
        val result = ItemSelections(item.itemId)
        item.extras.forEach { extra ->
            extra.mapExtraOptionsToSelectedOptions(result, null)
        }
        itemUseCases.getMostRecentReorderPresetCarouselUseCase(menuId, itemId, cursor)
            .getOrNull()?.let {
                result.updateInstruction(ItemInstructionDomain.fromString(it.specialInstruction))
            }
        return result
    }

    /**
     * A selected preset comes first. Otherwise the reorder origins use reorderCartItem and every
     * other origin uses alreadyExistingCartItem. The result is the base line for price and cart
     * mapping and may be null.
     */
    private fun getCurrentCartItem(): CartItemDomain? =
        _uiState.value.selectedPreset?.toCartItemDomain()
            ?: when (AddToCartOrigin.fromString(addToCartOrigin)) {
                AddToCartOrigin.ReorderCarousel, AddToCartOrigin.ReorderTab -> reorderCartItem
                else -> alreadyExistingCartItem
            }

    /**
     * Returns a callback bound to parentOptionId. Null means the click came from the top-level
     * item page, and a value means it came from that option's nested page.
     */
    fun onClickOptionSuccess(parentOptionId: String? = null): (optionId: String, cursor: String, events: Array<OnClickOptionEvent>) -> Unit = {
            optionId: String, cursor: String, events: Array<OnClickOptionEvent> ->
        onClickOptionSuccessV2(
            parentOptionId = parentOptionId,
            optionId = optionId,
            cursor = cursor,
            events = events,
        )
    }

    /**
     * The events are folded in order, starting from the current selection, with each event setting
     * one option's quantity under parentOptionId.
     */
    private fun onClickOptionSuccessV2(
        parentOptionId: String?,
        optionId: String,
        cursor: String,
        // We need to create a tree like data structure if this happens
        events: Array<OnClickOptionEvent>,
    ) {
        viewModelScope.launch {
            _uiState.update { state ->
                val option = events.fold(state.selectedItem) { acc, event ->
                    acc.updateOption(
                        event.extraId,
                        event.optionId,
                        event.quantity,
                        parentOptionId,
                    )
                }
                val validations = itemUseCases.validateSelectedItem(state.item, option)
                // Navigation happens only when the clicked option now has a positive quantity and
                // a cursor exists. For example, deselecting an option down to quantity 0 stays on
                // the page.
                val shouldMoveToAnotherPageToFindMoreOptions = (option.getOption(optionId)?.quantity ?: 0) > 0
                // Navigation to nested option
                if (cursor.isNotEmpty() && shouldMoveToAnotherPageToFindMoreOptions) {
                    navigateToStoreItemNestedOption(optionId, cursor)
                }

                // Nested validations are recomputed only for clicks made on a nested page. A
                // top-level click resets them to an empty map.
                _nestedItemUiState.update { nestedState ->
                    val nestedValidations = if (parentOptionId != null) {
                        itemUseCases.validateSelectedItem(nestedState.item, option)
                    } else {
                        emptyMap()
                    }
                    nestedState.copy(
                        validations = nestedValidations,
                    )
                }
                // Any manual change clears selectedPreset. This removes the preset highlight and
                // makes getCurrentCartItem fall back to the origin-based line.
                state.copy(
                    selectedItem = option,
                    validations = validations,
                    selectedPreset = null,
                )
            }
        }
    }

    private fun navigateToStoreItemNestedOption(optionId: String, cursor: String) {
        navigator.navigate(
            StoreItemNestedDestination.getRouteWithSpecifiedArguments(
                categoryId = categoryId,
                itemId = itemId,
                optionId = optionId,
                cursor = cursor,
            ),
        )
    }

    /**
     * The quantity changes without revalidating, because validations depend on the chosen options.
     */
    fun onClickItemQuantity(newQuantity: Int) {
        // Update the item's quantity in menu options
        viewModelScope.launch {
            _uiState.update { state ->
                state.copy(
                    selectedItem = state.selectedItem.updateQuantity(newQuantity),
                )
            }
        }
    }

    /**
     * Replaces the instruction in place of the current one. This runs synchronously, unlike the
     * option and quantity handlers.
     */
    fun onClickSaveSpecialInstructions(specialInstructionsText: String) {
        _uiState.update { state ->
            val updated = state.selectedItem.updateInstruction(ItemInstructionDomain(specialInstructionsText))
            state.copy(selectedItem = updated)
        }
    }

    /**
     * The trailing block builds and upserts the cart line, with bind() unwrapping each outcome.
     * onSuccess receives the returned generated line id, and onFailure logs the error and a
     * failed-add event for the current store.
     */
    fun onClickAddToCart() {
        launchBindingOutcome(
            scope = viewModelScope,
            onSuccess = { cartItemId ->
                // Record the promo code if one was passed as a nav arg
                if (navPromoCode.isNotBlank()) {
                    // The promo code is recorded before the incentive is committed and before
                    // analytics are logged.
                    itemUseCases.recordAppliedPromoCodeUseCase(navPromoCode, itemId)
                }

                // Commit transient incentive to repository.
                commitTransientIncentiveToRepository(cartItemId)

                logAddToCartAnalytics()
                val origin = AddToCartOrigin.fromString(addToCartOrigin)
                if (isComboUpsellOrigin(addToCartOrigin)) {
                    makeItAComboAnalyticLogger.logCompleted(
                        _uiState.value.item.chainItemId ?: "",
                        _uiState.value.item.name,
                    )
                }
                when (origin) {
                    // CartScreen returns to the previous screen, a reward deep link opens the
                    // cart, and every other origin opens the store order screen.
                    AddToCartOrigin.CartScreen -> navigator.popBackStack()
                    AddToCartOrigin.OclRewardDeepLink -> navigator.navigate(OrderCartScreenDestination.route)
                    else -> navigator.navigate(StoreOrderDestination.route)
                }
            },
            onFailure = { error ->
                Timber.e(error, "Add to cart failed")
                analyticLogger.tapAddToCartFailed(_uiState.value.storeId, error.message)
            },
        ) {
            // The base line may be null, in which case the mapping builds the line from the item
            // and selection alone.
            val cartItem = getCurrentCartItem()
            val newCartItem = itemUseCases.mapSelectedItemToCartItemUseCaseV2(uiState.value.item, uiState.value.selectedItem, cartItem).bind()
            val cart = itemUseCases.getCartUseCase().getOrNull()
            // The cart is read again here instead of reusing the init value, so the upsert
            // compares against the current cart.
            val predefinedCartItem =
                if (cartItemIdGenerated.isNotBlank()) {
                    getAlreadyExistingCartItem(cart, cartItemIdGenerated)
                } else {
                    null
                }
            itemUseCases.upsertItemCartUseCase(
                cartItem = newCartItem,
                existingCartItem = predefinedCartItem,
                isNewItem = isNewItem,
                store = uiState.value.item,
            ).bind()
            // This id becomes cartItemId in onSuccess and is tied to a committed transient
            // incentive.
            newCartItem.generateCartItemEntityId()
        }
    }

    /**
     * True only when every validation is Valid. An empty map counts as valid.
     */
    fun isItemValid() = _uiState.value.validations.values.all { it == Valid }

    /**
     * Checks the nested page's current option. An extra with no entry in the nested validations
     * yields null, which is not Valid, so it makes the option invalid.
     */
    fun isOptionValid(optionId: String) =
        getMenuOptionById(optionId).extras.all { _nestedItemUiState.value.validations[it.extraId] == Valid }

    fun goBack() {
        // Logs a combo dismissal before leaving, if the page was opened from a combo upsell.
        onUserExitedItemPage()
        viewModelScope.launch {
            navigator.popBackStack()
        }
    }

    fun onNestedItemClickBack() {
        // Before leaving the nested page, the parent option is removed if its required nested
        // choices are incomplete.
        removeInvalidOption(parentOptionId)
        viewModelScope.launch {
            navigator.popBackStack()
        }
    }

    private fun removeInvalidOption(optionId: String) {
        Timber.d("Nested Item - isOptionValid(optionId: $optionId): ${isOptionValid(optionId)}")
        // When the option is invalid, it is removed and the remaining selection is revalidated in
        // the same update.
        if (!isOptionValid(optionId)) {
            _uiState.update { state ->
                Timber.d("Nested Item - removeInvalidOption - before: ${state.selectedItem}")
                val newSelectedItem = state.selectedItem.removeOption(optionId)
                Timber.d("Nested Item - removeInvalidOption - newSelectedItem: $newSelectedItem")
                state.copy(
                    selectedItem = newSelectedItem,
                    validations = itemUseCases.validateSelectedItem(state.item, newSelectedItem),
                )
            }
        }
    }

    fun goToItemInstructions() {
        navigator.navigate(ItemInstructionsDestination.route)
    }

    /**
     * Scans in the caller's visible order. An extra with no validation entry counts as Valid. For
     * example, with ids [a, b, c] where only b is invalid, it returns 1; with none invalid, it
     * returns -1.
     */
    fun getIndexOfFirstVisibleInvalidExtra(visibleExtraIds: List<String>): Int {
        visibleExtraIds.forEachIndexed { i, extraId ->
            if (uiState.value.validations[extraId] ?: Valid != Valid) {
                return i
            }
        }
        return -1
    }

    suspend fun refreshNestedOptionItem(optionId: String, cursor: String) {
        // Set before the load, so it changes even when the load fails.
        parentOptionId = optionId
        // The option is loaded as its own menu item. On failure nothing else changes, and only the
        // debug log runs.
        itemUseCases.getMenuItemUseCase(menuId, optionId, cursor).getOrNull()?.let {
            val newOption = uiState.value.item.getOptionById(optionId)
            // The display name comes from the parent item's option and is empty if that option is
            // not found. The remaining fields come from the loaded option item.
            val nestedOptionDomain = OptionDomain(
                optionId,
                newOption?.name ?: "",
                it.description,
                it.price,
                it.originalImageUrl,
                emptyList<Nothing>().toPersistentList(),
                it.extras,
                false,
                it.cursor,
            )
            // Validates the option's extras against the current top-level selection, scoped to
            // optionId.
            val validations = itemUseCases.validateSelectedItemV2(
                item = it,
                selectedItem = uiState.value.selectedItem,
                optionId = optionId,
            )
            _nestedItemUiState.value =
                NestedItemUiState(
                    item = it,
                    currentOption = nestedOptionDomain,
                    validations = validations,
                    showOptionImages = buildShowOptionImagesMap(nestedOptionDomain.extras),
                )
            // The loaded option is merged into the main item so that later top-level validation
            // and pricing can see its extras. The option-image map is rebuilt to match.
            _uiState.update { state ->
                val assembledItem = itemUseCases.assembleMenuItemUseCase(state.item, it, cursor)
                state.copy(
                    item = assembledItem,
                    showOptionImages = buildShowOptionImagesMap(assembledItem.extras),
                )
            }
        }
        Timber.d("Nested Item - finished refreshing optionId: $optionId")
    }

    /**
     * Counts every validation that is not Valid. For example, 0 gives add_to_cart, 1 gives
     * make_required_selection, and 3 gives make_required_selections formatted with 3.
     */
    fun addToCartButtonStartText(validations: Map<String, ItemSelectionValidationResult>): String =
        if (isNewItem) {
            val invalidCount = validations.values.count { it != Valid }
            when {
                invalidCount == 0 -> stringResourcesProvider.getString(R.string.add_to_cart)
                invalidCount == 1 -> stringResourcesProvider.getString(R.string.make_required_selection)
                else -> {
                    stringResourcesProvider.getString(
                        R.string.make_required_selections,
                        invalidCount,
                    )
                }
            }
        } else {
            stringResourcesProvider.getString(R.string.update_item)
        }

    /**
     * The end text is the same price that analytics report, formatted for display.
     */
    fun addToCartButtonEndText(selectedItem: ItemSelections): String = getItemPrice(selectedItem).displayPrice()

    /**
     * The base line's quantity is replaced with the selection's quantity before pricing. When
     * there is no base line, a new CartItemDomain is built from the item id. The result is
     * converted to an Int of cents in the item's currency.
     */
    private fun getItemPrice(selectedItem: ItemSelections): Price {
        val price = {
            val currentCartItem = getCurrentCartItem()
            itemUseCases.calculateSelectedItemPriceV2(
                item = _uiState.value.item,
                // The line quantity is the one being chosen, whichever line the price starts from.
                cartItem = (currentCartItem ?: CartItemDomain(_uiState.value.item.itemId)).copy(quantity = selectedItem.quantity),
                selectedItem = selectedItem,
            )
        }
        return Price(
            price().toInt(),
            _uiState.value.item.price.currency,
        )
    }

    /**
     * Acts as a toggle. Tapping the selected preset again clears it and resets the selection to
     * one with nothing chosen; tapping any other preset applies its selections. The click is
     * logged in both cases.
     */
    fun onPresetClick(preset: PresetCarouselDomain) {
        clickAnalyticLogger.logClickEvent(
            ClickName.RecommendationClick,
            additionalProperties = mapOf("title" to preset.name),
        )
        val isSelected = preset == _uiState.value.selectedPreset
        val presetToApply = if (isSelected) null else preset
        val nextItemSelection = if (isSelected) ItemSelections(preset.itemId) else preset.toItemSelections()
        // Validations are computed before the update from uiState, not inside the update lambda.
        val validations = itemUseCases.validateSelectedItem(uiState.value.item, nextItemSelection)
        _uiState.update { state ->
            state.copy(
                selectedItem = nextItemSelection,
                validations = validations,
                selectedPreset = presetToApply,
            )
        }
    }

    fun onPresetSectionScrolled() {
        clickAnalyticLogger.logClickEvent(
            ClickName.RecommendationCarouselScroll,
        )
    }

    /**
     * Counts only the invalid validations that belong to the extras of the current nested option.
     * For example, two invalid entries there give make_required_selections formatted with 2.
     */
    fun saveOptionsButtonStartText(parentOptionId: String, validations: Map<String, ItemSelectionValidationResult>) = run {
        val optionExtraIds = getMenuOptionById(parentOptionId).extras.map { it.extraId }.toSet()
        val optionValidations = validations.filterKeys { extraId ->
            optionExtraIds.contains(extraId)
        }
        when (optionValidations.values.count { it != Valid }) {
            0 -> stringResourcesProvider.getString(R.string.save_options)
            1 -> stringResourcesProvider.getString(R.string.make_required_selection)
            else ->
                stringResourcesProvider.getString(
                    R.string.make_required_selections,
                    optionValidations.values.count { it != Valid },
                )
        }
    }

    /**
     * Shows the option's added cost. A zero add-on gives an empty string, and any other amount is
     * prefixed with a plus sign.
     */
    fun saveOptionsButtonEndText(parentOptionId: String, selectedItem: ItemSelections): String {
        val additionalCost =
            itemUseCases.calculateSelectedItemPrice(
                item = _uiState.value.item,
                updatedSelection = selectedItem,
                optionId = parentOptionId,
            )
        val addOnPrice = Price(additionalCost, _uiState.value.item.price.currency)
        return when (addOnPrice.value) {
            0 -> ""
            else -> "+${addOnPrice.displayPrice()}"
        }
    }

    fun goToStorePicker() {
        navigator.navigate(StorePickerDestination.route)
    }

    fun goToWeb(route: String) {
        navigator.navigate(route)
    }

    /**
     * Navigates only when the user loads and has a preferred store; otherwise nothing happens.
     */
    fun orderOnline() {
        viewModelScope.launch {
            itemUseCases.getUserUseCase().getOrNull()?.preferredStoreId?.let { preferredStoreId ->
                navigator.navigate(OrderOnlineDestination.getRouteWithSpecifiedArguments(preferredStoreId))
            }
        }
    }

    private fun getMenuOptionById(optionId: String): OptionDomain {
        // Returns the option currently open in the nested screen; optionId is not used.
        return _nestedItemUiState.value.currentOption
    }

    /**
     * Runs only for a transient incentive and records it as ITEM_SPECIFIC, whatever the
     * incentive_type argument says. It is tied to the newly added line's id.
     */
    private suspend fun commitTransientIncentiveToRepository(cartItemId: String) {
        if (!hasTransientIncentive) return
        Timber.d("Committing transient incentive to repository: $navIncentiveType, $navIncentiveId, cartItemId: $cartItemId")
        itemUseCases.manageIncentiveByLifecycleEventUseCase(
            IncentiveLifecycleEvent.Applied(
                incentiveName = navIncentiveName,
                incentiveId = navIncentiveId,
                incentiveType = IncentiveType.ITEM_SPECIFIC,
                cartItemId = cartItemId,
                alwaysShowBanner = navAlwaysShowBanner,
                description = navIncentiveDescription.ifBlank { null },
                expirationMillis = navExpirationTimeMillis,
            )
        )
    }

    /**
     * Fetches the user again. Every add-to-cart event is sent only when the user is present;
     * otherwise the failure is only logged.
     */
    private suspend fun logAddToCartAnalytics() {
        val userResult = itemUseCases.getUserUseCase()
        when (userResult) {
            is Outcome.Success -> {
                userResult.result?.let { user ->
                    analyticLogger.tapAddToCart(
                        storeId = user.preferredStoreId,
                        itemId = itemId,
                        attributes = mapOf("item_name" to _uiState.value.item.name),
                    )

                    when (AddToCartOrigin.fromString(addToCartOrigin)) {
                        // A click event with the origin as its source is logged only for these
                        // five origins. Any other origin skips it.
                        AddToCartOrigin.ReorderCarousel, AddToCartOrigin.ReorderTab, AddToCartOrigin.MenuItem, AddToCartOrigin.FeaturedItem, AddToCartOrigin.ComboUpsell -> {
                            clickAnalyticLogger.logClickEvent(
                                ClickName.AddToCartClick,
                                additionalProperties = mapOf("source" to AddToCartOrigin.toString(AddToCartOrigin.fromString(addToCartOrigin))),
                            )
                        }
                        else -> {}
                    }

                    // Firebase, Singular and mParticle
                    itemUseCases.firebaseAnalyticsUseCase(
                        FirebaseAnalyticsUseCase.CheckersGAEvent.AddToCart(uiState.value.item.toFirebaseAnalyticsMenuItem()),
                    )
                    singularAnalyticLogger.logAddToCart(
                        contentName = uiState.value.item.name,
                        currency = uiState.value.item.price.currency,
                        price = (getItemPrice(uiState.value.selectedItem).value / CENTS_TO_DOLLARS_DIVISOR),
                        contentId = itemId,
                    )
                    itemUseCases.mParticleAnalyticsUseCase(
                        MParticleAnalyticsUseCase.MParticleCrmEvent.addToCart(
                            itemId = itemId,
                            itemName = uiState.value.item.name,
                            itemPrice = getItemPrice(uiState.value.selectedItem).value / CENTS_TO_DOLLARS_DIVISOR,
                            itemCurrency = uiState.value.item.price.currency,
                            chainItemId = uiState.value.item.chainItemId,
                        ),
                    )
                }
            }
            else -> {} // Failure case, handled below
        }
        // Same logging as in init: a Failure logs its error, and a Success with a null user logs
        // its throwable.
        if (userResult.getOrNull() == null || userResult is Outcome.Failure) {
            if (userResult is Outcome.Failure) {
                Timber.e(userResult.error, "Unable to get User object!!!")
            } else {
                Timber.e(
                    (userResult as Outcome.Success).throwable,
                    "Unable to get User object!!!",
                )
            }
        }
    }

    private fun onUserExitedItemPage() {
        // A dismissal is logged only for pages opened from a combo upsell. A missing chain item id
        // is sent as an empty string.
        if (isComboUpsellOrigin(addToCartOrigin)) {
            val comboMenuItemId = _uiState.value.item.chainItemId ?: ""
            makeItAComboAnalyticLogger.logDismissed(comboMenuItemId, _uiState.value.item.name)
        }
    }

    fun onClickComboUpsell() {
        // Does nothing until the upsell load in init has produced an item.
        val comboUpsellItem = _uiState.value.comboUpsellItem ?: return
        val selectedItem = _uiState.value.selectedItem
        val comboMenuItemId = _uiState.value.item.chainItemId ?: ""
        val itemName = _uiState.value.item.name
        val priceDeltaCents = comboUpsellItem.priceDelta.value
        val numberOfCustomizations = selectedItem.quantity
        // The item counts as having modifiers when any top-level child of the selection root has
        // children of its own.
        val itemHasModifiers = selectedItem.root.children.any {
            it.children.isNotEmpty()
        }
        makeItAComboAnalyticLogger.logTapped(
            comboMenuItemId = comboMenuItemId,
            itemName = itemName,
            priceDeltaCents = priceDeltaCents,
            numberOfCustomizations = numberOfCustomizations,
            itemHasModifiers = itemHasModifiers,
        )
        // Opens the combo item as a fresh ComboUpsell page with an empty category and cursor,
        // popping back to the store order screen. The completed or dismissed combo events are then
        // logged from that page.
        navigator.navigateAndPopUpToStoreOrder(
            StoreItemDestination.getRouteWithSpecifiedArguments(
                categoryId = "",
                itemId = comboUpsellItem.comboMenuItemId,
                itemIdToUpdateStoreItemUI = "",
                shouldUpdateStoreItemUI = true,
                itemOrigin = AddToCartOrigin.ComboUpsell,
                menuId = comboUpsellItem.comboMenuId,
                cursor = "",
            ),
        )
    }

    /**
     * Matches on the generated entity id. A null cart or no match gives null.
     */
    private fun getAlreadyExistingCartItem(cart: CartDomain?, generatedItemId: String): CartItemDomain? =
        cart?.items?.firstOrNull { it.generateCartItemEntityId() == generatedItemId }

    companion object {
        /**
         * A Double, so dividing integer cents by it keeps the decimal part instead of truncating.
         */
        private const val CENTS_TO_DOLLARS_DIVISOR = 100.0
    }
}
