package com.calsadex.domain.model.storepicker

/** A list of stores, nearest first, and whether it is still loading. */
data class StoreList(
    val stores: List<Store> = emptyList(),
    val loading: Boolean = false,
)
