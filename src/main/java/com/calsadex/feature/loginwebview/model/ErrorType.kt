package com.calsadex.feature.loginwebview.model

import com.calsadex.lib.ui.model.AdditionalErrorInfo

/** What the login web view shows over the page: nothing, the retry sheet, or the general error sheet. */
sealed class ErrorType {
    data object NoError : ErrorType()

    data object RetryableError : ErrorType()

    data class GeneralError(
        val errorMessage: String,
        val additionalErrorInfo: AdditionalErrorInfo,
    ) : ErrorType()
}
