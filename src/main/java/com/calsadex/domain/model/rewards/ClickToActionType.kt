package com.calsadex.domain.model.rewards

/**
 * What tapping a reward banner or its sheet's button does. [UNSPECIFIED] stands for an action the
 * app does not know; it does nothing.
 */
enum class ClickToActionType {
    LOGIN_BOTTOM_SHEET,
    GENERAL_BOTTOM_SHEET,
    DEEPLINK_NAVIGATE,
    NAVIGATE_TO_STORE_PAGE,
    UNSPECIFIED,
}
