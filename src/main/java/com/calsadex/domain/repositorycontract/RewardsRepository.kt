package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.CheckInCodeDomain
import com.calsadex.domain.model.InStoreRewardsDomain
import com.calsadex.domain.model.RewardDomain
import com.calsadex.domain.model.rewards.LoyaltyRewardsV2Domain

/** The signed-in user's loyalty account: points, rewards, check-ins and redemptions. */
interface RewardsRepository {

    suspend fun getInStoreRewards(): Outcome<InStoreRewardsDomain>

    /**
     * The banners of the menu's rewards carousel, which a guest sees too; [isTreatment] says the
     * treatment arm of the rewards layout experiment shows them.
     */
    suspend fun getRewardBanners(isTreatment: Boolean): Outcome<LoyaltyRewardsV2Domain>

    /** Records a visit at [storeId]; [checkInCode] is the code a check-in link or QR carries. */
    suspend fun checkIn(storeId: String, checkInCode: String?): Outcome<InStoreRewardsDomain>

    suspend fun redeemReward(rewardId: String): Outcome<RewardDomain>

    /** The code staff scan in store to record a visit; it changes when it expires. */
    suspend fun getCheckInCode(): Outcome<CheckInCodeDomain>

    /** Links the card the card-linking page reported, by its last four digits. */
    suspend fun linkCard(last4: String): Outcome<InStoreRewardsDomain>

    suspend fun unlinkCard(cardId: String): Outcome<InStoreRewardsDomain>
}
