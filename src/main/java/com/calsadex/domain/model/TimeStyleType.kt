package com.calsadex.domain.model

/**
 * The tone a time label is drawn in. Screens map every value to a colour in a when without an
 * else branch, so a new value must be added there too.
 */
enum class TimeStyleType {
    DEFAULT,
    WARNING,
    POSITIVE,
    NEGATIVE,
}
