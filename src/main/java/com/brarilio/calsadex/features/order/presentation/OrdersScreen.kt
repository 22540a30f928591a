/*
 * Renders the order home screen in two layers. OrdersContent collects the view model's UI state
 * and builds an OrdersScreenModel whose section callbacks all forward to the view model. It then
 * hands those models and flat flags to OrdersScreen, which keeps no business state of its own.
 * OrdersScreen builds an ordered list of HomeSection entries from the loading state and from which
 * data is non-empty. It lays them out in a LazyColumn, adds a header row and item rows for each
 * menu category, and overlays the deal banner, bottom sheets and snackbar in a Box. Scroll
 * position, the pinned category index and seen category ids survive recreation. A
 * CategoryIndexResolver turns the first visible list index into a category index, which is
 * reported back through onCategoryScrolled. Two effects scroll to the sticky category tabs: one is
 * driven by a flag and one by a one-shot event that is acknowledged only after the scroll
 * finishes.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.features.order.model.FeaturedItemSectionModel
import com.brarilio.calsadex.features.order.model.HeaderSectionModel
import com.brarilio.calsadex.features.order.model.HomePageCarouselUiState
import com.brarilio.calsadex.features.order.model.MenuSectionModel
import com.brarilio.calsadex.features.order.model.OrdersScreenModel
import com.brarilio.calsadex.features.order.model.PromoCodeUiState
import com.brarilio.calsadex.features.order.model.ReorderSectionModel
import com.brarilio.calsadex.features.order.model.RewardPillSectionModel
import com.brarilio.calsadex.features.order.model.SduiBottomSheetUiState
import com.brarilio.calsadex.features.order.model.SduiCarouselUiState
import com.brarilio.calsadex.features.order.model.SignInSectionModel
import com.brarilio.calsadex.sdui.SduiActiveSessionEffect
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.menu.CategoryDomain
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.feature.notifications.presentation.NotificationPermissionBottomSheet
import com.calsadex.lib.ui.BottomSnackbarEffect
import com.calsadex.lib.ui.ExpiredRewardToastEffect
import com.calsadex.lib.ui.OnLifecycleEvent
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.DealBanner
import com.calsadex.lib.ui.component.FullSizeLoadingIndicator
import com.calsadex.lib.ui.component.SignIntoRewardsBottomSheet
import com.calsadex.lib.ui.model.BannerSectionModel
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetCallbacks
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetModel

/**
 * Wires the view model to the stateless OrdersScreen. It collects state, starts the menu load,
 * ties order-history polling to resume and pause, and registers the notification-permission
 * launcher. It also rebuilds the section models whenever the state changes and maps every UI
 * action to an OrdersEvent or a direct view model call. scrollToCategoryTabs is copied into the
 * menu state, and onDealBannerHeightChanged is passed through so the caller can reserve space for
 * the bottom banner.
 */
