/*
 * Draws the sections of the menu list and maps list positions to categories. HomeSection wraps
 * each leading row. CategoryIndexResolver turns a list index into a category index and back,
 * counting one header row per category plus item rows that depend on the condensed flag and on
 * which categories are open. The category tabs and the condensed category headers both build
 * scroll targets from that resolver. The header, banner, promo, featured and carousel composables
 * read their section models and forward taps and scrolls to the models' callbacks.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.android.prism.compose.text.PrismTextStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.order.model.CategoriesWrapper
import com.brarilio.calsadex.features.order.model.FeaturedItemSectionModel
import com.brarilio.calsadex.features.order.model.HeaderSectionModel
import com.brarilio.calsadex.features.order.model.HomePageCarouselUiState
import com.brarilio.calsadex.features.order.model.MenuSectionModel
import com.brarilio.calsadex.features.order.model.PromoCodeUiState
import com.brarilio.calsadex.features.order.model.ReorderSectionModel
import com.brarilio.calsadex.features.order.model.RewardPillSectionModel
import com.brarilio.calsadex.features.order.model.SduiCarouselUiState
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.menu.CategoryDomain
import com.calsadex.lib.i18n.R as I18nR
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.component.brand.BrandHeaderText
import com.calsadex.lib.ui.component.brand.BrandPickupDeliveryToggle
import com.calsadex.lib.ui.component.brand.BrandText
import com.calsadex.lib.ui.model.BannerSectionModel
import com.calsadex.lib.ui.model.reward.LoyaltyBanner
import com.jalvivio.client.android.app.checkersandrallys.R as AppR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * One leading row of the menu list (header, carousels, tabs). Each section is exactly one list
 * item, so a section's position in the list is its position in the sections list.
 */
class HomeSection(
    val key: String,
    val sticky: Boolean = false,
    val content: @Composable () -> Unit,
)

/**
 * Maps menu list positions to categories. After [homeSectionCount] leading rows, each category
 * has a header row and then its item rows: one per item, or one per pair in the condensed grid,
 * and none while a condensed category is closed. Rows after the last category's items (spacers,
 * the bottom spacing) count as the last category.
 */
class CategoryIndexResolver(
    private val categories: List<CategoryDomain>,
    private val homeSectionCount: Int,
    private val condensedMenuEnabled: Boolean,
    private val isCategorySeen: (CategoryDomain) -> Boolean,
) {
    /** The category index shown at [listIndex], or -1 above the categories. */
    fun categoryAt(listIndex: Int): Int {
        // Returns -1 for home rows and for an empty category list. OrdersScreenCategoryTabs clamps
        // such values before using them as the selected tab.
        if (listIndex < homeSectionCount || categories.isEmpty()) return -1
        // start becomes the first list index after the current category, so a list index below it
        // lies in that category. Example: with 3 home rows, the full menu, A with 4 items and B
        // with 3, A covers 3 to 7 and B covers 8 to 11.
        var start = homeSectionCount
        categories.forEachIndexed { index, category ->
            start += rowCount(category)
            if (listIndex < start) return index
        }
        // Indices past the last category's rows resolve to the last category; index 12 in the
        // example above gives 1.
        return categories.lastIndex
    }

    /** The list index of the header row of the category at [categoryIndex]. */
    fun headerListIndexOf(categoryIndex: Int): Int =
        homeSectionCount + categories.take(categoryIndex).sumOf { rowCount(it) }

    /**
     * A category's header plus its item rows. In the condensed grid, items come in pairs rounded
     * up, so 3 items take 2 rows and 4 take 2; a condensed category not yet seen has only its
     * header. headerListIndexOf sums these for the categories before the target, so in the example
     * above B's header sits at 3 + 5 = 8.
     */
    private fun rowCount(category: CategoryDomain): Int {
        val itemRows = when {
            !condensedMenuEnabled -> category.items.size
            isCategorySeen(category) -> (category.items.size + 1) / 2
            else -> 0
        }
        return 1 + itemRows
    }
}

