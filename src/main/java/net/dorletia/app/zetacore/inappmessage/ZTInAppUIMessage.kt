/*
 * Holds one in-app message's id, expiry value and display content.
 */
package net.dorletia.app.zetacore.inappmessage

import net.dorletia.app.zetacore.inappmessage.model.ZTInAppMessageContent

data class ZTInAppUIMessage(val messageId: String, val expire : Long, val content : ZTInAppMessageContent)
