package com.calsadex.lib.ui.model

/**
 * The support details an error sheet may show under its message: the device id and the time of
 * the failure. They are shown only while [isDetailedWebviewErrorEnabled] (a remote switch) is on.
 */
data class AdditionalErrorInfo(
    val isDetailedWebviewErrorEnabled: Boolean = false,
    val deviceId: String = "",
    val timestamp: String = "",
)

/** The retryable error sheet: shown while [isVisible], with [errorMessage] as its body. */
data class RetryableErrorBottomSheetUiModel(
    val isVisible: Boolean = false,
    val errorMessage: String = "",
    val additionalErrorInfo: AdditionalErrorInfo = AdditionalErrorInfo(),
)
