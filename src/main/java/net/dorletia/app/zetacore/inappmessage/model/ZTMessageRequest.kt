package net.dorletia.app.zetacore.inappmessage.model

import net.dorletia.app.zetacore.network.ZTModel

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Data class representing the request to fetch in-app messages.
 *
 * @property bsin The bsin used to filter the messages.
 * @property channelNames The channels from which to fetch the messages.
 */
data class ZTMessageRequest(
    val bsin: String,
    val channelNames: List<String>
) : ZTModel {

    /**
     * Converts the object to a JSONObject.
     *
     * @return The object as a JSONObject.
     * @throws JSONException If there is an error converting the object to a JSONObject.
     */
    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            // For bsin "b1" and channels ["c1","c2"] this produces
            // {"filter":{"bsin":"b1","channels":[{"channel_name":"c1"},{"channel_name":"c2"}]}}.
            // An empty channel list gives "channels":[].
            put("filter", JSONObject().apply {
                put("bsin", bsin)
                put("channels", JSONArray().apply {
                    channelNames.forEach { channelName ->
                        put(JSONObject().put("channel_name", channelName))
                    }
                })
            })
        }
    }
}
