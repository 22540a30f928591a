package com.brarilio.calsadex.features.lwdd.model

import com.calsadex.lib.ui.model.AdditionalErrorInfo

/** What the LwDD login screen shows over the page: nothing, the retry sheet, or the error sheet. */
sealed class ErrorType {
    data object NoError : ErrorType()

    data object RetryableError : ErrorType()

    data class GeneralError(
        val errorMessage: String,
        val additionalErrorInfo: AdditionalErrorInfo,
    ) : ErrorType()
}
