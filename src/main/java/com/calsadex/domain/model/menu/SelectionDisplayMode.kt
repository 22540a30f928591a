package com.calsadex.domain.model.menu

/**
 * A hint for drawing an extra other than as a plain list: a pizza-style placement picker (left,
 * whole, right) or a horizontal row of choices.
 */
enum class SelectionDisplayMode {
    CIRCULAR_SECTOR,
    HORIZONTAL_SELECTOR,
}