@Composable
internal fun OrdersContent(
    viewModel: OrdersViewModel,
    scrollToCategoryTabs: Boolean = false,
    onDealBannerHeightChanged: (Int) -> Unit = {}
) {
    // Each new state value recomposes this function and, through the remember key below, rebuilds
    // every section model. Collection follows the lifecycle, so updates are not observed while the
    // screen is stopped.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val cartHasItems = uiState.cartHasItems

    // Keep the SDUI coordinator session active while this screen is shown.
    SduiActiveSessionEffect(coordinator = viewModel.sduiCoordinator)

    // Fetch menu when the screen is loaded
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time OrdersContent enters the composition, not on
        // every state change. Leaving the composition and coming back runs it again.
        viewModel.initializeMenu()
    }

    // Runs only when OrdersContent leaves the composition.
    DisposableEffect(Unit) {
        onDispose {
            // Reports a height of zero on the way out, so the caller stops reserving space for a
            // deal banner that is no longer drawn.
            onDealBannerHeightChanged(0)
        }
    }

    // Shows the toast for the current expired-reward event; once it is handled, the event is
    // cleared in the view model through OnExpiredRewardToastDismissed.
    ExpiredRewardToastEffect(
        event = uiState.expiredRewardToastEvent,
        onClearState = { viewModel.onEvent(OrdersEvent.OnExpiredRewardToastDismissed) }
    )

    // Start/stop polling based on lifecycle
    OnLifecycleEvent { _, event ->
        when (event) {
            // Polling runs only between ON_RESUME and ON_PAUSE, so it stops while the screen is
            // paused or in the background and restarts on each return. Every other lifecycle event
            // is ignored.
            androidx.lifecycle.Lifecycle.Event.ON_RESUME -> viewModel.startPollingOrderHistory()
            androidx.lifecycle.Lifecycle.Event.ON_PAUSE -> viewModel.stopPollingOrderHistory()
            else -> {}
        }
    }

    // Registering an activity result listener that triggers when the notification activity result has returned
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        viewModel.onEvent(OrdersEvent.NotificationsPermissionResult(isGranted))
    }

    // Keyed on the whole uiState, so any change to any field rebuilds all seven section models.
    // The scrollToCategoryTabs parameter is not a key; it is read only while the model is being
    // rebuilt.
    val ordersScreenModel = remember(uiState) {
        OrdersScreenModel {
            // The header state copies five separate fields from uiState instead of holding one
            // sub-state object like most other sections.
            header = HeaderSectionModel {
                state = HeaderSectionModel.HeaderSectionUiState {
                    fulfillmentType = uiState.fulfillmentType
                    headerDetails = uiState.headerDetails
                    mostRecentOrder = uiState.mostRecentOrder
                    showChangeStoreButton = uiState.showChangeStoreButton
                    headerStyle = uiState.headerStyle
                }
                callbacks = HeaderSectionModel.HeaderSectionCallbacks {
                    // The same callback is reused by OrdersScreen as the cancel action of the
                    // missing-address and out-of-range sheets. Changing it changes what cancelling
                    // those sheets does.
                    onChangeFulfillmentType = { viewModel.onEvent(OrdersEvent.OnChangeFulfillmentType(it)) }
                    onClickHeaderTitle = { viewModel.onEvent(OrdersEvent.OnClickHeaderTitle) }
                    // Also serves as the change-store action of the store error sheet in
                    // OrdersScreen.
                    onClickChangeStore = { viewModel.onEvent(OrdersEvent.OnClickChangeStore) }
                    onClickScheduleOnline = { viewModel.onEvent(OrdersEvent.OnClickScheduleOnline) }
                    onClickViewOrder = { viewModel.onEvent(OrdersEvent.OnClickViewOrder) }
                }
            }
            rewardPill = RewardPillSectionModel {
                state = uiState.rewardPillUiState
                callbacks = RewardPillSectionModel.RewardPillCallbacks {
                    onRewardPillClick = { viewModel.onEvent(OrdersEvent.OnRewardPillClicked) }
                }
            }
            reorder = ReorderSectionModel {
                state = uiState.reorderSectionUiState
                callbacks = ReorderSectionModel.ReorderSectionCallbacks {
                    onReorderItemClick = { viewModel.onEvent(OrdersEvent.OnReorderItemClick(it)) }
                    onReorderListScroll = { viewModel.onEvent(OrdersEvent.OnReorderListScroll) }
                    onViewAllClick = { viewModel.onEvent(OrdersEvent.OnViewAllReorderItems) }
                }
            }
            banner = BannerSectionModel {
                state = uiState.bannerSectionUiState
                bannerSectionCallbacks = BannerSectionModel.BannerSectionCallbacks {
                    onLoyaltyRewardsBannerClick = { viewModel.onEvent(OrdersEvent.OnLoyaltyRewardsBannerClick(it)) }
                    loyaltyRewardsBottomSheetDismiss = { viewModel.onEvent(OrdersEvent.OnDismissLoyaltyRewardsBottomSheet) }
                    // Unlike the other banner callbacks, the primary button calls a dedicated view
                    // model method with the sheet's click-to-action type instead of sending an
                    // OrdersEvent.
                    loyaltyRewardsBottomSheetPrimaryButtonClick = { clickToActionType ->
                        viewModel.onLoyaltyRewardsBottomSheetPrimaryButtonClick(clickToActionType)
                    }
                    loyaltyPromotionsBottomSheetDismiss = { viewModel.onEvent(OrdersEvent.OnDismissLoyaltyPromotionBottomSheet) }
                    onRewardsCarouselScroll = { viewModel.onEvent(OrdersEvent.OnRewardsCarouselScroll) }
                }
            }
            featuredItems = FeaturedItemSectionModel {
                state = uiState.featuredItemUiState
                callbacks = FeaturedItemSectionModel.FeaturedItemSectionCallbacks {
                    onFeaturedItemClick = { viewModel.onEvent(OrdersEvent.OnFeaturedItemClick(it)) }
                    onFeaturedItemListScroll = { viewModel.onEvent(OrdersEvent.OnFeaturedItemListScroll) }
                }
            }
            menu = MenuSectionModel {
                state = MenuSectionModel.MenuSectionUiState {
                    categoriesWrapper = uiState.categoriesWrapper
                    homePageCarouselUiState = uiState.homePageCarouselUiState
                    // The `this.` qualifier is required: without it the name resolves to the
                    // function parameter, which is a val and cannot be assigned.
                    this.scrollToCategoryTabs = scrollToCategoryTabs
                    scrollToCategoryTabsEvent = uiState.scrollToCategoryTabsEvent
                    condensedMenuEnabled = uiState.condensedMenu
                    showRewardEligibleMenuLink = uiState.showRewardEligibleMenuLink
                }
                callbacks = MenuSectionModel.MenuSectionCallbacks {
                    onClickItem = { item, category -> viewModel.onEvent(OrdersEvent.OnClickItem(item, category)) }
                    onClickQuickAdd = { item, category -> viewModel.onEvent(OrdersEvent.OnClickQuickAdd(item, category)) }
                    onCategoryScrolled = { categoryId, index ->
                        viewModel.onEvent(OrdersEvent.OnCategoryScrolledIntoFocus(categoryId, index))
                    }
                    onCategoryTabClick = { categoryName, isExpanding ->
                        viewModel.onEvent(OrdersEvent.OnCategoryTabClicked(categoryName, isExpanding))
                    }
                    // OrdersScreen calls this only after its one-shot scroll to the category tabs
                    // has finished, so the view model can clear scrollToCategoryTabsEvent.
                    onScrollToCategoryTabsEventConsumed = { viewModel.onEvent(OrdersEvent.OnScrollToCategoryTabsEventConsumed) }
                    onHomePageCarouselCardClick = { viewModel.onEvent(OrdersEvent.OnHomePageCarouselCardClick(it)) }
                    onClickRewardEligibleMenu = { viewModel.onEvent(OrdersEvent.OnClickRewardEligibleMenu) }
                }
            }
            signIn = SignInSectionModel {
                state = uiState.signInSectionUiState
                callbacks = SignInSectionModel.SignInSectionCallbacks {
                    onDismissSignInBottomSheet = { viewModel.onEvent(OrdersEvent.OnDismissSignInBottomSheet) }
                    onClickRewardsSignIn = { viewModel.onEvent(OrdersEvent.OnClickRewardsSignIn) }
                    onClickSignUp = { viewModel.onEvent(OrdersEvent.OnClickSignUp) }
                    onClickLearnMore = { viewModel.onEvent(OrdersEvent.OnLearnMoreClick) }
                }
            }
        }
    }

    // Section models carry the grouped state and callbacks; everything else goes in as plain
    // values and lambdas. Try again calls initializeState directly rather than initializeMenu or
    // an event.
    OrdersScreen(
        headerModel = ordersScreenModel.header,
        rewardPillModel = ordersScreenModel.rewardPill,
        reorderModel = ordersScreenModel.reorder,
        bannerModel = ordersScreenModel.banner,
        featuredItemsModel = ordersScreenModel.featuredItems,
        menuModel = ordersScreenModel.menu,
        signInModel = ordersScreenModel.signIn,
        cartHasItems = cartHasItems,
        loadingState = uiState.loading,
        hasError = uiState.hasError,
        storeOpenStatus = uiState.status,
        storeStatusBottomSheetDefaultTitle = uiState.storeStatusBottomSheetDefaultTitle,
        onClickTryAgain = {
            viewModel.initializeState()
        },
        onClickCancel = {
            viewModel.onEvent(OrdersEvent.OnClickCancel)
        },
        missingDeliveryAddress = uiState.isMissingDeliveryAddress,
        onClickEditDeliveryAddress = {
            viewModel.onEvent(OrdersEvent.OnClickEditDeliveryAddress)
        },
        addressOutOfRange = uiState.isAddressOutOfRange,
        showNotificationPermissions = uiState.showNotificationPermissions,
        onClickAllowNotifications = {
            viewModel.requestNotificationPermission(launcher)
        },
        onDismissNotificationsSheet = {
            viewModel.onEvent(OrdersEvent.OnNotificationsSheetDismissedManually)
        },
        onClickChangeAndStartNewOrder = {
            viewModel.onEvent(OrdersEvent.ChangeAndStartNewOrder)
        },
        onStoreStatusBottomSheetDismissed = {
            viewModel.onEvent(OrdersEvent.OnStoreStatusBottomSheetDismissed)
        },
        showStoreStatusBottomSheet = uiState.showStoreStatusBottomSheet,
        onStoreStatusBottomSheetGotItClick = {
            viewModel.onEvent(OrdersEvent.OnStoreStatusBottomSheetGotItClick)
        },
        sduiCarouselUiState = uiState.sduiCarouselUiState,
        promoCarouselUiState = uiState.promoCarouselUiState,
        sduiBottomSheetUiState = uiState.sduiBottomSheetUiState,
        sduiRenderer = viewModel.sduiRenderer,
        onDismissSduiBottomSheet = {
            viewModel.onEvent(OrdersEvent.OnDismissSduiBottomSheet)
        },
        dealBannerTitle = uiState.dealBannerTitle,
        alwaysShowBanner = uiState.alwaysShowBanner,
        onDealBannerHeightChanged = onDealBannerHeightChanged,
        promoCodeUiState = uiState.promoCodeUiState,
        onPromoCodeChanged = { viewModel.onEvent(OrdersEvent.OnPromoCodeChanged(it)) },
        onPromoCodeSubmit = { viewModel.onEvent(OrdersEvent.OnPromoCodeSubmit) },
        appliedAtCheckoutToastMessage = uiState.appliedAtCheckoutToastMessage,
        onToastDismissed = { viewModel.onEvent(OrdersEvent.OnTapToSaveToastDismissed) },
    )
}