/** The header: title and reward pill, the pickup/delivery switch, and the store or address card. */
@Composable
internal fun OrdersScreenHeaderSection(
    headerModel: HeaderSectionModel,
    rewardPillModel: RewardPillSectionModel,
    sduiCarouselUiState: SduiCarouselUiState,
    sduiRenderer: MosaicComposeRenderer?,
    loadingState: LoadingIndicatorState,
) {
    val state = headerModel.state
    val callbacks = headerModel.callbacks
    val details = state.headerDetails
    Column(modifier = Modifier.fillMaxWidth().testTag("OrdersHeader")) {
        // greetingMessage receives the header details' subtitle text; the reward pill is drawn
        // within this title area.
        HeaderContent(
            headerStyle = state.headerStyle,
            headerImageUrl = details.headerImageUrl,
            tabHeaderImageUrl = details.tabHeaderImageUrl,
            alignment = details.tabHeaderImageAlignment,
            greetingMessage = details.headerSubtitleText,
            mostRecentOrder = state.mostRecentOrder,
            onClickViewOrder = callbacks.onClickViewOrder,
            carouselUiState = sduiCarouselUiState,
            renderer = sduiRenderer,
            rewardPillModel = rewardPillModel,
        )
        // The pickup/delivery switch is drawn in every loading state, and a choice goes straight
        // to onChangeFulfillmentType.
        BrandPickupDeliveryToggle(
            fulfillmentType = state.fulfillmentType,
            modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
            onFulfillmentOptionSelected = callbacks.onChangeFulfillmentType,
        )
        // The store card needs the loaded header details; until then only the switch shows.
        if (loadingState == LoadingIndicatorState.Success) {
            Column(modifier = Modifier.padding(PrismTheme.dimens.usageSpaceMedium)) {
                // Any fulfillment type other than PICKUP gets the delivery card. Both cards share
                // two callbacks: onClickHeaderTitle for the store name or the user's address, and
                // onClickChangeStore for changing the store or the address.
                if (state.fulfillmentType == FulfillmentType.PICKUP) {
                    PickupOptionCard(
                        headerDetails = details,
                        onClickStoreName = callbacks.onClickHeaderTitle,
                        onClickChangeStore = callbacks.onClickChangeStore,
                        onClickScheduleOnline = callbacks.onClickScheduleOnline,
                        showChangeStoreButton = state.showChangeStoreButton,
                    )
                } else {
                    DeliveryOptionCard(
                        headerDetails = details,
                        onClickUserAddress = callbacks.onClickHeaderTitle,
                        onClickChangeAddress = callbacks.onClickChangeStore,
                        onClickScheduleOnline = callbacks.onClickScheduleOnline,
                        showChangeStoreButton = state.showChangeStoreButton,
                    )
                }
            }
        }
    }
}

@Composable
internal fun OrdersScreenReorderSection(reorderModel: ReorderSectionModel) {
    ReorderSection(reorderModel = reorderModel)
}

/** The loyalty banners: a row of cards, each opening its sheet or screen. */
@Composable
internal fun OrdersScreenBannerSection(bannerModel: BannerSectionModel) {
    // With no banners, the section returns before creating its list state or scroll effect, so no
    // empty title or row is drawn.
    val banners = bannerModel.state.loyaltyRewardsBanners
    if (banners.isEmpty()) return
    val callbacks = bannerModel.bannerSectionCallbacks
    val listState = rememberLazyListState()
    // Reported once per scroll away from the first banner.
    LaunchedEffect(listState) {
        // snapshotFlow turns the first visible index into a flow of whether the row has left the
        // first banner. distinctUntilChanged and the filter keep only the switches to true, so the
        // callback fires again only after the row returns to the first banner and leaves it once
        // more. Keyed on listState, the effect restarts only when a different list state is
        // remembered.
        snapshotFlow { listState.firstVisibleItemIndex > 0 }
            .distinctUntilChanged()
            .filter { it }
            .collect { callbacks.onRewardsCarouselScroll() }
    }
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = PrismTheme.dimens.usageSpaceSmall)) {
        // The heading is drawn only when the model gives a non-empty title.
        if (bannerModel.state.title.isNotEmpty()) {
            BrandHeaderText(
                text = bannerModel.state.title,
                modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
            )
        }
        LazyRow(
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
            modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
        ) {
            // Items are keyed by position. The when is an expression with no else branch, so it
            // covers every LoyaltyBanner case, and any new case needs its own title and subtitle
            // pair here.
            items(banners) { banner ->
                val (title, subtitle) = when (banner) {
                    is LoyaltyBanner.Promotion -> banner.promotionTitle to banner.description
                    is LoyaltyBanner.Reward -> banner.title to banner.description
                    is LoyaltyBanner.RewardV2 -> banner.title to banner.subtitle
                }
                // Taps reach the model together with the banner itself. Padding after clickable
                // keeps the whole padded card tappable.
                Column(
                    modifier = Modifier
                        .clickable { callbacks.onLoyaltyRewardsBannerClick(banner) }
                        .padding(PrismTheme.dimens.usageSpaceSmall),
                ) {
                    BrandText(text = title, typography = PrismTextStyle.Header3)
                    BrandText(text = subtitle, color = PrismTheme.brandColor.textSubdued)
                }
            }
        }
    }
}

