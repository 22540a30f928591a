package com.calsadex.lib.analytic.commonlogger

/** The feature or screen part an error happened in. */
enum class ErrorName {
    RewardsCarouselBanner,
    RewardsCarouselBottomSheet,
    // A back-end call made by a repository; its ApiName says which.
    ApiRequest,
}

/** The back-end call that failed, for errors reported through [ErrorReport]. */
enum class ApiName {
    Addresses,
    AddressSearch,
    Cart,
    CheckIn,
    DynamicValues,
    Feedback,
    Menu,
    MenuItem,
    Metadata,
    NotificationPreferences,
    Orders,
    Presets,
    Promo,
    Redeem,
    ReorderItems,
    Rewards,
    SduiPage,
    Session,
    StoreDetails,
    Stores,
    User,
}

/** The broad cause of an error. */
enum class ErrorType {
    ApiError,
    ConnectionError,
    RenderError,
    UnknownError,
}

/**
 * One error as [ErrorAnalyticLogger] logs it. [type] refines [errorType] (for example the
 * exception kind or the back end's error code type); [errorData] carries what was being handled.
 */
data class ErrorDetail(
    val errorName: ErrorName,
    val apiName: ApiName? = null,
    val errorType: ErrorType,
    val errorCode: String? = null,
    val errorMessage: String,
    val type: String? = null,
    val errorData: String? = null,
)
