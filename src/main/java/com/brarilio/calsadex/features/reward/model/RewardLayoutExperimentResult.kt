package com.brarilio.calsadex.features.reward.model

/** The arm of the rewards layout experiment the menu screen is in. */
enum class RewardLayoutExperimentResult {
    Control,
    Treatment,
}
