/*
 * Groups a template's styling: named text styles, image and layout styles, optional button styles
 * and a component order, each with a default.
 */
package net.dorletia.app.zetacore.inappmessage.inappcomponent

data class ZTTemplateConfig(
    val zTTextStyles: Map<String, ZTTextStyle> = emptyMap(),
    val zTImageStyles: ZTImageStyle = ZTImageStyle(),
    val layout: ZTLayoutStyle = ZTLayoutStyle(),
    val componentOrder: List<String> = emptyList(),
    val zTButtonStyles: ZTButtonStyle? = null
)
