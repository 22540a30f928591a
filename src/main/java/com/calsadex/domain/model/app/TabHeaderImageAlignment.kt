package com.calsadex.domain.model.app

/** How the merchant logo in the order screen header is aligned. */
enum class TabHeaderImageAlignment {
    LEFT,
    CENTER,
    RIGHT,
}
