/*
 * Converts an in-app message record to and from JSON, keeping its content optional in both
 * directions.
 */
package net.dorletia.app.zetacore.inappmessage.model

import net.dorletia.app.zetacore.network.ZTModel
import org.json.JSONObject

data class ZTInAppDataModel(
    val messageUid: String,
    val content: ZTInAppMessageContent?
) : ZTModel {

    override fun toJson(): JSONObject {
        val json = JSONObject()

        json.put("message_uid", messageUid)
        // When content is null, put removes the key instead of storing a value.
        json.put("message_content", content?.toJson())

        return json
    }

    companion object {
        fun fromJson(jsonObject: JSONObject?): ZTInAppDataModel {
            // A null jsonObject or an absent key yields an empty uid.
            val uid = jsonObject?.optString("message_uid", "") ?: ""
            val messageContent = jsonObject?.optJSONObject("message_content")
            val content = ZTInAppMessageContent.fromJson(messageContent)
            return ZTInAppDataModel(uid, content)
        }
    }
}
