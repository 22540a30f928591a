/*
 * Parses a JSON response string into a ZTMessageResp that holds the bsin and one ZTInAppDataModel
 * per object in the mobile_inapp_messages array.
 */
package net.dorletia.app.zetacore.inappmessage.model

import org.json.JSONObject

data class ZTMessageResp(val bsin: String, val inAppMessages: List<ZTInAppDataModel>) {
  companion object {
    fun fromJson(json: String): ZTMessageResp {
      // Malformed JSON throws JSONException here, while missing keys below fall back to empty
      // values.
      val jsonObject = JSONObject(json)
      val bsin = jsonObject.optString("bsin", "")
      val messages = jsonObject.optJSONArray("mobile_inapp_messages")
      val inAppMessages = mutableListOf<ZTInAppDataModel>()
      // A missing or non-array mobile_inapp_messages gives an empty message list.
      if (messages != null) {
        for (i in 0 until messages.length()) {
          val message = messages.optJSONObject(i)
          // Array entries that are not JSON objects are skipped, so the list can be shorter than
          // the array.
          if (message != null) {
            val messageUid = message.optString("message_uid", "")
            val messageContent = message.optJSONObject("message_content")
            val inAppMessageContent = ZTInAppMessageContent.fromJson(messageContent)

            inAppMessages.add(ZTInAppDataModel(messageUid, inAppMessageContent))
          }
        }
      }
      return ZTMessageResp(bsin, inAppMessages)
    }
  }
}
