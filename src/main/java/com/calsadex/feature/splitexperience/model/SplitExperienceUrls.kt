package com.calsadex.feature.splitexperience.model

/** The merchant's pages that replace the native tabs; a null URL keeps that tab native. */
data class SplitExperienceUrls(
    val orderUrl: String? = null,
    val rewardsUrl: String? = null,
)
