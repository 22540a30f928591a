package com.brarilio.calsadex.features.order.presentation

import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.order.model.OrdersUiState
import com.brarilio.calsadex.features.order.usecase.OrdersUseCases
import com.calsadex.domain.model.app.LoyaltyBannerStyling
import com.calsadex.domain.model.firebaseAnalytics.toFirebaseAnalyticsMenuItem
import com.calsadex.domain.model.rewards.ClickToActionType
import com.calsadex.domain.model.rewards.LoyaltyRewardsDomain
import com.calsadex.domain.model.rewards.PromotionDomain
import com.calsadex.domain.usecase.FirebaseAnalyticsUseCase
import com.calsadex.feature.reordertab.ReorderTabDestination
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.analytic.commonlogger.PageViewAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewPageName
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.RewardsDestination
import com.calsadex.lib.ui.insertBulletPoint
import com.calsadex.lib.ui.model.reward.LoyaltyBanner
import com.calsadex.lib.ui.model.reward.LoyaltyPromotionsBottomSheetUiState
import com.calsadex.lib.ui.model.reward.LoyaltyRewardsBottomSheetUiState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class OrdersViewModel @Inject constructor(
    private val ordersUseCases: OrdersUseCases,
    private val stringResourceProvider: StringResourcesProvider,
    private val navigator: Navigator,
    private val clickAnalyticLogger: ClickAnalyticLogger,
    private val pageViewAnalyticLogger: PageViewAnalyticLogger
) : ViewModel() {

    /**
     * Backing state. Every change goes through update so that concurrent copies do not overwrite
     * each other.
     */
    private val _uiState = MutableStateFlow(OrdersUiState())
    /**
     * Read-only view used inside this class to read the current state, such as the experiment
     * result.
     */
    private val uiState: StateFlow<OrdersUiState> = _uiState.asStateFlow()

    /**
     * Returns null when there is no rewards data or its banner has no title. Building a banner
     * also logs a view event, so each call that returns non-null logs once.
     */
    private fun createRewardBanner(
        loyaltyRewards: LoyaltyRewardsDomain?,
        bannerStyle: LoyaltyBannerStyling,
        storeId: String?
    ): LoyaltyBanner.Reward? {
        return if (loyaltyRewards != null) {
            val rewardsQuantity = loyaltyRewards.loyaltyRewards.size
            val banner = loyaltyRewards.rewardsBanner
            if (banner != null && banner.title.isNotEmpty()) {
                // Logged only on the path that actually produces a banner, so hidden banners are
                // never counted as viewed.
                logLoyaltyRewardsBannerView(rewardsQuantity, storeId)
                LoyaltyBanner.Reward(
                    banner.title,
                    banner.description,
                    rewardsQuantity,
                    bannerStyle
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Maps each promotion to a banner one-to-one and keeps the input order. An empty list gives no
     * banners.
     */
    private fun createPromotionBanners(
        promotions: List<PromotionDomain>
    ): List<LoyaltyBanner.Promotion> = promotions
        .map { promotion ->
            LoyaltyBanner.Promotion(
                promotion.title,
                promotion.description
            )
        }

    private fun logLoyaltyRewardsBannerView(rewardsSize: Int, storeId: String?) {
        // A non-zero reward count is labelled as item rewards. Zero means the banner is about
        // points, for example 0 -> "Points rewards" and 3 -> "Item rewards".
        val bannerTitle = if (rewardsSize > 0) {
            "Item rewards"
        } else {
            "Points rewards"
        }
        pageViewAnalyticLogger.logViewPageEvent(
            ViewPageName.LoyaltyBannerView,
            storeId,
            mapOf("title" to bannerTitle)
        )
    }

    // get bottom sheet Ui state using V2 domain
    private fun loyaltyRewardBottomSheetV2(domain: LoyaltyRewardsDomain?): LoyaltyRewardsBottomSheetUiState {
        // A null anywhere in this chain falls back to the default sheet state instead of failing.
        val banner = domain?.rewardsBanner?.bottomSheetBanner
        return banner?.let {
            // Missing text fields become empty strings and missing body lines become an empty
            // list, so the sheet never receives nulls.
            LoyaltyRewardsBottomSheetUiState(
                title = it.title ?: "",
                rewards = it.bodyStrings
                    ?.map { bodyString ->
                        if (bodyString.hasBullets) {
                            // Only lines flagged with bullets get a bullet prefix. Other lines
                            // pass through unchanged.
                            bodyString.text.insertBulletPoint()
                        } else {
                            bodyString.text
                        }
                    }
                    ?.toImmutableList() ?: persistentListOf(),
                subtitle = it.subtitle ?: "",
                headerImageUrl = it.imageUrl ?: "",
                buttonText = it.buttonText ?: ""
            )
        } ?: LoyaltyRewardsBottomSheetUiState()
    }

    fun onReorderListScroll() {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.ReorderCarouselScroll
        )
    }

    fun onClickReorderViewAll() {
        navigator.navigate(
            destination = ReorderTabDestination.route
        )
    }

    fun onFeaturedItemScroll() {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.FeaturedItemScroll
        )
    }

    fun onRewardsCarouselScroll() {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.RewardsCarouselScroll
        )
    }

    fun onCategoryScrolled(categoryIndex: Int, categoryName: String) {
        // Matches the first category with this name. When no category matches, the result is null
        // and no analytics event is sent. An empty item list still sends one.
        val analyticsMenuItems = _uiState.value.categoriesWrapper.categories
            .find { it.name == categoryName }?.items
            ?.map { it.toFirebaseAnalyticsMenuItem() }

        analyticsMenuItems?.let {
            ordersUseCases.firebaseAnalyticsUseCase(
                gaEvent = FirebaseAnalyticsUseCase.CheckersGAEvent.ViewRegularItemList(
                    categoryName,
                    analyticsMenuItems
                )
            )
        }
    }

    fun onCategoryTabClick(categoryName: String, isExpanding: Boolean) {
        // Clicks are logged only for the condensed menu layout. An unknown category name is
        // ignored.
        if (_uiState.value.condensedMenu) {
            val category = _uiState.value.categoriesWrapper.categories.find {
                it.name == categoryName
            } ?: return

            ordersUseCases.logCondensedMenuCategoryClickUseCase(category, isExpanding)
        }
    }

    fun requestNotificationPermission(launcher: ActivityResultLauncher<String>) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions nothing
        // is launched, so no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launcher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * The sheet is dismissed whether or not permission was granted. The result action runs in its
     * own coroutine and is not awaited.
     */
    fun onPermissionResult(isGranted: Boolean) {
        viewModelScope.launch {
            ordersUseCases.onPermissionResultAction(isGranted)
        }
        dismissNotificationsSheet()
    }

    fun dismissNotificationsSheet() {
        viewModelScope.launch {
            // The visited flag is stored before the sheet is hidden.
            ordersUseCases.setNotificationsPermissionVisitedUseCase()
            _uiState.update { it.copy(showNotificationsSheet = false) }
        }
    }

    fun onLoyaltyRewardsBannerClick(banner: LoyaltyBanner) {
        when (banner) {
            is LoyaltyBanner.Promotion -> {
                // Each promotion click builds a fresh sheet state, replacing any earlier promotion
                // sheet. No click event is logged here.
                _uiState.update { prevState ->
                    prevState.copy(
                        bannerSectionUiState = prevState.bannerSectionUiState.copy(
                            loyaltyPromotionBottomSheetUiState = LoyaltyPromotionsBottomSheetUiState(
                                isVisible = true,
                                title = banner.promotionTitle,
                                subtitle = stringResourceProvider.getString(R.string.rewards_bottomsheet_single_subtitle)
                            )
                        )
                    )
                }
            }

            is LoyaltyBanner.Reward -> {
                clickAnalyticLogger.logClickEvent(
                    clickName = ClickName.LoyaltyBannerClick
                )

                val rewardsQuantity = banner.rewardsQuantity
                // Zero rewards sends the user to the rewards screen. Any other count opens the
                // sheet that is already in state.
                if (rewardsQuantity == 0) {
                    // No rewards available: open the rewards screen
                    navigator.navigateAndPopUpToStoreOrder(destination = RewardsDestination.route)
                } else {
                    // Rewards available: show the rewards bottom sheet
                    pageViewAnalyticLogger.logViewPageEvent(
                        pageViewName = ViewPageName.LoyaltyBannerSheetView,
                        storeId = _uiState.value.storeId
                    )

                    // Only the open flag changes. The sheet content prepared earlier is kept.
                    _uiState.update { prevState ->
                        prevState.copy(
                            bannerSectionUiState = prevState.bannerSectionUiState.copy(
                                loyaltyRewardsBottomSheetUiState = prevState.bannerSectionUiState.loyaltyRewardsBottomSheetUiState.copy(
                                    isVisible = true
                                )
                            )
                        )
                    }
                }
            }

            is LoyaltyBanner.RewardV2 -> {
                // Every RewardV2 click is logged, including action types that do nothing further.
                logRewardBannerClickEvent(banner)
                when (banner.clickToAction) {
                    ClickToActionType.LOGIN_BOTTOM_SHEET -> {
                        // Launched in viewModelScope, so it is cancelled if the ViewModel is
                        // cleared.
                        viewModelScope.launch {
                            showSignInBottomSheet()
                        }
                    }

                    ClickToActionType.GENERAL_BOTTOM_SHEET -> {
                        val bottomSheetBannerDomain = banner.bottomSheetBannerDomain
                        // Converted to epoch milliseconds. This stays null when the banner has no
                        // expiry.
                        val expiresAtMillis = banner.rewardsBannerV2Domain.expiresAt?.toInstant()?.toEpochMilli()
                        Timber.d("expiresAtMillis: $expiresAtMillis")
                        // Replaces the whole sheet state with one built from this banner, unlike
                        // the Reward branch, which only flips the open flag.
                        val bottomSheetUiState = LoyaltyRewardsBottomSheetUiState(
                            isVisible = true,
                            title = bottomSheetBannerDomain.title,
                            subtitle = bottomSheetBannerDomain.subtitle,
                            headerImageUrl = bottomSheetBannerDomain.imageUrl,
                            buttonText = stringResourceProvider.getString(R.string.reward_tab_bottomsheet_sec_cta_text),
                            body = bottomSheetBannerDomain.body,
                            expiresAtMillis = expiresAtMillis,
                            clickToActionType = bottomSheetBannerDomain.clickToAction,
                            deeplinkUrl = bottomSheetBannerDomain.deeplinkUrl,
                            rewardId = bottomSheetBannerDomain.rewardId
                        )
                        _uiState.update { prevState ->
                            prevState.copy(
                                bannerSectionUiState = prevState.bannerSectionUiState.copy(
                                    loyaltyRewardsBottomSheetUiState = bottomSheetUiState
                                )
                            )
                        }
                        // The view event is logged after the sheet state is set to open.
                        logRewardBannerBottomSheetViewEvent(banner)

                        // Report a bottom sheet that is missing content it needs to render
                        if (bottomSheetBannerDomain.title.isEmpty() ||
                            bottomSheetBannerDomain.body.isEmpty() ||
                            bottomSheetBannerDomain.imageUrl.isEmpty()
                        ) {
                            // The sheet is still opened when title, body or image is empty. The
                            // gap is only reported.
                            logRewardsCarouselBottomSheetRenderError(banner)
                        }
                    }

                    else -> Unit
                }
            }
        }
    }

}
