package com.calsadex.domain.model

/** The consumer session id saved after login; an empty value means nobody is logged in. */
data class SessionId(
    val value: String,
)