@Composable
internal fun OrdersScreenPromoCarousel(promoCarouselUiState: SduiCarouselUiState, sduiRenderer: MosaicComposeRenderer?) {
    CarouselSduiSection(
        carouselState = promoCarouselUiState,
        sduiRenderer = sduiRenderer,
        modifier = Modifier.padding(vertical = PrismTheme.dimens.usageSpaceSmall),
    )
}

/** The promo code field; the keyboard's done key and the button both submit. */
@Composable
internal fun OrdersScreenPromoCodeField(
    promoCodeUiState: PromoCodeUiState,
    onPromoCodeChanged: (String) -> Unit,
    onPromoCodeSubmit: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
    ) {
        // isError follows whether an error message exists. supportingText is null without one, so
        // no helper line is drawn then. The field is disabled while isLoading is true.
        OutlinedTextField(
            value = promoCodeUiState.text,
            onValueChange = onPromoCodeChanged,
            modifier = Modifier.weight(1f).testTag("PromoCodeField"),
            placeholder = { Text(stringResource(I18nR.string.promo_code_placeholder)) },
            isError = promoCodeUiState.errorMessage != null,
            supportingText = promoCodeUiState.errorMessage?.let { message -> { Text(message) } },
            singleLine = true,
            enabled = !promoCodeUiState.isLoading,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { onPromoCodeSubmit() }),
        )
        // The button requires non-blank text as well as no load in progress. The field's done key
        // calls onPromoCodeSubmit whenever the field is enabled.
        BrandButton(
            onClick = onPromoCodeSubmit,
            text = stringResource(AppR.string.promo_code_apply),
            style = ButtonStyle.Tertiary,
            size = ButtonSize.Small,
            enabled = !promoCodeUiState.isLoading && promoCodeUiState.text.isNotBlank(),
        )
    }
}

/** The featured items row; scrolling past the first card is reported once per scroll. */
@Composable
internal fun OrdersScreenFeaturedSection(featuredItemsModel: FeaturedItemSectionModel) {
    val state = featuredItemsModel.state
    val callbacks = featuredItemsModel.callbacks
    val listState = rememberLazyListState()
    // The same once-per-departure report as the banner row, here for leaving the first featured
    // card.
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex > 0 }
            .distinctUntilChanged()
            .filter { it }
            .collect { callbacks.onFeaturedItemListScroll() }
    }
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = PrismTheme.dimens.usageSpaceSmall)) {
        // An empty title from the model falls back to the app's featured-items title resource.
        BrandHeaderText(
            text = state.title.ifEmpty { stringResource(R.string.feature_item_section_title) },
            modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
        )
        LazyRow(
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
            modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
        ) {
            // Keyed by featured item id, so items keep their identity when the list changes. Ids
            // must be unique within the row, since LazyRow rejects duplicate keys.
            items(state.featuredItems, key = { it.id }) { item ->
                ItemGridCard(itemDomain = item, onFeaturedItemClick = callbacks.onFeaturedItemClick)
            }
        }
    }
}

@Composable
internal fun OrdersScreenHomeCarousel(
    homePageCarouselUiState: HomePageCarouselUiState,
    menuCallbacks: MenuSectionModel.MenuSectionCallbacks,
) {
    // Card taps go to the menu section's callbacks rather than to a carousel model of their own.
    HomeScreenCarouselSection(
        homePageCarouselUiState = homePageCarouselUiState,
        onCardClick = menuCallbacks.onHomePageCarouselCardClick,
    )
}

/** The condensed menu's title, with the link to the items rewards can be spent on. */
@Composable
internal fun OrdersScreenExploreTitle(
    menuState: MenuSectionModel.MenuSectionUiState,
    menuCallbacks: MenuSectionModel.MenuSectionCallbacks,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(PrismTheme.dimens.usageSpaceMedium)) {
        BrandHeaderText(text = stringResource(R.string.explore_our_menu))
        // The reward-eligible link appears only when the menu state asks for it, and a tap calls
        // onClickRewardEligibleMenu.
        if (menuState.showRewardEligibleMenuLink) {
            BrandText(
                text = stringResource(R.string.looking_to_explore_reward_items),
                modifier = Modifier.clickable(onClick = menuCallbacks.onClickRewardEligibleMenu),
                color = PrismTheme.brandColor.brandPrimary,
            )
        }
    }
}

