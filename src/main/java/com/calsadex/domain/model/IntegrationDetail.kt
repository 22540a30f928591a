package com.calsadex.domain.model

/**
 * The merchant the app belongs to and how it is integrated. [id] is the merchant id analytics and
 * the LwDD login send.
 */
data class IntegrationDetail(
    val marketplaceMerchantId: String,
    val integrationType: IntegrationType,
) {
    val id: String
        get() = marketplaceMerchantId
}
