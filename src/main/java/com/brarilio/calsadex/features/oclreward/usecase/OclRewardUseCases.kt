package com.brarilio.calsadex.features.oclreward.usecase

import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.oclreward.OCLConfigurationUtil
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import javax.inject.Inject

/** What the OCL rewards screen's view model calls, gathered so its constructor stays short. */
class OclRewardUseCases @Inject constructor(
    val getAppMetadataUseCase: GetAppMetadataUseCase,
    val invalidateUserProfileCacheUseCase: InvalidateUserProfileCacheUseCase,
    val refreshUserUseCase: RefreshUserWithRewardsUseCase,
    val getLocationPermissionsUseCase: GetLocationPermissionsUseCase,
    val redeemRewardUseCase: RedeemRewardUseCase,
    val checkInUseCase: CheckInUseCase,
    val oclConfigurationUtil: OCLConfigurationUtil,
    val onAccessResultUseCase: OnAccessResultUseCase,
    val requestLocationPermissionsUseCase: RequestLocationPermissionsUseCase,
    val redeemOclInStoreRewardUseCase: RedeemOclInStoreRewardUseCase,
    val sduiDeeplinkHandlerUseCase: StorefrontSDUIDeeplinkHandlerUseCase,
    val buildStoreItemRouteFromDeeplinkUseCase: BuildStoreItemRouteFromDeeplinkUseCase,
)
