/*
 * Layout sizes in dp for margins, padding and corner radius.
 */
package net.dorletia.app.zetacore.constants

object ZTStyleConstants {
    const val MARGIN_16_DP = 16
    const val MARGIN_24_DP = 24
    const val PADDING_16_DP = 16
    const val CORNER_RADIUS_8_DP = 8
}
