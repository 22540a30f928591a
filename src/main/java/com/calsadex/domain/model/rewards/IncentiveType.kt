package com.calsadex.domain.model.rewards

/** Whether an incentive applies to one cart item or to the order as a whole. */
enum class IncentiveType {
    ITEM_SPECIFIC,
    NO_ITEM_SPECIFIC,
}
