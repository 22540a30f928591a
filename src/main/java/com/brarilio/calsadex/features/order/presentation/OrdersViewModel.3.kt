package com.brarilio.calsadex.features.order.presentation

import androidx.lifecycle.ViewModel
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.calsadex.features.order.model.OrdersUiState
import com.brarilio.calsadex.features.order.usecase.OrdersUseCases
import com.calsadex.domain.model.app.LoyaltyBannerStyling
import com.calsadex.domain.model.app.MetadataDomain
import com.calsadex.lib.analytic.commonlogger.IncentiveAnalyticLogger
import com.calsadex.lib.ui.model.BannerSectionModel
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update

class OrdersViewModel (
    private val ordersUseCases: OrdersUseCases,
    private val incentiveAnalyticLogger: IncentiveAnalyticLogger,
) : ViewModel() {

    private var sduiBootstrapPage: MosaicPage? = null

    private val _uiState = MutableStateFlow(OrdersUiState())

    private suspend fun logBannerImpression(
        screenContext: String,
        bannerText: String?,
        alwaysShowBanner: Boolean
    ) {
        // Only the first emission is read; if the flow completes without emitting, no impression
        // is logged.
        val selectedIncentiveData = ordersUseCases.getSelectedIncentiveDataFlowUseCase().firstOrNull() ?: return
        incentiveAnalyticLogger.logBannerImpression(
            screenContext = screenContext,
            rewardId = selectedIncentiveData.rewardId,
            rewardType = selectedIncentiveData.type.name,
            bannerText = bannerText,
            selectionType = "persistent",
            alwaysShowBanner = alwaysShowBanner,
            incentiveDescription = selectedIncentiveData.incentiveDescription,
            expirationTimeMillis = selectedIncentiveData.expirationTimeMillis
        )
    }

    /**
     * Awaits the SDUI carousels, the bootstrap page and the rewards data one after another,
     * then emits the rewards banner section together with both carousels.
     */
    internal suspend fun awaitAndRenderRewardsState(
        rewardsAndSdui: RewardsAndSduiDeferreds,
        metadata: MetadataDomain?,
        storeId: String?
    ){
        // The awaits run one after another, so the state updates only once all five results
        // arrive; if any await throws, the exception propagates and no state is emitted.
        val sduiCarouselState = createSduiCarouselUiState(
            rewardsAndSdui.sduiCarouselDeferred.await(),
            "home_rewards_carousel",
            "main"
        )
        val promoCarouselState = createSduiCarouselUiState(
            rewardsAndSdui.promoCarouselDeferred.await(),
            "carousel"
        )
        sduiBootstrapPage = rewardsAndSdui.sduiBootstrapDeferred.await()
        val loyaltyRewardsDomain = rewardsAndSdui.loyaltyRewardsDeferred.await()
        val loyaltyRewardsBannersDomain = rewardsAndSdui.rewardV2BannersDeferred.await()
        // update may run this block more than once if the state changes concurrently, so it only
        // builds values.
        _uiState.update {
            // Rewards banners and their title are only shown when the SDUI carousel has no components
            val hasNoSduiComponents = sduiCarouselState.components.isEmpty()
            // A missing banners domain counts as zero banners, so the title is then the plain
            // header.
            val bannerCount = loyaltyRewardsBannersDomain?.loyaltyBanners?.size ?: 0
            // An empty header from the banners falls back to the rewards header, then to "" when
            // both are missing.
            val sectionHeader = loyaltyRewardsBannersDomain?.rewardsPromosSectionHeader?.takeUnless { header -> header.isEmpty() }
                ?: loyaltyRewardsDomain?.rewardsPromosSectionHeader
                ?: ""
            val loyaltyRewardsBannerUiState = BannerSectionModel.BannerSectionUiState.BannerSectionUiStateBuilder().apply {
                loyaltyRewardsBanners = if (hasNoSduiComponents) {
                    createLoyaltyRewardsBannerUiState(
                        loyaltyBannerStyling = metadata?.brandThemeDomain?.styling?.loyaltyBannerStyling
                            ?: LoyaltyBannerStyling.LOYALTY_BANNER_STYLING_DEFAULT,
                        loyaltyRewardsDomain = loyaltyRewardsDomain,
                        loyaltyRewardsBannersDomain = loyaltyRewardsBannersDomain,
                        selectedIncentiveId = storeId
                    ).toImmutableList()
                } else {
                    persistentListOf()
                }
                // The bottom sheet is set even when the SDUI carousel hides the banners.
                loyaltyRewardsBottomSheetUiState = loyaltyRewardBottomSheetV2(loyaltyRewardsDomain)
                title = when {
                    // The count is appended only for two or more banners, e.g. header "Rewards"
                    // with 3 banners gives "Rewards (3)".
                    bannerCount > 1 && hasNoSduiComponents -> "$sectionHeader ($bannerCount)"
                    hasNoSduiComponents -> sectionHeader
                    else -> ""
                }
            }.build()
            // This flag is true only when a page group is named "reward_eligible_menu"; a null
            // page gives false.
            it.copy(
                loyaltyRewardsBannerUiState = loyaltyRewardsBannerUiState,
                sduiCarouselUiState = sduiCarouselState,
                promoCarouselUiState = promoCarouselState,
                isRewardEligibleAndOnMenuFeedV2 = sduiCarouselState.page?.groups?.any { group ->
                    group.name == "reward_eligible_menu"
                } ?: false
            )
        }
    }
}
