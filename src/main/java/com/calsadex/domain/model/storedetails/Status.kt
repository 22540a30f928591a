package com.calsadex.domain.model.storedetails

/** A store's status; [storefront] is null when the back end did not report it. */
data class Status(
    val storefront: StorefrontStatus? = null,
)
