/*
 * Receives dismiss, appear and click events for one in-app UI message.
 */
package net.dorletia.app.zetacore.inappmessage

interface ZTInAppCommunicatorListener {
    fun onDismissed(inAppMessage: ZTInAppUIMessage)
    fun onAppeared(inAppMessage: ZTInAppUIMessage)
    fun onClicked(inAppMessage: ZTInAppUIMessage)
}