/**
 * Space kept clear at the bottom when the cart has items. OrdersScreen converts it to pixels for
 * the snackbar's bottom inset.
 */
internal val CartButtonClearanceHeight = 64.dp

/**
 * Stateless screen aside from scroll bookkeeping. Section order and visibility are decided by
 * loadingState and by which inputs are empty. All user actions leave through the given models and
 * lambdas, and most default-valued parameters can be omitted, as the previews below do.
 */
@Composable
fun OrdersScreen(
    headerModel: HeaderSectionModel,
    rewardPillModel: RewardPillSectionModel,
    reorderModel: ReorderSectionModel,
    bannerModel: BannerSectionModel,
    featuredItemsModel: FeaturedItemSectionModel,
    menuModel: MenuSectionModel,
    signInModel: SignInSectionModel,
    cartHasItems: Boolean = false,
    loadingState: LoadingIndicatorState,
    hasError: Boolean,
    storeOpenStatus: StorefrontStatus,
    storeStatusBottomSheetDefaultTitle: String,
    onClickTryAgain: () -> Unit,
    onClickCancel: () -> Unit,
    missingDeliveryAddress: Boolean,
    onClickEditDeliveryAddress: () -> Unit,
    addressOutOfRange: Boolean,
    showNotificationPermissions: Boolean,
    onClickAllowNotifications: () -> Unit,
    onDismissNotificationsSheet: () -> Unit,
    onClickChangeAndStartNewOrder: () -> Unit,
    onStoreStatusBottomSheetDismissed: () -> Unit,
    showStoreStatusBottomSheet: Boolean,
    onStoreStatusBottomSheetGotItClick: () -> Unit,
    sduiCarouselUiState: SduiCarouselUiState = SduiCarouselUiState(),
    promoCarouselUiState: SduiCarouselUiState = SduiCarouselUiState(),
    sduiBottomSheetUiState: SduiBottomSheetUiState = SduiBottomSheetUiState(),
    sduiRenderer: MosaicComposeRenderer? = null,
    onDismissSduiBottomSheet: () -> Unit = {},
    dealBannerTitle: String? = null,
    alwaysShowBanner: Boolean = false,
    onDealBannerHeightChanged: (Int) -> Unit = {},
    promoCodeUiState: PromoCodeUiState = PromoCodeUiState(),
    onPromoCodeChanged: (String) -> Unit = {},
    onPromoCodeSubmit: () -> Unit = {},
    appliedAtCheckoutToastMessage: String? = null,
    onToastDismissed: () -> Unit = {},
) {
    // Passed to the category tabs and category headers so they can launch scroll animations from
    // click handlers.
    val coroutineScope = rememberCoroutineScope()
    // Saved with the list state's own saver, so the scroll position survives configuration changes
    // and process recreation.
    val lazyListState = rememberSaveable(saver = LazyListState.Saver) { LazyListState() }
    // Last category index taken as selected. It is used as the fallback when the resolver cannot
    // map the first visible row to a category, and it starts at 0.
    val pinnedCategoryIndex = rememberSaveable { mutableIntStateOf(0) }
    val density = LocalDensity.current

    // Converted with the current density: 64dp becomes 128px at density 2.0 and 192px at density
    // 3.0. It is 0 whenever the cart is empty, so the snackbar then sits at the bottom edge.
    val cartClearanceHeightPx = if (cartHasItems) {
        with(density) { CartButtonClearanceHeight.roundToPx() }
    } else {
        0
    }
    val menuState = menuModel.state
    val menuCallbacks = menuModel.callbacks
    val categoriesWrapper = menuState.categoriesWrapper
    val condensedMenuEnabled = menuState.condensedMenuEnabled
    val homePageCarouselUiState = menuState.homePageCarouselUiState
    val rewardsBottomSheetUiState = bannerModel.state.loyaltyRewardsBottomSheetUiState
    val loyaltyPromotionsBottomSheetUiState = bannerModel.state.loyaltyPromotionBottomSheetUiState
    val signInBottomSheetUiState = signInModel.state.signIntoRewardsBottomSheetUiState
    val signInCallbacks = signInModel.callbacks

    // Ids of categories the user has unlocked in condensed mode. The set is saved as a list and
    // rebuilt as a set on restore; duplicates collapse and order is not kept.
    val seenCategoryIds = rememberSaveable(
        saver = listSaver(
            save = { it.value.toList() },
            restore = { mutableStateOf(it.toSet()) }
        )
    ) {
        mutableStateOf(emptySet<String>())
    }

    // Stays null until the resolver is built further down, because the resolver needs the final
    // section count. The tabs section gets the lambda { tabsResolver }, which reads this captured
    // variable when called, after the assignment below has run.
    var tabsResolver: CategoryIndexResolver? = null

    // Rebuilt on every recomposition. The position of each entry is its index in the LazyColumn,
    // so adding, removing or reordering sections shifts every category row after them. Keys must
    // stay unique, since LazyColumn rejects duplicate item keys.
    val homeSections = buildList {
        add(
            HomeSection(
                key = "screen-header",
                content = {
                    OrdersScreenHeaderSection(
                        headerModel = headerModel,
                        rewardPillModel = rewardPillModel,
                        sduiCarouselUiState = sduiCarouselUiState,
                        sduiRenderer = sduiRenderer,
                        loadingState = loadingState
                    )
                }
            )
        )

        // Until loading succeeds, only the header section exists. Category rows below are likewise
        // skipped, so the list is a single item while loading or after a failure.
        if (loadingState == LoadingIndicatorState.Success) {
            // Sections whose data is empty are left out entirely rather than drawn empty.
            if (reorderModel.state.reorderItems.isNotEmpty()) {
                add(
                    HomeSection(
                        key = "reorder-section",
                        content = {
                            OrdersScreenReorderSection(reorderModel = reorderModel)
                        }
                    )
                )
            }
            // The loyalty banner section is always added once loaded, whatever its state holds.
            add(
                HomeSection(
                    key = "loyalty-rewards-banner",
                    content = {
                        OrdersScreenBannerSection(bannerModel = bannerModel)
                    }
                )
            )
            // The promo carousel appears only when the server-driven carousel has at least one
            // component.
            if (promoCarouselUiState.components.isNotEmpty()) {
                add(
                    HomeSection(
                        key = "promo-carousel",
                        content = {
                            OrdersScreenPromoCarousel(
                                promoCarouselUiState = promoCarouselUiState,
                                sduiRenderer = sduiRenderer
                            )
                        }
                    )
                )
            }
            // The promo code field appears only when its state is enabled.
            if (promoCodeUiState.isEnabled) {
                add(
                    HomeSection(
                        key = "promo-code-field",
                        content = {
                            OrdersScreenPromoCodeField(
                                promoCodeUiState = promoCodeUiState,
                                onPromoCodeChanged = onPromoCodeChanged,
                                onPromoCodeSubmit = onPromoCodeSubmit,
                            )
                        }
                    )
                )
            }
            if (featuredItemsModel.state.featuredItems.isNotEmpty()) {
                add(
                    HomeSection(
                        key = "featured-item-section",
                        content = {
                            OrdersScreenFeaturedSection(featuredItemsModel = featuredItemsModel)
                        }
                    )
                )
            }
            // A null carousel state means no carousel section; a non-null but empty state still
            // adds one, as the regular previews do.
            if (homePageCarouselUiState != null) {
                add(
                    HomeSection(
                        key = "home-page-carousel",
                        content = {
                            OrdersScreenHomeCarousel(
                                homePageCarouselUiState = homePageCarouselUiState,
                                menuCallbacks = menuCallbacks
                            )
                        }
                    )
                )
            }

            // Condensed mode shows an explore-menu title only when categories exist. The
            // non-condensed branch always adds the sticky tabs, even with no categories.
            if (condensedMenuEnabled) {
                if (categoriesWrapper.categories.isNotEmpty()) {
                    add(
                        HomeSection(
                            key = "explore-menu-title",
                            content = {
                                OrdersScreenExploreTitle(
                                    menuState = menuState,
                                    menuCallbacks = menuCallbacks
                                )
                            }
                        )
                    )
                }
            } else {
                // The only section marked sticky; performScrollToCategoryTabs finds its index by
                // looking for it.
                add(
                    HomeSection(
                        key = "category-tabs",
                        sticky = true,
                        content = {
                            OrdersScreenCategoryTabs(
                                categoriesWrapper = categoriesWrapper,
                                pinnedCategoryIndex = pinnedCategoryIndex,
                                coroutineScope = coroutineScope,
                                tabsResolver = { tabsResolver },
                                lazyListState = lazyListState
                            )
                        }
                    )
                )
            }
        }
    }

    // Example: loaded, reorder and featured non-empty, promo carousel empty, promo code disabled,
    // carousel null, not condensed. The sections are header, reorder, banner, featured and tabs,
    // so homeSectionCount is 5 and the first category header is list item 5.
    val screenCategories = categoriesWrapper.categories
    // Keyed on the state holder, not its contents, and reads .value on each call, so it sees ids
    // added later without being recreated.
    val isCategorySeen: (CategoryDomain) -> Boolean = remember(seenCategoryIds) {
        { category -> category.id in seenCategoryIds.value }
    }
    // Built anew on every recomposition from the current categories, section count, condensed flag
    // and seen test. These are the same inputs that decide how many list rows each category
    // produces below.
    val categoryIndexResolver = CategoryIndexResolver(
        categories = screenCategories,
        homeSectionCount = homeSections.size,
        condensedMenuEnabled = condensedMenuEnabled,
        isCategorySeen = isCategorySeen
    )
    // Must come after homeSections is complete and before the tabs content runs, because the tabs
    // read the resolver through the lambda given above.
    tabsResolver = categoryIndexResolver

    // The derived state re-reads firstVisibleItemIndex on each scroll but only notifies readers
    // when the resulting category index changes. This keeps the effect below from restarting on
    // every scroll frame.
    val selectedCategoryIndexState by remember(categoryIndexResolver) {
        derivedStateOf {
            val mappedIndex = categoryIndexResolver.categoryAt(lazyListState.firstVisibleItemIndex)
            // Example: scrolling back into the header sections gives -1, so the selection holds
            // the last pinned category instead of jumping.
            if (mappedIndex == -1) pinnedCategoryIndex.value else mappedIndex
        }
    }

    // Restarts whenever the selected category index changes, once per change, and also once on the
    // first composition.
    LaunchedEffect(selectedCategoryIndexState) {
        val categories = categoriesWrapper.categories
        // The bounds check skips the report when categories are empty or the index is stale after
        // the list shrank. The index is still pinned either way.
        if (selectedCategoryIndexState in categories.indices) {
            menuCallbacks.onCategoryScrolled(categories[selectedCategoryIndexState].id, selectedCategoryIndexState)
        }

        pinnedCategoryIndex.value = selectedCategoryIndexState
    }

    // Scrolls the list so the sticky category tabs sit at the top
    val performScrollToCategoryTabs: suspend () -> Unit = remember(
        condensedMenuEnabled,
        homeSections,
        lazyListState
    ) {
        // With the example section list above, the tabs sit at index 4, so the list animates to
        // item 4. It does nothing in condensed mode or when no sticky section exists, as in the
        // loading state, where only the header is present.
        suspend {
            val tabsIndex = homeSections.indexOfFirst { it.sticky }
            if (!condensedMenuEnabled && tabsIndex != -1) {
                lazyListState.animateScrollToItem(tabsIndex)
            }
        }
    }

    // Flag path. It reruns whenever the flag, the loading state or the presence of categories
    // changes, so a flag set before loading finishes still scrolls once data arrives. The flag is
    // never consumed here.
    LaunchedEffect(
        menuState.scrollToCategoryTabs,
        loadingState,
        categoriesWrapper.categories.isNotEmpty()
    ) {
        if (menuState.scrollToCategoryTabs &&
            loadingState == LoadingIndicatorState.Success &&
            categoriesWrapper.categories.isNotEmpty()
        ) {
            performScrollToCategoryTabs()
        }
    }

    // This is the one-shot path. It is keyed on the event value, the loading state and whether
    // categories exist, and the event is reported as consumed only after the scroll has actually run.
    LaunchedEffect(
        menuState.scrollToCategoryTabsEvent,
        loadingState,
        categoriesWrapper.categories.isNotEmpty()
    ) {
        if (menuState.scrollToCategoryTabsEvent != null &&
            loadingState == LoadingIndicatorState.Success &&
            categoriesWrapper.categories.isNotEmpty()
        ) {
            performScrollToCategoryTabs()
            menuCallbacks.onScrollToCategoryTabsEventConsumed()
        }
    }

    // A Box so the banner, loading indicator, bottom sheets and snackbar can be layered over the
    // list.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .fsUnmask(),
        contentAlignment = Alignment.TopStart
    ) {
        // The test tag lets UI tests locate the menu list.
        LazyColumn(
            modifier = Modifier
                .testTag("MenuItemList")
                .fillMaxWidth()
                .fsUnmask(),
            state = lazyListState
        ) {
            // Sections are emitted in list order under their own keys, so the saved scroll
            // position follows the same item across recompositions.
            homeSections.forEach { section ->
                if (section.sticky) {
                    // A sticky header stays pinned at the top while the category rows scroll
                    // beneath it.
                    stickyHeader(key = section.key) {
                        section.content()
                    }
                } else {
                    item(key = section.key) {
                        section.content()
                    }
                }
            }

            // Category rows and the trailing spacer are emitted only after loading succeeds.
            if (loadingState == LoadingIndicatorState.Success) {
                categoriesWrapper.categories.forEachIndexed { categoryIndex, category ->
                    val isCategoryLocked = condensedMenuEnabled && category.id !in seenCategoryIds.value
                    // The key joins name and position, so two categories with the same name still
                    // get distinct keys. For example, "Drinks" at position 3 gets "category-Drinks
                    // - 3".
                    item(key = "category-${category.name} - $categoryIndex") {
                        OrdersScreenCategoryItem(
                            category = category,
                            condensedMenuEnabled = condensedMenuEnabled,
                            seenCategoryIds = seenCategoryIds,
                            menuCallbacks = menuCallbacks,
                            categoriesWrapper = categoriesWrapper,
                            homeSections = homeSections,
                            coroutineScope = coroutineScope,
                            lazyListState = lazyListState,
                            isCategoryLocked = isCategoryLocked
                        )
                    }

                    // A locked category contributes only its header row; its items are emitted
                    // once its id is seen. This changes the row count that the resolver has to
                    // account for.
                    if (!isCategoryLocked) {
                        // Adds the category's item rows to the list. The last category is flagged
                        // so it can be laid out differently.
                        categoryItemsContent(
                            category = category,
                            condensedMenuEnabled = condensedMenuEnabled,
                            isLastCategory = categoryIndex == categoriesWrapper.categories.lastIndex,
                            onClickItem = menuCallbacks.onClickItem,
                            onClickQuickAdd = menuCallbacks.onClickQuickAdd
                        )
                    }
                }
                // Trailing spacer after the last category, sized from whether the cart has items.
                item(key = "nav-bar-spacing") {
                    OrdersScreenNavSpacing(cartHasItems = cartHasItems)
                }
            }
        }

        if (loadingState == LoadingIndicatorState.Success) {
            // Keyed on the title, so it runs on each title change. A null or blank title reports
            // zero height because no banner is drawn to measure.
            LaunchedEffect(dealBannerTitle) {
                if (dealBannerTitle.isNullOrBlank()) {
                    onDealBannerHeightChanged(0)
                }
            }
            if (!dealBannerTitle.isNullOrBlank()) {
                DealBanner(
                    text = dealBannerTitle,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .onGloballyPositioned { coordinates ->
                            onDealBannerHeightChanged(coordinates.size.height)
                        },
                    highlighted = alwaysShowBanner
                )
            }
            // The store status sheet is shown only after loading succeeds and when requested.
            if (showStoreStatusBottomSheet) {
                StoreStatusBottomSheet(
                    storeStatus = storeOpenStatus,
                    storeStatusBottomSheetDefaultTitle = storeStatusBottomSheetDefaultTitle,
                    onDismiss = onStoreStatusBottomSheetDismissed,
                    onGotItClick = onStoreStatusBottomSheetGotItClick
                )
            }
        } else if (loadingState == LoadingIndicatorState.Loading) {
            // Shown only while loading. Any other non-success state draws neither the banner nor
            // the indicator, leaving error handling to the error sheet below.
            FullSizeLoadingIndicator(
                modifier = Modifier.padding(top = 91.dp)
            )
        }

        // Always composed; the flag decides visibility. Cancelling routes to the header's
        // fulfillment-type callback with whatever argument the sheet supplies.
        MissingDeliveryAddressBottomSheet(
            onClickEditAddress = onClickEditDeliveryAddress,
            onCancel = headerModel.callbacks.onChangeFulfillmentType,
            isMissingDeliveryAddress = missingDeliveryAddress,
        )

        // Shares the edit-address action with the missing-address sheet and cancels through the
        // same fulfillment-type callback.
        OutOfRangeBottomSheet(
            isAddressOutOfRange = addressOutOfRange,
            onClickChangeAndStartNewOrder = onClickChangeAndStartNewOrder,
            onClickChangeDeliveryAddress = onClickEditDeliveryAddress,
            onClickCancel = headerModel.callbacks.onChangeFulfillmentType,
        )

        // Composed only while hasError is true. Try again re-initializes state, and change store
        // reuses the header callback.
        if (hasError) {
            StoreOrderErrorBottomSheet(
                onClickTryAgain = onClickTryAgain,
                onClickChangeStore = headerModel.callbacks.onClickChangeStore,
                onClickCancel = onClickCancel
            )
        }

        // Visibility comes from the flag. Allowing notifications launches the permission request
        // registered in OrdersContent.
        NotificationPermissionBottomSheet(
            isVisible = showNotificationPermissions,
            onAllowNotifications = onClickAllowNotifications,
            onDismiss = onDismissNotificationsSheet
        )

        // The page is passed separately even though it comes from the same state object.
        SduiBottomSheet(
            sduiBottomSheetUiState = sduiBottomSheetUiState,
            page = sduiBottomSheetUiState.page,
            renderer = sduiRenderer,
            onDismissRequest = onDismissSduiBottomSheet,
        )

        // All content comes from the banner state. The primary button sends the click-to-action
        // type read at this composition.
        LoyaltyRewardsBottomSheet(
            isVisible = rewardsBottomSheetUiState.isVisible,
            headerImageUrl = rewardsBottomSheetUiState.headerImageUrl,
            title = rewardsBottomSheetUiState.title,
            body = rewardsBottomSheetUiState.body,
            subtitle = rewardsBottomSheetUiState.subtitle,
            rewards = rewardsBottomSheetUiState.rewards,
            footer = rewardsBottomSheetUiState.footer,
            onDismiss = bannerModel.bannerSectionCallbacks.loyaltyRewardsBottomSheetDismiss,
            buttonText = rewardsBottomSheetUiState.buttonText,
            onPrimaryButtonClick = {
                bannerModel.bannerSectionCallbacks.loyaltyRewardsBottomSheetPrimaryButtonClick(
                    rewardsBottomSheetUiState.clickToActionType
                )
            },
            showExpirationText = rewardsBottomSheetUiState.showExpirationText,
            expiresAtMillis = rewardsBottomSheetUiState.expiresAtMillis
        )

        // Visibility and text come from the banner state's promotion sheet; dismissal goes through
        // the banner callbacks.
        LoyaltyPromotionBottomSheet(
            isVisible = loyaltyPromotionsBottomSheetUiState.isVisible,
            title = loyaltyPromotionsBottomSheetUiState.title,
            subtitle = loyaltyPromotionsBottomSheetUiState.subtitle,
            onDismiss = bannerModel.bannerSectionCallbacks.loyaltyPromotionsBottomSheetDismiss
        )

        // Composed only while the sign-in state asks for it; the sheet's callbacks are remapped
        // from the sign-in section.
        if (signInModel.state.displaySignInBottomSheet) {
            SignIntoRewardsBottomSheet(
                model = SignIntoRewardsBottomSheetModel(
                    uiState = signInBottomSheetUiState,
                    callbacks = SignIntoRewardsBottomSheetCallbacks(
                        onDismiss = signInCallbacks.onDismissSignInBottomSheet,
                        onClickSignIn = signInCallbacks.onClickRewardsSignIn,
                        onClickLearnMore = signInCallbacks.onClickLearnMore,
                        // The menu offers one way to sign in, so the alternative login button
                        // leads to the same login page.
                        onClickLwDD = signInCallbacks.onClickRewardsSignIn,
                        onClickSignUp = signInCallbacks.onClickSignUp,
                    )
                )
            )
        }

        // Passing the cart clearance as the bottom inset keeps the snackbar above the cart button
        // when the cart has items.
        BottomSnackbarEffect(
            message = appliedAtCheckoutToastMessage,
            onDismiss = onToastDismissed,
            bottomContentInsetPx = cartClearanceHeightPx,
            modifier = Modifier.fillMaxSize()
        )
    }
}

