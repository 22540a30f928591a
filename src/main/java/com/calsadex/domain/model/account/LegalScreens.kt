package com.calsadex.domain.model.account

/** The legal pages the account tab opens in a web view. */
enum class LegalScreens {
    TERMS_OF_SERVICE,
    PRIVACY_POLICY,
}
