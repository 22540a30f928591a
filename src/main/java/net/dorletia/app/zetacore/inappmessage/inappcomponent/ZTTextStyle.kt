/*
 * Text styling read by ZTTextView; font family, size and color are required, and every other
 * setting is optional.
 */
package net.dorletia.app.zetacore.inappmessage.inappcomponent

data class ZTTextStyle(
    val fontFamily: String,
    val fontSize: Float,
    val color: String,
    val letterSpacing: Float?=null,
    val lineHeight: Float?=null,
    val padding:Int?=null,
    val textAlignment:Int?=null,
    val lineSpacing:Int?=null,
    val weight:Int?=null,
    val ztMargin: ZTMargin? = null
)
