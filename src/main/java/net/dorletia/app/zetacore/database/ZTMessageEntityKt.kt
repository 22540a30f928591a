/*
 * Turns a stored message into an in-app UI message by parsing messageData as JSON. A null expiry
 * becomes 0.
 */
@file:JvmName("ZTMessageEntityKt")

package net.dorletia.app.zetacore.database

import net.dorletia.app.zetacore.inappmessage.ZTInAppUIMessage
import net.dorletia.app.zetacore.inappmessage.model.ZTInAppMessageContent

import org.json.JSONObject

fun ZTMessageEntity.toInAppMessage(): ZTInAppUIMessage {
    val data = JSONObject(messageData)
    val content = ZTInAppMessageContent.fromJson(data)
    return ZTInAppUIMessage(messageId = messageId, expire = expiry ?: 0,
        content = content)
}
