/*
 * Optional margins for each side; any side may be left null when no value is given.
 */
package net.dorletia.app.zetacore.inappmessage.inappcomponent

data class ZTMargin(
    val marginTop: Int? = null,
    val marginBottom: Int? = null,
    val marginLeft: Int? = null,
    val marginRight: Int? = null
)
