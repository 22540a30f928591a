package com.brarilio.calsadex.features.lwdd.model

import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel

/**
 * The LwDD login screen. The view model writes the callback page's URL and whether the page is
 * shown; the screen reads them under the names of what it shows.
 */
data class LwddLoginUiState(
    val error: ErrorType = ErrorType.NoError,
    val lwddWebUrl: String = "",
    val showDoordashWebPage: Boolean = false,
    // Set for merchants whose accounts are not storefront ones; nothing reads it yet.
    val signupRequired: Boolean = false,
    val retryableErrorBottomSheetUiModel: RetryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(),
) {
    val loginUrl: String get() = lwddWebUrl
    val shouldShowDoneButtonInWebView: Boolean get() = showDoordashWebPage
}
