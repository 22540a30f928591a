package com.brarilio.calsadex.sdui.qrcode.ui

import com.brarilio.android.sdui.Optionality
import com.brarilio.android.sdui.SduiUiModel

/**
 * A QR code to scan at the restaurant. [expiration] is in epoch seconds (0 when it does not
 * expire); after it [expiredErrorMessage] shows above the code. Without a code
 * ([rawQrCode] empty) only [loadErrorMessage] shows.
 */
data class QrCodeUiModel(
    override val id: String,
    override val contentType: String,
    override val optionality: Optionality,
    val rawQrCode: String,
    val expiration: Long,
    val expiredErrorMessage: String?,
    val loadErrorMessage: String?,
) : SduiUiModel
