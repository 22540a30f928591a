package com.brarilio.calsadex.features.order.presentation

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.features.order.model.FeaturedItemUiState
import com.brarilio.calsadex.features.order.model.HomePageCarouselCardUiState
import com.brarilio.calsadex.features.order.model.HomePageCarouselUiState
import com.brarilio.calsadex.features.order.model.ReorderItemUiModel
import com.brarilio.calsadex.features.order.model.ReorderSectionUiState
import com.brarilio.calsadex.features.order.model.toReorderItemDomain
import com.brarilio.calsadex.features.order.usecase.OrdersUseCases
import com.calsadex.domain.model.app.LoyaltyBannerStyling
import com.calsadex.domain.model.firebaseAnalytics.toFirebaseAnalyticsMenuItem
import com.calsadex.domain.model.menu.FeaturedItemDomain
import com.calsadex.domain.model.menu.MenuDomain
import com.calsadex.domain.model.menu.generateReorderId
import com.calsadex.domain.model.reorder.ReorderItemDomain
import com.calsadex.domain.model.rewards.LoyaltyRewardsDomain
import com.calsadex.domain.model.rewards.LoyaltyRewardsV2Domain
import com.calsadex.domain.model.rewards.RewardsBannerV2Domain
import com.calsadex.domain.usecase.FirebaseAnalyticsUseCase
import com.calsadex.domain.usecase.menu.LogMenuItemIdMismatchErrorUseCase
import com.calsadex.lib.analytic.commonlogger.ComponentType
import com.calsadex.lib.analytic.commonlogger.ErrorAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ErrorDetail
import com.calsadex.lib.analytic.commonlogger.ErrorName
import com.calsadex.lib.analytic.commonlogger.ErrorType
import com.calsadex.lib.analytic.commonlogger.ViewComponentAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentName
import com.calsadex.lib.analytic.commonlogger.ViewTypeName
import com.calsadex.lib.navigation.AddToCartOrigin
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StoreItemDestination
import com.calsadex.lib.ui.model.ReorderAddToCartButtonStyle
import com.calsadex.lib.ui.model.reward.LoyaltyBanner
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class OrdersViewModel @Inject constructor(
    private val ordersUseCases: OrdersUseCases,
    private val navigator: Navigator,
    private val viewComponentAnalyticLogger: ViewComponentAnalyticLogger,
    private val dynamicValues: DynamicValues,
    private val errorAnalyticLogger: ErrorAnalyticLogger,
) : ViewModel() {

    fun onReorderItemClick(reorderItem: ReorderItemUiModel) {
        viewModelScope.launch {
            // A failed menu-id lookup does not stop the click: the menu id falls back to an empty
            // string and navigation still happens.
            val menuId = ordersUseCases.getItemMenuIdUseCase.invoke(
                reorderItem.categoryId,
                reorderItem.itemId,
                reorderItem.name,
                LogMenuItemIdMismatchErrorUseCase.InvokeSource.OrdersViewModel,
            ).getOrNull() ?: ""

            ordersUseCases.firebaseAnalyticsUseCase(
                FirebaseAnalyticsUseCase.CheckersGAEvent.SelectItem(
                    reorderItem.toReorderItemDomain().toFirebaseAnalyticsMenuItem()
                )
            )

            navigator.navigate(
                StoreItemDestination.getRouteWithSpecifiedArguments(
                    reorderItem.categoryId,
                    reorderItem.itemId,
                    reorderItem.itemId,
                    true,
                    AddToCartOrigin.ReorderCarousel,
                    menuId,
                    reorderItem.cursor,
                )
            )
        }
    }

    internal fun createFeaturedItemUiState(
        featuredItemDomains: List<FeaturedItemDomain>,
        sectionTitle: String = "",
    ): FeaturedItemUiState {
        val isFeatureEnabled = dynamicValues.getValue(
            StorefrontDv.OrderExperience.sfAndroidFeaturedItemEnabled
        )

        // With the flag off, the passed items and title are dropped and no analytics are logged.
        if (!isFeatureEnabled) {
            return FeaturedItemUiState()
        }

        // Analytics fire only when there are items, but the title is kept even for an empty list.
        if (featuredItemDomains.isNotEmpty()) {
            viewComponentAnalyticLogger.logViewComponentEvent(
                ViewComponentName.StoreDetails,
                ComponentType.FeaturedItem,
                ViewTypeName.Load,
            )
            ordersUseCases.firebaseAnalyticsUseCase(
                FirebaseAnalyticsUseCase.CheckersGAEvent.ViewFeaturedItemList(
                    items = featuredItemDomains.map { domain ->
                        domain.toFirebaseAnalyticsMenuItem()
                    }
                )
            )
        }

        return FeaturedItemUiState(items = featuredItemDomains, title = sectionTitle)
    }

    /**
     * Suspends because each item's cart quantity is looked up in turn, so the cost grows with the
     * number of items.
     */
    internal suspend fun createReorderSectionUiState(reorderItemDomains: List<ReorderItemDomain>): ReorderSectionUiState {
        val isFeatureEnabled = dynamicValues.getValue(
            StorefrontDv.OrderExperience.sfAndroidReorderEnabled
        )

        // With the flag off, nothing is logged and the section comes back in its default state,
        // whatever items were passed.
        if (!isFeatureEnabled) {
            return ReorderSectionUiState()
        }

        // Load analytics fire only for a non-empty list; an empty list still produces a section
        // state, with no items.
        if (reorderItemDomains.isNotEmpty()) {
            viewComponentAnalyticLogger.logViewComponentEvent(
                componentName = ViewComponentName.StoreDetails,
                safeType = ComponentType.ReorderCarousel,
                safeViewType = ViewTypeName.Load,
                extraArgs = mapOf("item_count" to reorderItemDomains.size.toString())
            )

            ordersUseCases.firebaseAnalyticsUseCase(
                FirebaseAnalyticsUseCase.CheckersGAEvent.ViewReorderItemList(
                    reorderItemDomains.map { it.toFirebaseAnalyticsMenuItem() }
                )
            )
        }
        val reorderItemsList = reorderItemDomains.map { reorderItemDomain ->
            val reorderId =
                reorderItemDomain.quickAddContext?.let { context ->
                    generateReorderId(context, reorderItemDomain.itemId)
                }.orEmpty()

            // A failed quantity lookup counts as 0, so the item shows the new-item button style
            // instead of the existing-item one.
            val cartQuantity = ordersUseCases.getReorderItemCartQuantityUseCase.invoke(
                reorderId = reorderId
            ).getOrNull() ?: 0

            // Any quantity of at least 1 already in the cart switches to EXISTING_ITEM; 0 keeps
            // NEW_ITEM.
            val addToCartButtonStyle = if (cartQuantity > 0) {
                ReorderAddToCartButtonStyle.EXISTING_ITEM
            } else {
                ReorderAddToCartButtonStyle.NEW_ITEM
            }

            ReorderItemUiModel(
                name = reorderItemDomain.itemName,
                displayPrice = reorderItemDomain.displayPrice,
                lastOrderDisplay = reorderItemDomain.lastOrderDisplay,
                imageUrl = reorderItemDomain.itemUrl,
                categoryId = reorderItemDomain.categoryId,
                itemId = reorderItemDomain.itemId,
                cartQuantity = cartQuantity,
                addToCartButtonStyle = addToCartButtonStyle,
                cursor = "",
                lastOrderTimestamp = reorderItemDomain.lastOrderDisplay,
            )
        }

        // The reorder-tab flag is read on every call, even when the item list is empty.
        return ReorderSectionUiState(
            reorderItems = reorderItemsList,
            isReorderTabEnabled = ordersUseCases.isReorderTabEnabledUseCase()
        )
    }

    // V2 rewards take precedence over the legacy reward banner; promotion banners always follow.
    private fun createLoyaltyRewardsBannerUiState(
        bannerStyle: LoyaltyBannerStyling,
        loyaltyRewardsOrPromotions: LoyaltyRewardsDomain?,
        v2Rewards: LoyaltyRewardsV2Domain?,
        storeId: String,
    ): List<LoyaltyBanner> {
        val rewardBanners = if (v2Rewards != null) {
            v2Rewards.loyaltyBanners.map { createRewardBannerV2(it, bannerStyle) }
        } else if (loyaltyRewardsOrPromotions != null) {
            listOf(createRewardBanner(loyaltyRewardsOrPromotions, bannerStyle, storeId))
        } else {
            emptyList()
        }

        // Promotions come from the legacy object even when V2 rewards supply the reward banners.
        val promotionBanners = if (loyaltyRewardsOrPromotions != null) {
            createPromotionBanners(loyaltyRewardsOrPromotions.promotions)
        } else {
            emptyList()
        }

        // Null reward banners are dropped. Reward banners always come before promotion banners in
        // the result.
        return buildList {
            addAll(rewardBanners.filterNotNull())
            addAll(promotionBanners)
        }
    }

    private fun logRewardsCarouselRenderError(rewards: List<RewardsBannerV2Domain>) {
        // errorData holds the whole list's toString, so one log entry covers every reward passed
        // in.
        errorAnalyticLogger.logErrorDetail(
            ErrorDetail(
                errorName = ErrorName.RewardsCarouselBanner,
                errorType = ErrorType.RenderError,
                errorData = rewards.toString(),
                errorMessage = "Empty title or subtitle",
            )
        )
    }

    private fun logRewardsCarouselBottomSheetRenderError(reward: LoyaltyBanner.RewardV2) {
        errorAnalyticLogger.logErrorDetail(
            ErrorDetail(
                errorName = ErrorName.RewardsCarouselBottomSheet,
                errorType = ErrorType.RenderError,
                errorData = reward.toString(),
                errorMessage = "Blank Content",
            )
        )
    }

    private fun logRewardsCarouselEvent(rewards: List<RewardsBannerV2Domain>) {
        // The titles are sent as a single list string, e.g. two rewards titled A and B give "[A,
        // B]".
        viewComponentAnalyticLogger.logViewComponentEvent(
            ViewComponentName.RewardsCarousel,
            ComponentType.RewardsCarousel,
            ViewTypeName.Load,
            mapOf("reward_list" to rewards.map { it.title }.toString())
        )
    }

    private fun createRewardBannerV2(
        rewardsBannerV2Domain: RewardsBannerV2Domain,
        bannerStyle: LoyaltyBannerStyling,
    ): LoyaltyBanner.RewardV2 =
        LoyaltyBanner.RewardV2(
            title = rewardsBannerV2Domain.title,
            subtitle = rewardsBannerV2Domain.subtitle,
            bannerStyle = bannerStyle,
            bottomSheetBannerDomain = rewardsBannerV2Domain.bottomSheetBanner,
            clickToAction = rewardsBannerV2Domain.clickToAction,
            rewardsBannerV2Domain = rewardsBannerV2Domain,
        )

    internal fun createHomePageCarouselUiState(menuDomain: MenuDomain): HomePageCarouselUiState? {
        // With no carousel on the menu, this returns null and logs nothing.
        val carousel = menuDomain.homePageCarousel ?: return null

        viewComponentAnalyticLogger.logViewComponentEvent(
            ViewComponentName.StoreDetails,
            ComponentType.HomePageCarousel,
            ViewTypeName.Load,
            mapOf("item_count" to carousel.cards.size.toString())
        )

        return HomePageCarouselUiState(
            title = carousel.title,
            backgroundColor = carousel.backgroundColor?.let { parseColorOrDefault(it, Color.Transparent) },
            cards = carousel.cards.map { cardDomain ->
                HomePageCarouselCardUiState(
                    imageUrl = cardDomain.imageUrl,
                    itemId = cardDomain.itemId,
                    menuId = cardDomain.menuId,
                    link = cardDomain.link,
                )
            }
        )
    }

    private fun parseColorOrDefault(color: String, defaultColor: Color): Color =
        try {
            // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws on others. For
            // example, "#FF0000" gives opaque red.
            Color(android.graphics.Color.parseColor(color))
        } catch (e: Exception) {
            Timber.e(e, "Invalid color format: $color, using default color")
            defaultColor
        }

}
