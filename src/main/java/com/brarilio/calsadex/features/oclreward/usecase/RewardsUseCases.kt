package com.brarilio.calsadex.features.oclreward.usecase

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.RewardDomain
import com.calsadex.domain.model.UserDomain
import com.calsadex.domain.repositorycontract.RewardsRepository
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.lib.common.bindingOutcome
import javax.inject.Inject

/** Drops the cached profile, so the next refresh reads points and rewards the back end has now. */
class InvalidateUserProfileCacheUseCase @Inject constructor(
    private val userRepository: UserRepository,
) {
    suspend operator fun invoke() = userRepository.invalidateUser()
}

/**
 * The user from the back end with their loyalty account: the profile does not carry the rewards,
 * so they are read from the rewards endpoint and joined to it.
 */
class RefreshUserWithRewardsUseCase @Inject constructor(
    private val userRepository: UserRepository,
    private val rewardsRepository: RewardsRepository,
) {
    suspend operator fun invoke(): Outcome<UserDomain> = bindingOutcome {
        val user = userRepository.getUser(forceNetwork = true).bind()
        user.copy(inStoreRewards = rewardsRepository.getInStoreRewards().bind())
    }
}

/**
 * Redeems an available reward. The back end redeems against the account, whatever store the
 * screen resolved, so [storeId] only names where the user stands.
 */
class RedeemRewardUseCase @Inject constructor(
    private val rewardsRepository: RewardsRepository,
) {
    @Suppress("UnusedParameter")
    suspend operator fun invoke(rewardId: String, storeId: String): Outcome<RewardDomain?> =
        rewardsRepository.redeemReward(rewardId)
}

/**
 * Redeems the reward of an SDUI item in store. The back end keeps one redemption per reward, so
 * the item, store and session the action names do not change the request.
 */
class RedeemOclInStoreRewardUseCase @Inject constructor(
    private val rewardsRepository: RewardsRepository,
) {
    @Suppress("UnusedParameter")
    suspend operator fun invoke(
        rewardId: String,
        storeId: String,
        itemId: String,
        sessionId: String?,
    ): Outcome<RewardDomain?> = rewardsRepository.redeemReward(rewardId)
}

/**
 * Checks in at [storeId] and answers the reward the visit earned: the first available reward that
 * was not available before, or null when the points reached no new reward. A failed look-up of
 * the rewards before counts as none available.
 */
class CheckInUseCase @Inject constructor(
    private val rewardsRepository: RewardsRepository,
) {
    suspend operator fun invoke(storeId: String): Outcome<RewardDomain?> = bindingOutcome {
        val before = rewardsRepository.getInStoreRewards().getOrNull()?.availableRewards.orEmpty()
            .mapTo(mutableSetOf()) { it.rewardId }
        val after = rewardsRepository.checkIn(storeId = storeId, checkInCode = null).bind()
        after.availableRewards.firstOrNull { it.rewardId !in before }
    }
}
