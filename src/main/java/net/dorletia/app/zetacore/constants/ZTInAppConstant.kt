/*
 * Constants for in-app messages: a delivery status, view sizing and animation values, deeplink and
 * weblink click types, the channel name, and whether clicked links open in a web view or browser.
 */
package net.dorletia.app.zetacore.constants

object ZTInAppConstant {

    object Values {
        const val MESSAGE_DELIVERED = "delivered"
    }

    // InAppView Constants
    const val PORTRAIT_MAX_HEIGHT = 0.8
    const val LANDSCAPE_MAX_HEIGHT = 0.7
    const val TRANSLATIONAL_Y_OFFSET = 1000f
    const val TIME_DURATION = 400
    const val VALUE_16 = 16

    const val IN_APP_CLICK_TYPE_DEEPLINK = "deeplink"
    const val IN_APP_CLICK_TYPE_WEBLINK = "weblink"

    const val CHANNEL_NAME = "mobile_inapp"
    const val IN_APP_ON_CLICK_WEB_VIEW = "webview"
    const val IN_APP_ON_CLICK_WEB_BROWSER = "webbrowser"
}
