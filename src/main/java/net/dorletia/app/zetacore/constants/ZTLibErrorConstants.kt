package net.dorletia.app.zetacore.constants

// List of internal error status code
internal object ZTLibErrorConstants {
    /**
     * This is a range, not a single code, so test it with "in". The other codes are negative or
     * 401, outside this range.
     */
    val SERVER_DOWN_ERROR = 500..599
    const val GENERIC_ERROR = -2
    const val NETWORK_ERROR = -3
    const val AUTH_TOKEN_ERROR = 401
    const val URL_MALFUNCTION = -4
}
