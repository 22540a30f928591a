/*
 * Holds the string keys shared by the in-app templates and builds the fixed style configuration
 * for the first template. TITLE and BODY do two jobs. They key the text style map. They also
 * appear in the component order, which ZTTemplate01 compares with component types and label
 * subtypes.
 */
package net.dorletia.app.zetacore.inappmessage.inappcomponent.template

import net.dorletia.app.zetacore.inappmessage.inappcomponent.ZTImageStyle
import net.dorletia.app.zetacore.inappmessage.inappcomponent.ZTLayoutStyle
import net.dorletia.app.zetacore.inappmessage.inappcomponent.ZTMargin
import net.dorletia.app.zetacore.inappmessage.inappcomponent.ZTTemplateConfig
import net.dorletia.app.zetacore.inappmessage.inappcomponent.ZTTextStyle

object ZTInAppTemplate {
    const val TITLE = "title"
    const val BODY = "body"
    const val EMAIL = "email"
    const val TEMPLATE_01 = "zt-template-01"
    const val TEMPLATE_EMAIL = "zt-template-form-email"

    /**
     * Builds a new config on every read. Text styles are keyed by TITLE and BODY, the keys
     * ZTTemplate01 looks up.
     */
    val template01Config : ZTTemplateConfig get() {
        // Both text styles differ only in weight (500 against 400). Each is indented 16 from the
        // left so it lines up with the image margin below.
        val textStyles = mapOf(
            TITLE to ZTTextStyle(
                weight = 500,
                fontFamily = "Roboto",
                fontSize = 14.0f,
                color = "#1D1B20",
                lineHeight = 20.0f,
                ztMargin = ZTMargin(
                    marginLeft = 16
                )
            ),
            BODY to ZTTextStyle(
                weight = 400,
                fontSize = 14.0f,
                fontFamily = "Roboto",
                color = "#1D1B20",
                lineHeight = 20.0f,
                ztMargin = ZTMargin(
                    marginLeft = 16
                )
            )
        )
        val imageStyle = ZTImageStyle(
            ztMargin = ZTMargin(
                marginLeft = 16
            )
        )
        val layoutStyle = ZTLayoutStyle(
            padding = 16
        )
        // Each component's type is looked up in this list when sorting. The literal "image" must
        // equal the type string of image components to sort first. Any type not listed sorts after
        // these three.
        val componentOrder = listOf("image", TITLE, BODY)
        return ZTTemplateConfig(
            zTTextStyles = textStyles,
            zTImageStyles = imageStyle,
            layout = layoutStyle,
            componentOrder = componentOrder
        )
    }
}
