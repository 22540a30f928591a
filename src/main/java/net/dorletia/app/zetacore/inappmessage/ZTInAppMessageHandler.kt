/*
 * Declares in-app display actions: register a listener and web view settings, show a message
 * dialog, or open a deeplink in an HTML activity or an external browser.
 */
package net.dorletia.app.zetacore.inappmessage

import net.dorletia.app.zetacore.inappmessage.model.ZTInAppWebViewConfig

interface ZTInAppMessageHandler {
    fun setInAppLifeCycle(inAppCommunicatorListener: ZTInAppCommunicatorListener)
    fun setInAppWebViewConfig(ztInAppWebViewConfig: ZTInAppWebViewConfig)
    fun showAlertDialog(message: ZTInAppUIMessage, isRotated: Boolean = false)
    fun launchHtmlActivity(deeplinkUrl: String)
    fun launchExternalBrowser(deeplinkUrl: String)
}
