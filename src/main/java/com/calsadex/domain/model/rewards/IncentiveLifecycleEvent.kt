package com.calsadex.domain.model.rewards

/** Changes in the life of the incentive (deal or reward) the user is ordering with. */
sealed class IncentiveLifecycleEvent {

    /**
     * The user picked an incentive. [incentiveName] is the text the deal banner shows,
     * [expirationMillis] the end of its validity in epoch milliseconds (null when it does not
     * expire), and [cartItemId] the cart line an item-specific incentive belongs to.
     */
    data class Applied(
        val incentiveName: String,
        val incentiveId: String,
        val incentiveType: IncentiveType,
        val alwaysShowBanner: Boolean,
        val description: String? = null,
        val expirationMillis: Long? = null,
        val cartItemId: String? = null,
    ) : IncentiveLifecycleEvent()
}
