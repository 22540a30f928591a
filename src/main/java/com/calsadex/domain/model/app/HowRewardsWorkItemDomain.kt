package com.calsadex.domain.model.app

/** One step of "how rewards work"; [icon] is an icon name such as "food/fill". */
data class HowRewardsWorkItemDomain(
    val title: String,
    val icon: String? = null,
)
