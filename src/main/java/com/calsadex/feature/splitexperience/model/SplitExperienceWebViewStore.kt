package com.calsadex.feature.splitexperience.model

/**
 * Holds one [SplitExperienceWebViewState] per tab that has a URL, for as long as the NavHost keeps
 * the same [SplitExperienceUrls]; the pages therefore survive switching tabs.
 */
class SplitExperienceWebViewStore(urls: SplitExperienceUrls) {

    val order: SplitExperienceWebViewState? =
        urls.orderUrl?.takeIf { it.isNotBlank() }?.let { SplitExperienceWebViewState(SplitExperienceTab.ORDER, it) }

    val rewards: SplitExperienceWebViewState? =
        urls.rewardsUrl?.takeIf { it.isNotBlank() }?.let { SplitExperienceWebViewState(SplitExperienceTab.REWARDS, it) }

    /** Every state this store holds, for the host lifecycle to pause, resume and destroy. */
    val states: List<SplitExperienceWebViewState> = listOfNotNull(order, rewards)
}
