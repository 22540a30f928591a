/*
 * Holds optional button styling: text, background and border colours as strings, plus border
 * width, radius and style.
 */
package net.dorletia.app.zetacore.inappmessage.inappcomponent

data class ZTButtonStyle(
    var textColor: String? = null,
    var backgroundColor : String? = null,
    var borderColor: String? = null,
    var borderWidth: Int? = null,
    var borderRadius: Int? = null,
    var borderStyle: String? = null,
)
