package com.brarilio.calsadex.features.order.model

import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.calsadex.features.reward.model.RewardLayoutExperimentResult
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.menu.CategoryDomain
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.lib.ui.model.BannerSectionModel
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetUiState
import java.time.ZoneId

/** Everything the menu screen draws, as [com.brarilio.calsadex.features.order.presentation.OrdersViewModel] builds it. */
data class OrdersUiState(
    val loading: LoadingIndicatorState = LoadingIndicatorState.Loading,
    val storeId: String = "",
    val fulfillmentType: FulfillmentType = FulfillmentType.PICKUP,
    val addressDomain: AddressDomain = AddressDomain(),
    val hasError: Boolean = false,
    val mostRecentOrder: OrderTrackerUiState? = null,
    // The recent-order lookup hands this to ZoneId.of, so it must always name a valid zone.
    val timeZone: String = ZoneId.systemDefault().id,
    val categoriesWrapper: CategoriesWrapper = CategoriesWrapper(),
    val condensedMenu: Boolean = false,
    val rewardExperimentResult: RewardLayoutExperimentResult = RewardLayoutExperimentResult.Control,
    val headerDetails: OrdersHeaderDetails = OrdersHeaderDetails(),
    val headerStyle: HeaderSectionModel.HeaderStyle = HeaderSectionModel.HeaderStyle.REGULAR,
    val showChangeStoreButton: Boolean = true,
    val rewardPillUiState: RewardPillSectionModel.RewardPillUiState = RewardPillSectionModel.RewardPillUiState(),
    val reorderSectionUiState: ReorderSectionUiState = ReorderSectionUiState(),
    val bannerSectionUiState: BannerSectionModel.BannerSectionUiState = BannerSectionModel.BannerSectionUiState(),
    val featuredItemUiState: FeaturedItemUiState = FeaturedItemUiState(),
    val homePageCarouselUiState: HomePageCarouselUiState? = null,
    val scrollToCategoryTabsEvent: Long? = null,
    val showRewardEligibleMenuLink: Boolean = false,
    val signInSectionUiState: SignInSectionUiState = SignInSectionUiState(),
    val status: StorefrontStatus = StorefrontStatus.OPEN,
    val storeStatusBottomSheetDefaultTitle: String = "",
    val isMissingDeliveryAddress: Boolean = false,
    val isAddressOutOfRange: Boolean = false,
    val showNotificationPermissions: Boolean = false,
    val showStoreStatusBottomSheet: Boolean = false,
    val sduiCarouselUiState: SduiCarouselUiState = SduiCarouselUiState(),
    val promoCarouselUiState: SduiCarouselUiState = SduiCarouselUiState(),
    val sduiBottomSheetUiState: SduiBottomSheetUiState = SduiBottomSheetUiState(),
    val dealBannerTitle: String? = null,
    val alwaysShowBanner: Boolean = false,
    val bannerLastShownAt: Long? = null,
    val promoCodeUiState: PromoCodeUiState = PromoCodeUiState(),
    val appliedAtCheckoutToastMessage: String? = null,
    val expiredRewardToastEvent: Long? = null,
    val cartHasItems: Boolean = false,
)

/** The menu's categories, wrapped so the list compares by identity-stable data class equality in Compose. */
data class CategoriesWrapper(
    val categories: List<CategoryDomain> = emptyList(),
)

/** The sign-in-to-rewards sheet of the menu: whether it shows and what it says. */
data class SignInSectionUiState(
    val displaySignInBottomSheet: Boolean = false,
    val signIntoRewardsBottomSheetUiState: SignIntoRewardsBottomSheetUiState = SignIntoRewardsBottomSheetUiState(),
)
