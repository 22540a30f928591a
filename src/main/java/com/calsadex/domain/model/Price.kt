package com.calsadex.domain.model

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** The currency prices carry when the back end sends none. */
internal const val DEFAULT_CURRENCY = "USD"

/**
 * An amount of money in the currency's minor units (cents for USD), so 1299 with "USD" is $12.99.
 * Whole minor units keep sums exact; only [displayPrice] turns them into text.
 */
data class Price(
    val value: Int,
    val currency: String,
) {

    /**
     * Formats the amount for the device locale in this price's currency, e.g. "$12.99" or
     * "-$1.00". The number of decimals follows the currency (none for JPY). An unknown currency
     * code falls back to the locale's own currency rather than failing.
     */
    fun displayPrice(): String {
        val javaCurrency = runCatching { Currency.getInstance(currency) }.getOrNull()
        val fractionDigits = javaCurrency?.defaultFractionDigits?.takeIf { it >= 0 } ?: 2
        val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
        if (javaCurrency != null) {
            format.currency = javaCurrency
        }
        format.minimumFractionDigits = fractionDigits
        format.maximumFractionDigits = fractionDigits
        return format.format(BigDecimal.valueOf(value.toLong(), fractionDigits))
    }

    /** Adds the amounts; the result keeps this price's currency, as all prices of one menu share it. */
    operator fun plus(other: Price): Price = copy(value = value + other.value)
}
