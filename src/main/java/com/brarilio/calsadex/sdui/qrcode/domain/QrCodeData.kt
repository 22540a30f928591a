package com.brarilio.calsadex.sdui.qrcode.domain

import kotlinx.serialization.Serializable

/**
 * The "data" of a QrCode component as the page sends it. An empty [rawQrCode] shows
 * [loadErrorMessage] instead of a code; [expiration] is in epoch seconds, 0 for a code that does
 * not expire.
 */
@Serializable
data class QrCodeData(
    val rawQrCode: String = "",
    val expiration: Long = 0L,
    val expiredErrorMessage: String? = null,
    val loadErrorMessage: String? = null,
)