/** The sticky category tabs; a tab scrolls the list to its category's header. */
@Composable
internal fun OrdersScreenCategoryTabs(
    categoriesWrapper: CategoriesWrapper,
    pinnedCategoryIndex: MutableIntState,
    coroutineScope: CoroutineScope,
    tabsResolver: () -> CategoryIndexResolver?,
    lazyListState: LazyListState,
) {
    val categories = categoriesWrapper.categories
    // An empty menu gets no tab row at all, which also keeps coerceIn below from receiving an
    // empty range, which it would reject.
    if (categories.isEmpty()) return
    // The pinned index can be -1 above the categories. coerceIn keeps the row's indicator on a
    // real tab, so -1 shows the first tab, while each tab's selected flag below compares the raw
    // value.
    ScrollableTabRow(
        selectedTabIndex = pinnedCategoryIndex.intValue.coerceIn(categories.indices),
        modifier = Modifier.fillMaxWidth().testTag("CategoryTabs"),
        containerColor = PrismTheme.brandColor.backgroundPrimary,
        contentColor = PrismTheme.brandColor.textDefault,
        edgePadding = PrismTheme.dimens.usageSpaceMedium,
    ) {
        // A tap pins its index first, so the tab highlights even when tabsResolver returns null.
        // Only with a resolver does the list scroll, animating to that category's header row.
        categories.forEachIndexed { index, category ->
            Tab(
                selected = index == pinnedCategoryIndex.intValue,
                onClick = {
                    pinnedCategoryIndex.intValue = index
                    val resolver = tabsResolver() ?: return@Tab
                    coroutineScope.launch { lazyListState.animateScrollToItem(resolver.headerListIndexOf(index)) }
                },
                text = { Text(category.name) },
            )
        }
    }
}

/**
 * A category's header row. In the condensed menu a tap opens or closes the category; opening it
 * scrolls its header under the top so its items show below.
 */
@Composable
internal fun OrdersScreenCategoryItem(
    category: CategoryDomain,
    condensedMenuEnabled: Boolean,
    seenCategoryIds: MutableState<Set<String>>,
    menuCallbacks: MenuSectionModel.MenuSectionCallbacks,
    categoriesWrapper: CategoriesWrapper,
    homeSections: List<HomeSection>,
    coroutineScope: CoroutineScope,
    lazyListState: LazyListState,
    isCategoryLocked: Boolean,
) {
    // Only the condensed menu gets a click action; the full menu passes null and hides the
    // chevron.
    val onClick: (() -> Unit)? = if (condensedMenuEnabled) {
        {
            // isCategoryLocked means the category is closed, so a tap on a closed category opens
            // it and a tap on an open one closes it. The seen set gains or loses this id to match.
            val isExpanding = isCategoryLocked
            seenCategoryIds.value = if (isExpanding) seenCategoryIds.value + category.id else seenCategoryIds.value - category.id
            menuCallbacks.onCategoryTabClick(category.name, isExpanding)
            if (isExpanding) {
                // Built fresh with the already updated seen set. The header index counts only the
                // rows of earlier categories, so opening this category does not move its own
                // header. Example: with 4 home rows, open A with 5 items (3 condensed rows) and
                // closed B, tapping B scrolls to 4 + 1 + 3 = 8.
                val resolver = CategoryIndexResolver(
                    categories = categoriesWrapper.categories,
                    homeSectionCount = homeSections.size,
                    condensedMenuEnabled = true,
                    isCategorySeen = { it.id in seenCategoryIds.value },
                )
                // Looked up by id in the wrapper's list, the same list the resolver counts.
                val categoryIndex = categoriesWrapper.categories.indexOfFirst { it.id == category.id }
                // animateScrollToItem suspends, so it runs in the passed scope rather than inside
                // the click handler.
                coroutineScope.launch { lazyListState.animateScrollToItem(resolver.headerListIndexOf(categoryIndex)) }
            }
        }
    } else {
        null
    }
    // The description is always empty here, and isExpanded is the inverse of the locked flag.
    MenuCategoryHeader(
        modifier = Modifier.testTag("category-header-${category.id}"),
        name = category.name,
        description = "",
        onClick = onClick,
        showChevron = condensedMenuEnabled,
        isExpanded = !isCategoryLocked,
    )
}

/** Room under the last category for the bottom bar, and for the cart button while the cart has items. */
@Composable
internal fun OrdersScreenNavSpacing(cartHasItems: Boolean) {
    // With items in the cart, the spacing grows by CartButtonClearanceHeight on top of the 24dp
    // base. The navigation bar inset is added outside either height.
    val height = if (cartHasItems) CartButtonClearanceHeight + NAV_SPACING else NAV_SPACING
    Spacer(modifier = Modifier.navigationBarsPadding().height(height))
}

/**
 * The base bottom spacing, present with or without a cart.
 */
private val NAV_SPACING = 24.dp