/**
 * Preview canvas size in dp, tall enough to show the whole list at once.
 */
const val PREVIEW_HEIGHT_MAX = 2000
const val PREVIEW_WIDTH = 400

/**
 * Regular menu with an empty, non-null carousel state, so the carousel section and the sticky tabs
 * are both present.
 */
@Preview(showBackground = true, heightDp = PREVIEW_HEIGHT_MAX, widthDp = PREVIEW_WIDTH)
@Composable
internal fun OrdersScreenRegularMenuPreview() {
    PreviewWrapper {
        OrdersScreen(
            headerModel = OrdersSectionModelProvider.headerSection(),
            rewardPillModel = OrdersSectionModelProvider.rewardPillSection(),
            reorderModel = OrdersSectionModelProvider.reorderSection(),
            bannerModel = OrdersSectionModelProvider.bannerSection(),
            featuredItemsModel = OrdersSectionModelProvider.featuredItemsSection(),
            menuModel = OrdersSectionModelProvider.menuSection(
                condensedMenuEnabled = false,
                homePageCarouselUiState = HomePageCarouselUiState()
            ),
            signInModel = OrdersSectionModelProvider.signInSection(),
            loadingState = LoadingIndicatorState.Success,
            hasError = false,
            storeOpenStatus = StorefrontStatus.OPEN,
            storeStatusBottomSheetDefaultTitle = "Convenience Store is open",
            onClickTryAgain = {},
            onClickCancel = {},
            onClickEditDeliveryAddress = {},
            onClickAllowNotifications = {},
            onDismissNotificationsSheet = {},
            onClickChangeAndStartNewOrder = {},
            onStoreStatusBottomSheetDismissed = {},
            showStoreStatusBottomSheet = false,
            onStoreStatusBottomSheetGotItClick = {},
            showNotificationPermissions = false,
            addressOutOfRange = false,
            missingDeliveryAddress = false
        )
    }
}

