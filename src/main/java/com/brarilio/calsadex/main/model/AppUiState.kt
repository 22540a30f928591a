package com.brarilio.calsadex.main.model

import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.calsadex.features.order.model.SduiBottomSheetUiState
import com.brarilio.calsadex.navigation.BottomNavItem
import com.calsadex.domain.model.app.SupportedAccountType
import com.calsadex.feature.splitexperience.model.SplitExperienceUrls
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetUiState

/**
 * What the main screen shows around the NavHost: the bottom bar, the sign-in sheet, the forced
 * update dialog, the rating sheet and the SDUI sheet. The defaults are the state before the
 * start-up fetches have answered.
 */
data class AppUiState(
    val bottomNavItems: List<BottomNavItem> = emptyList(),
    val supportedAccountType: SupportedAccountType? = null,
    val staticRewardScreenEnabled: Boolean = false,
    val splitExperienceUrls: SplitExperienceUrls? = null,
    val forceUpdate: Boolean = false,
    val showRatingBottomSheet: Boolean = false,
    val showAuthSheet: Boolean = false,
    // The route that asked for the sign-in sheet, where a login started from it returns.
    val bottomNavDestination: String = "",
    val shouldReturnToSourceAfterLogin: Boolean = false,
    val signIntoRewardsBottomSheet: SignIntoRewardsBottomSheetUiState = SignIntoRewardsBottomSheetUiState(),
    val sduiBootstrapPage: MosaicPage? = null,
    val sduiBottomSheetUiState: SduiBottomSheetUiState = SduiBottomSheetUiState(),
)
