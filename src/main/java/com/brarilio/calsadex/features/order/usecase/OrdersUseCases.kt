package com.brarilio.calsadex.features.order.usecase

import com.brarilio.calsadex.core.usecase.GetSduiBootstrapPageUseCase
import com.brarilio.calsadex.core.usecase.GetSignIntoRewardsBottomSheetUseCase
import com.brarilio.calsadex.features.oclreward.usecase.BuildStoreItemRouteFromDeeplinkUseCase
import com.brarilio.calsadex.features.reward.manager.GetSduiRedeemInStoreRewardUseCase
import com.calsadex.domain.usecase.FirebaseAnalyticsUseCase
import com.calsadex.domain.usecase.MParticleAnalyticsUseCase
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.app.GetSingleStoreModeUseCase
import com.calsadex.domain.usecase.promo.RecordAppliedPromoCodeUseCase
import com.calsadex.domain.usecase.reorder.GetReorderItemsUseCase
import com.calsadex.domain.usecase.reward.GetIncentiveBannerUseCase
import com.calsadex.domain.usecase.reward.GetSelectedIncentiveDataFlowUseCase
import com.calsadex.domain.usecase.reward.ManageIncentiveByLifecycleEventUseCase
import com.calsadex.domain.usecase.user.GetUserSelectedPreferencesForOrderUseCase
import com.calsadex.domain.usecase.user.GetUserUseCase
import com.calsadex.domain.usecase.user.IsUserAuthenticatedUseCase
import javax.inject.Inject

/** What the menu screen's view model calls, gathered so its constructor stays short. */
class OrdersUseCases @Inject constructor(
    val getCartQuantityFlowUseCase: GetCartQuantityFlowUseCase,
    val getUserUseCase: GetUserUseCase,
    val getUserSelectedPreferencesForOrder: GetUserSelectedPreferencesForOrderUseCase,
    val getAppMetadataUseCase: GetAppMetadataUseCase,
    val getMenuUseCase: GetMenuUseCase,
    val getOrdersHeaderInfoUseCase: GetOrdersHeaderInfoUseCase,
    val getSelectedAddressUseCase: GetSelectedAddressUseCase,
    val getReorderItemsUseCase: GetReorderItemsUseCase,
    val getHasStoreStatusBottomSheetShownUseCase: GetHasStoreStatusBottomSheetShownUseCase,
    val setHasStoreStatusBottomSheetShownUseCase: SetHasStoreStatusBottomSheetShownUseCase,
    val getIncentiveBannerUseCase: GetIncentiveBannerUseCase,
    val getSelectedIncentiveDataFlowUseCase: GetSelectedIncentiveDataFlowUseCase,
    val manageIncentiveByLifecycleEventUseCase: ManageIncentiveByLifecycleEventUseCase,
    val firebaseAnalyticsUseCase: FirebaseAnalyticsUseCase,
    val mParticleAnalyticsUseCase: MParticleAnalyticsUseCase,
    val getSduiRewardUseCase: GetSduiRewardUseCase,
    val getSduiBootstrapPageUseCase: GetSduiBootstrapPageUseCase,
    val getSduiCondensedMenuUseCase: GetSduiCondensedMenuUseCase,
    val getSduiRedeemInStoreRewardUseCase: GetSduiRedeemInStoreRewardUseCase,
    val getRewardsV2UseCase: GetRewardsV2UseCase,
    val getLoyaltyRewardsUseCase: GetLoyaltyRewardsUseCase,
    val getClosestStoreAndEmptyCartUseCase: GetClosestStoreAndEmptyCartUseCase,
    val isAddressOutOfRangeUseCase: IsAddressOutOfRangeUseCase,
    val startBrowserUseCase: StartBrowserUseCase,
    val searchPromoByCodeUseCase: SearchPromoByCodeUseCase,
    val recordAppliedPromoCodeUseCase: RecordAppliedPromoCodeUseCase,
    val setIsPickup: SetFulfillmentTypeUseCase,
    val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
    val getMostRecentOrderUseCase: GetMostRecentOrderUseCase,
    val getOrderTrackerUiStateUseCase: GetOrderTrackerUiStateUseCase,
    val getItemMenuIdUseCase: GetItemMenuIdUseCase,
    val getReorderItemCartQuantityUseCase: GetReorderItemCartQuantityUseCase,
    val isReorderTabEnabledUseCase: IsReorderTabEnabledUseCase,
    val logCondensedMenuCategoryClickUseCase: LogCondensedMenuCategoryClickUseCase,
    val onPermissionResultAction: OnNotificationsPermissionResultUseCase,
    val setNotificationsPermissionVisitedUseCase: SetNotificationsPermissionVisitedUseCase,
    val shouldShowNotificationsPermissionUseCase: ShouldShowNotificationsPermissionUseCase,
    val getSingleStoreModeUseCase: GetSingleStoreModeUseCase,
    val getSignIntoRewardsBottomSheetUseCase: GetSignIntoRewardsBottomSheetUseCase,
    val buildStoreItemRouteFromDeeplinkUseCase: BuildStoreItemRouteFromDeeplinkUseCase,
)
