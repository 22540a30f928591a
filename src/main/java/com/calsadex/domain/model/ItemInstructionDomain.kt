package com.calsadex.domain.model

/** The special instructions the user typed for one item ("no onions"). */
data class ItemInstructionDomain(
    val text: String,
) {
    companion object {
        /** A missing instruction becomes an empty one, so callers never deal with null. */
        fun fromString(text: String?): ItemInstructionDomain = ItemInstructionDomain(text.orEmpty())
    }
}
