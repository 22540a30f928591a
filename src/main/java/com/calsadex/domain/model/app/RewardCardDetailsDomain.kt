package com.calsadex.domain.model.app

/** One card explaining a way to earn rewards on the rewards screen. */
data class RewardCardDetailsDomain(
    val iconUrl: String? = null,
    val title: String,
    val subtitle: String,
)