/**
 * Condensed menu: the explore title replaces the sticky tabs, and categories not yet seen show
 * only their header rows.
 */
@Preview(showBackground = true, heightDp = PREVIEW_HEIGHT_MAX, widthDp = PREVIEW_WIDTH)
@Composable
internal fun OrdersScreenCondensedMenuPreview() {
    PreviewWrapper {
        OrdersScreen(
            headerModel = OrdersSectionModelProvider.headerSection(),
            rewardPillModel = OrdersSectionModelProvider.rewardPillSection(),
            reorderModel = OrdersSectionModelProvider.reorderSection(),
            bannerModel = OrdersSectionModelProvider.bannerSection(),
            featuredItemsModel = OrdersSectionModelProvider.featuredItemsSection(),
            menuModel = OrdersSectionModelProvider.menuSection(condensedMenuEnabled = true),
            signInModel = OrdersSectionModelProvider.signInSection(),
            loadingState = LoadingIndicatorState.Success,
            hasError = false,
            storeOpenStatus = StorefrontStatus.OPEN,
            storeStatusBottomSheetDefaultTitle = "Convenience Store is open",
            onClickTryAgain = {},
            onClickCancel = {},
            onClickEditDeliveryAddress = {},
            onClickAllowNotifications = {},
            onDismissNotificationsSheet = {},
            onClickChangeAndStartNewOrder = {},
            onStoreStatusBottomSheetDismissed = {},
            showStoreStatusBottomSheet = false,
            onStoreStatusBottomSheetGotItClick = {},
            showNotificationPermissions = false,
            addressOutOfRange = false,
            missingDeliveryAddress = false
        )
    }
}

