package com.calsadex.domain.model

import kotlinx.serialization.Serializable

/**
 * The error a web page (login, checkout) reports through the JavaScript bridge as JSON, e.g.
 * `{"code":"AUTH_FAILED","message":"…"}`. Both fields may be missing.
 */
@Serializable
data class WebError(
    val code: String? = null,
    val message: String? = null,
)
