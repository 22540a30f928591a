/*
 * Layout settings with defaults: 16 padding, 8 corner radius, white color.
 */
package net.dorletia.app.zetacore.inappmessage.inappcomponent

data class ZTLayoutStyle(
    val padding: Int = 16,
    val cornerRadius: Int = 8,
    val color: String = "#FFFFFF"
)
