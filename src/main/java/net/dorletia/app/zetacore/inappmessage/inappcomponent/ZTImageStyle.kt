/*
 * Holds per-corner radius values and an optional margin, which ZTDynamicImageView reads when
 * shaping and placing its image.
 */
package net.dorletia.app.zetacore.inappmessage.inappcomponent

data class ZTImageStyle(
    val topLeftCorner : Int? = null,
    val topRightCorner : Int? = null,
    val bottomLeftCorner : Int? = null,
    val bottomRightCorner : Int? = null,
    val ztMargin: ZTMargin? = null
)
