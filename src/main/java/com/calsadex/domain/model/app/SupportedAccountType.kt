package com.calsadex.domain.model.app

/**
 * The account model the merchant runs: storefront accounts with or without loyalty, or accounts
 * held by an external loyalty provider.
 */
enum class SupportedAccountType {
    SF_ACCOUNT,
    SF_ACCOUNT_LOYALTY,
    EXTERNAL_ACCOUNT,
}
