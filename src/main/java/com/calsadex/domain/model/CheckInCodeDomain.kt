package com.calsadex.domain.model

/** A member's check-in code for the QR the staff scan; [expiresAt] is in epoch seconds. */
data class CheckInCodeDomain(
    val code: String,
    val expiresAt: Long,
)
