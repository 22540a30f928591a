package com.brarilio.calsadex.features.order.presentation

import androidx.lifecycle.ViewModel
import com.brarilio.android.core.Outcome
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.calsadex.features.order.usecase.OrdersUseCases
import com.brarilio.calsadex.features.reward.model.RewardLayoutExperimentResult
import com.calsadex.domain.model.rewards.LoyaltyRewardsDomain
import com.calsadex.domain.model.rewards.LoyaltyRewardsV2Domain
import com.calsadex.lib.navigation.AddToCartOrigin
import com.calsadex.lib.navigation.Navigator
import kotlinx.coroutines.Deferred
import timber.log.Timber

@Suppress("TooManyFunctions")
class OrdersViewModel(
    internal val ordersUseCases: OrdersUseCases,
    private val navigator: Navigator,
) : ViewModel() {

    /**
     * Declared as Nothing because it always throws, so the compiler treats any code after a call
     * as unreachable.
     */
    private fun <T : Throwable> Throwable.rethrow(): Nothing = throw this

    /**
     * Holds the pending loads so they can be awaited together later; the experiment result is held
     * as a plain value rather than a Deferred.
     */
    private data class RewardsAndSduiDeferreds(
        val sduiCarouselDeferred: Deferred<Outcome<MosaicPage>>,
        val promoCarouselDeferred: Deferred<Outcome<MosaicPage>>,
        val sduiBootstrapDeferred: Deferred<MosaicPage>,
        val loyaltyRewardsDeferred: Deferred<LoyaltyRewardsDomain>,
        val rewardV2BannersDeferred: Deferred<LoyaltyRewardsV2Domain>,
        val rewardExperimentResult: RewardLayoutExperimentResult,
    )

    private suspend fun handleStoreItemNavigation(queryParams: Map<String, String>) {
        Timber.d("[Store Item Navigation] Starting with queryParams: $queryParams")

        // Build the store item route from the deeplink query parameters
        val buildRoute = ordersUseCases.buildStoreItemRouteFromDeeplinkUseCase(
            queryParams,
            AddToCartOrigin.MenuItem
        )

        /**
         * A null route means the parameters gave no destination; nothing navigates and nothing is
         * logged.
         */
        if (buildRoute != null) {
            navigator.navigate(buildRoute)
            Timber.d("[Store Item Navigation] Navigation command issued successfully")
        }
    }
}
