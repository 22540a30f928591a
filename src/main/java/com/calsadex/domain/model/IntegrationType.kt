package com.calsadex.domain.model

/** The kind of merchant integration the app is built for. */
enum class IntegrationType {
    BUSINESS,
}
