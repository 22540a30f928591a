package com.calsadex.domain.model.app

/** An image the back end serves, with its size in pixels. */
data class ImageEntityDomain(
    val url: String,
    val height: Int,
    val width: Int,
    val fileName: String,
    val picture: String,
) {
    companion object {
        /** The largest edge, in pixels, an icon image is requested at. */
        const val MAX_ICON_SIZE = 48
    }
}
