package com.calsadex.feature.splitexperience.model

/** The tabs whose content a merchant's own web pages can replace. */
enum class SplitExperienceTab {
    ORDER,
    REWARDS,
}
