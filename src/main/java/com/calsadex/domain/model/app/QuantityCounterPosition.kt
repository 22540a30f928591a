package com.calsadex.domain.model.app

/** Where the cart button shows the item count: as a badge on the icon or beside the text. */
enum class QuantityCounterPosition {
    ON_ICON,
    NEXT_TO_TEXT,
}
