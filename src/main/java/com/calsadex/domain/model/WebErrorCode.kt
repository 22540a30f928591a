package com.calsadex.domain.model

/** The error codes web pages report in [WebError.code]. */
enum class WebErrorCode {
    AUTH_FAILED,
    NO_STORE_ID_PRECHECKOUT,
    INVALID_CART_PAYLOAD,
    ERROR,
    FAILED_TO_LOAD_PAGE,
    ;

    companion object {
        /** Matches the code case-insensitively; a missing or unknown code is a plain [ERROR]. */
        fun of(code: String?): WebErrorCode =
            entries.firstOrNull { it.name.equals(code?.trim(), ignoreCase = true) } ?: ERROR
    }
}
