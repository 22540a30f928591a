package com.calsadex.lib.util

/**
 * A North American number as "(555) 123-4567", with or without its leading country code 1. Any
 * other number comes back as given, and null as an empty string.
 */
fun formatPhoneNumber(phoneNumber: String?): String {
    if (phoneNumber == null) return ""
    val digits = phoneNumber.filter { it.isDigit() }
    val national = when {
        digits.length == 10 -> digits
        digits.length == 11 && digits.startsWith("1") -> digits.substring(1)
        else -> return phoneNumber
    }
    return "(${national.substring(0, 3)}) ${national.substring(3, 6)}-${national.substring(6)}"
}
