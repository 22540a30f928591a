package com.brarilio.calsadex.features.signup.usecase

import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.navigation.StorefrontDestination
import javax.inject.Inject

/**
 * Where onboarding goes after the sign-up step ([current]: the sign-up screen or the LwDD login
 * started from it). The menu checks the remaining steps (location access, store picker) itself
 * each time it opens, so the menu is always next.
 */
class GetNextOnboardingDestinationUseCase @Inject constructor() {
    suspend operator fun invoke(current: StorefrontDestination): StorefrontDestination = StoreOrderDestination
}
