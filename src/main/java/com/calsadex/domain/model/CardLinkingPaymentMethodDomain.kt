package com.calsadex.domain.model

/** A payment card the user linked so that in-store purchases earn rewards. */
data class CardLinkingPaymentMethodDomain(
    val id: String,
    val last4: String,
    val brand: CardBrand,
    val linkState: CardLinkState,
)

/** The card network; its name is mapped to the card-linking screen's brand by name. */
enum class CardBrand {
    VISA,
    MASTERCARD,
    AMEX,
    DISCOVER,
    UNKNOWN,
}

/** Whether the card is still linked; unlinked cards stay in the list until the back end drops them. */
data class CardLinkState(
    val linked: Boolean,
)
