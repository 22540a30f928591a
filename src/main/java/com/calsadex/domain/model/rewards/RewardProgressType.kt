package com.calsadex.domain.model.rewards

/** What the loyalty programme counts towards the next reward. */
enum class RewardProgressType {
    VISIT_BASED,
    SPEND_BASED,
    UNKNOWN,
}
