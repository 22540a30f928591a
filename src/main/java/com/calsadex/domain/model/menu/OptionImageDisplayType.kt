package com.calsadex.domain.model.menu

/** Which part of a round image an option shows, for pizza placements. */
enum class OptionImageDisplayType {
    LEFT_HALF_CIRCLE,
    WHOLE_CIRCLE,
    RIGHT_HALF_CIRCLE,
}