/**
 * Closed store with the status sheet forced visible, showing the sheet over a loaded list.
 */
@Preview(showBackground = true, heightDp = PREVIEW_HEIGHT_MAX, widthDp = PREVIEW_WIDTH)
@Composable
internal fun OrdersScreenClosedStorePreview() {
    PreviewWrapper {
        OrdersScreen(
            headerModel = OrdersSectionModelProvider.headerSection(),
            rewardPillModel = OrdersSectionModelProvider.rewardPillSection(),
            reorderModel = OrdersSectionModelProvider.reorderSection(),
            bannerModel = OrdersSectionModelProvider.bannerSection(),
            featuredItemsModel = OrdersSectionModelProvider.featuredItemsSection(),
            menuModel = OrdersSectionModelProvider.menuSection(
                condensedMenuEnabled = false,
                homePageCarouselUiState = HomePageCarouselUiState()
            ),
            signInModel = OrdersSectionModelProvider.signInSection(),
            loadingState = LoadingIndicatorState.Success,
            hasError = false,
            storeOpenStatus = StorefrontStatus.CLOSED,
            storeStatusBottomSheetDefaultTitle = "Convenience Store is closed",
            onClickTryAgain = {},
            onClickCancel = {},
            onClickEditDeliveryAddress = {},
            onClickAllowNotifications = {},
            onDismissNotificationsSheet = {},
            onClickChangeAndStartNewOrder = {},
            onStoreStatusBottomSheetDismissed = {},
            showStoreStatusBottomSheet = true,
            onStoreStatusBottomSheetGotItClick = {},
            showNotificationPermissions = false,
            addressOutOfRange = false,
            missingDeliveryAddress = false
        )
    }
}

