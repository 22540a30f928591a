package com.calsadex.domain.model.rewards

/** A merchant promotion shown as a banner beside the rewards. */
data class PromotionDomain(
    val title: String,
    val description: String,
)
