package com.brarilio.calsadex.features.reward.model

import androidx.annotation.StringRes
import com.brarilio.calsadex.R

/**
 * The loyalty tiers, reached at [minimumPoints] earned in the year. [None] is a user with no
 * tier to show; it has no texts.
 */
enum class Tier(
    val minimumPoints: Int,
    @StringRes val nextTierInfo: Int?,
    @StringRes val nextTierPoint: Int?,
    @StringRes val tierInfo: Int?,
    @StringRes val buttonSubtitle: Int?,
) {
    None(0, null, null, null, null),
    Basic(
        0,
        R.string.tier_basic_next_tier_info,
        R.string.tier_basic_next_tier_point,
        R.string.tier_basic_tier_info,
        R.string.tier_basic_button_subtitle,
    ),
    Intermediate(
        100,
        R.string.tier_intermediate_next_tier_info,
        R.string.tier_intermediate_next_tier_point,
        R.string.tier_intermediate_tier_info,
        R.string.tier_intermediate_button_subtitle,
    ),
    Advanced(
        500,
        R.string.tier_advanced_next_tier_info,
        R.string.tier_advanced_next_tier_point,
        R.string.tier_advanced_tier_info,
        R.string.tier_advanced_button_subtitle,
    ),
    Premium(
        1000,
        R.string.tier_premium_next_tier_info,
        R.string.tier_premium_next_tier_point,
        R.string.tier_premium_tier_info,
        R.string.tier_premium_button_subtitle,
    ),
    ;

    companion object {
        /** The highest tier whose threshold [points] reach. */
        fun of(points: Int): Tier = tiers.last { points >= it.minimumPoints }
    }
}

/** The tiers a member can hold, lowest first, as the tier grid shows them. */
val tiers: List<Tier> = listOf(Tier.Basic, Tier.Intermediate, Tier.Advanced, Tier.Premium)

/** The items points can claim: each item's name and its price in points. */
val rewardItems: List<Pair<Int, Int>> = listOf(
    R.string.reward_item_1 to R.string.reward_item_1_point,
    R.string.reward_item_2 to R.string.reward_item_2_point,
    R.string.reward_item_3 to R.string.reward_item_3_point,
    R.string.reward_item_4 to R.string.reward_item_4_point,
    R.string.reward_item_5 to R.string.reward_item_5_point,
    R.string.reward_item_6 to R.string.reward_item_6_point,
    R.string.reward_item_7 to R.string.reward_item_7_point,
    R.string.reward_item_8 to R.string.reward_item_8_point,
    R.string.reward_item_9 to R.string.reward_item_9_point,
    R.string.reward_item_10 to R.string.reward_item_10_point,
)

/** The tabs of the external rewards screen, in page order. */
enum class RewardTab(@StringRes val title: Int) {
    YOUR_REWARDS(R.string.reward_tab_your_rewards),
    HOW_IT_WORKS(R.string.reward_tab_how_it_works),
}

/** A reward card: its title and image, and when the reward expires (epoch millis), if it does. */
data class RewardCardUiState(
    val id: String,
    val title: String,
    val imageUrl: String,
    val expirationTimeMillis: Long? = null,
)