/**
 * Loading state: only the header section and the full-size loading indicator are drawn, with no
 * category rows or banners.
 */
@Preview(showBackground = true, heightDp = PREVIEW_HEIGHT_MAX, widthDp = PREVIEW_WIDTH)
@Composable
internal fun OrdersScreenLoadingPreview() {
    PreviewWrapper {
        OrdersScreen(
            headerModel = OrdersSectionModelProvider.headerSection(),
            rewardPillModel = OrdersSectionModelProvider.rewardPillSection(),
            reorderModel = OrdersSectionModelProvider.reorderSection(),
            bannerModel = OrdersSectionModelProvider.bannerSection(),
            featuredItemsModel = OrdersSectionModelProvider.featuredItemsSection(),
            menuModel = OrdersSectionModelProvider.menuSection(
                condensedMenuEnabled = false,
                homePageCarouselUiState = HomePageCarouselUiState()
            ),
            signInModel = OrdersSectionModelProvider.signInSection(),
            loadingState = LoadingIndicatorState.Loading,
            hasError = false,
            storeOpenStatus = StorefrontStatus.OPEN,
            storeStatusBottomSheetDefaultTitle = "Convenience Store is open",
            onClickTryAgain = {},
            onClickCancel = {},
            onClickEditDeliveryAddress = {},
            onClickAllowNotifications = {},
            onDismissNotificationsSheet = {},
            onClickChangeAndStartNewOrder = {},
            onStoreStatusBottomSheetDismissed = {},
            showStoreStatusBottomSheet = false,
            onStoreStatusBottomSheetGotItClick = {},
            showNotificationPermissions = false,
            addressOutOfRange = false,
            missingDeliveryAddress = false
        )
    }
}
