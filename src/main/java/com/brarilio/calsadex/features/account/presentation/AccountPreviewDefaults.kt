/*
 * Gives the account previews fixed values to render without a view model, with initials that match
 * the sample first and last names.
 */
package com.brarilio.calsadex.features.account.presentation

import com.brarilio.calsadex.R
import com.calsadex.lib.ui.model.AdditionalErrorInfo

/** Sample values for the account previews. */
internal object AccountPreviewDefaults {
    const val firstName = "Alex"
    const val lastName = "Sample"
    const val nameInitials = "AS"
    const val email = "alex.sample@mail.example"
    const val phoneNumber = "(555) 010-0000"
    const val externalUserId = "00123"
    const val year = "2026"
    /**
     * Serves as any click callback a preview needs, and does nothing when called.
     */
    val noOp: () -> Unit = {}
    /**
     * Detailed webview errors are switched on here, so an error preview shows the device ID and
     * timestamp lines.
     */
    val defaultErrorInfo = AdditionalErrorInfo(
        isDetailedWebviewErrorEnabled = true,
        deviceId = "Device ID: 0000-0000",
        timestamp = "2026-01-01 12:00:00",
    )
    val signOutSubtitleRes = R.string.sign_in_again
}
