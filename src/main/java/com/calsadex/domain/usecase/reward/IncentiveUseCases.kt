package com.calsadex.domain.usecase.reward

import com.calsadex.domain.model.rewards.IncentiveLifecycleEvent
import com.calsadex.domain.model.rewards.SelectedIncentive
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

/**
 * Whether [IncentiveBannerContext] screens show the selected incentive's banner. An incentive
 * found expired is dropped and reported once as [IncentiveBannerResult.Expired], so the screen
 * tells the user and no later screen shows it again.
 */
class GetIncentiveBannerUseCase @Inject constructor(
    private val store: SelectedIncentiveStore,
) {
    suspend operator fun invoke(context: IncentiveBannerContext): IncentiveBannerResult {
        val incentive = store.selected.value ?: return IncentiveBannerResult.Hidden
        if (incentive.expirationTimeMillis?.let { isIncentiveExpired(it) } == true) {
            store.select(null)
            return IncentiveBannerResult.Expired
        }
        return IncentiveBannerResult.Show(IncentiveBannerData(incentive.title, incentive.alwaysShowBanner))
    }
}

/** The selected incentive as it changes; null while none is selected. */
class GetSelectedIncentiveDataFlowUseCase @Inject constructor(
    private val store: SelectedIncentiveStore,
) {
    operator fun invoke(): Flow<SelectedIncentive?> = store.selected
}

/** Applies a change in the incentive's life: picking one makes it the selected incentive. */
class ManageIncentiveByLifecycleEventUseCase @Inject constructor(
    private val store: SelectedIncentiveStore,
) {
    suspend operator fun invoke(event: IncentiveLifecycleEvent) {
        when (event) {
            is IncentiveLifecycleEvent.Applied -> store.select(
                SelectedIncentive(
                    rewardId = event.incentiveId,
                    type = event.incentiveType,
                    title = event.incentiveName,
                    alwaysShowBanner = event.alwaysShowBanner,
                    incentiveDescription = event.description,
                    expirationTimeMillis = event.expirationMillis,
                    cartItemId = event.cartItemId,
                ),
            )
        }
    }
}
