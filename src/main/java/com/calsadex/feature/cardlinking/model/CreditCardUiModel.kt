package com.calsadex.feature.cardlinking.model

/** A linked payment card as the rewards screen lists it. */
data class CreditCardUiModel(
    val id: String,
    val last4: String,
    val brand: CreditCardBrandUiModel,
)

/** The card networks the card rows have a logo for; any other is [Unknown]. */
enum class CreditCardBrandUiModel {
    Visa,
    Mastercard,
    Amex,
    Discover,
    Unknown,
    ;

    companion object {
        /** Matches the domain brand name (VISA, MASTERCARD, …) case-insensitively. */
        fun of(name: String): CreditCardBrandUiModel =
            entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: Unknown
    }
}
