package net.dorletia.app.zetacore.push

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import net.dorletia.app.zetacore.logger.ZTLogger

import org.json.JSONObject

/**
 * This class holds all details that are shown in the notification action button
 *  * @property [name] is the text which will be shown as notification button
 *  * @property [description] holds the notification action description
 *  * @property [icon] holds the icon shown in the notification action button
 *  * @property [actionId] identifies the action when the user clicks on the notification action button
 *  * @property [isForeGround] is set to true then the application is brought to the front when user clicks on the notification
 */
@Parcelize
data class ZTNotificationActionData(
    val name: String,
    val icon: String?,
    val description: String?,
    val actionId: String,
    val isForeGround: Boolean
) : Parcelable {

    companion object {
        /**
         * Returns null and logs when the JSON is malformed or action_title, action_value or
         * action_is_foreground is missing or unconvertible.
         */
        fun fromJson(data: String): ZTNotificationActionData? {
            return try {
                val jsonObject = JSONObject(data)
                val title = jsonObject.getString("action_title")
                val actionId = jsonObject.getString("action_value")
                val isForeground = jsonObject.getBoolean("action_is_foreground")
                // Icon and description are optional and stay null only when the key is absent. A
                // key present with a JSON null yields the string "null".
                val icon =
                    if (jsonObject.has("action_icon")) jsonObject.getString("action_icon") else null
                val description =
                    if (jsonObject.has("action_description")) jsonObject.getString("action_description") else null
                ZTNotificationActionData(title, icon, description, actionId, isForeground)
            } catch (e: Exception) {
                ZTLogger.log(message = "Malformed notification action Json:$data")
                null
            }
        }
    }
}
