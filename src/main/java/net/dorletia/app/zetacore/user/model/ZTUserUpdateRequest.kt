/*
 * Builds the JSON body of a user update request. The body has a "subscriber" object holding bsin,
 * the user's non-empty fields, their contacts and their properties, plus top-level
 * inapp_collection, clear_session and app_instance_id. Each contact is serialized from a copy
 * whose additional info carries app_instance_id in its contact properties. The companion helpers
 * work on JSON that has already been serialized: one writes a bsin into its subscriber object, and
 * the other reports whether a non-empty bsin is present.
 */
package net.dorletia.app.zetacore.user.model

import net.dorletia.app.zetacore.common.Utils
import net.dorletia.app.zetacore.network.ZTModel
import org.json.JSONArray
import org.json.JSONObject

data class ZTUserUpdateRequest(
    val bsin: String = "",
    val appInstanceId: String,
    val user: ZTUser?,
    val clearSession: Boolean? = null
) : ZTModel {

    override fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        val subscriberJSON = JSONObject()
        // A new JSONObject is built from the user's property map, so the location keys added below
        // go into the JSON and not into the user's map; it is empty when the user or the map is
        // null.
        val properties = user?.properties?.let { JSONObject(it) } ?: JSONObject()

        // bsin is written unconditionally, even when user is null.
        subscriberJSON.put("bsin", bsin)
        user?.let {
            if (it.uid.isNullOrEmpty().not()) {
                subscriberJSON.put("uid", it.uid)
            }
            if (it.firstName.isNullOrEmpty().not()) {
                subscriberJSON.put("first_name", it.firstName)
            }
            if (it.lastName.isNullOrEmpty().not()) {
                subscriberJSON.put("last_name", it.lastName)
            }
            if (it.name.isNullOrEmpty().not()) {
                subscriberJSON.put("name", it.name)
            }
            if (it.signedUpAt.isNullOrEmpty().not()) {
                subscriberJSON.put("signed_up_at", it.signedUpAt)
            }
            if (it.source.isNullOrEmpty().not()) {
                subscriberJSON.put("source", it.source)
            }
            // The email is only sent separately when the uid is not already a valid email
            if (!it.emailId.isNullOrEmpty() && Utils.isValidEmail(it.emailId)) {
                if (it.uid.isNullOrBlank() || !Utils.isValidEmail(it.uid)) {
                    subscriberJSON.put("email", it.emailId)
                }
            }
            // Each map entry becomes a {name, value} object in the array.
            it.uclId?.let { uclIds ->
                val uclArray = JSONArray()
                for ((name, value) in uclIds) {
                    val uclObject = JSONObject().apply {
                        put("name", name)
                        put("value", value)
                    }
                    uclArray.put(uclObject)
                }
                subscriberJSON.put("unique_client_ids", uclArray)
            }
            // A contact is added only when its identifying field (email, phone or
            // deviceIdentifier) is non-empty, and "contacts" is left out when none qualify.
            val contacts = JSONArray()
            it.email?.let { email ->
                if (!email.email.isNullOrEmpty())
                    contacts.put(
                        email.copy(additionalInfo = addAppInstanceIdToContactProperties(email))
                            .toJson()
                    )
            }
            it.phone?.let { phone ->
                if (!phone.phone.isNullOrEmpty())
                    contacts.put(
                        phone.copy(additionalInfo = addAppInstanceIdToContactProperties(phone))
                            .toJson()
                    )
            }
            it.pushContact?.let { p ->
                if (!p.deviceIdentifier.isNullOrEmpty()) {
                    contacts.put(
                        p.copy(additionalInfo = addAppInstanceIdToContactProperties(p)).toJson()
                    )
                }
            }

            if (contacts.length() > 0) {
                subscriberJSON.put("contacts", contacts)
            }

            // Coordinates are stored as properties, so a user with only a location still gets a
            // "properties" object.
            it.location?.let { location ->
                properties.put("ns_longitude", location.longitude)
                properties.put("ns_latitude", location.latitude)
            }

            if (properties.length() != 0) {
                subscriberJSON.put("properties", properties)
            }
        }

        jsonObject.put("subscriber", subscriberJSON)
        // inapp_collection and clear_session are put only when non-null, while app_instance_id is
        // always put.
        user?.inAppCollection?.let { jsonObject.put("inapp_collection", it) }
        clearSession?.let { jsonObject.put("clear_session", it) }
        jsonObject.put("app_instance_id", appInstanceId)
        return jsonObject
    }

    // Returns a copy of the contact's additional info with the app instance id added to its properties
    private fun addAppInstanceIdToContactProperties(contact: ZTContact): ZTContactAdditionalInfo {
        // A missing additionalInfo is replaced by a default instance. Existing contact properties
        // are copied into a new map, where app_instance_id overwrites any entry of that name.
        val additionalInfo = contact.additionalInfo ?: ZTContactAdditionalInfo()
        val contactProperties = mutableMapOf<String, String>().apply {
            additionalInfo.contactProperties?.let { putAll(it) }
            this["app_instance_id"] = appInstanceId
        }
        return additionalInfo.copy(contactProperties = contactProperties)
    }

    companion object {
        /**
         * Invalid JSON makes the JSONObject constructor throw, and this method does not catch it.
         * Input without "subscriber" comes back unchanged, and an existing bsin is replaced.
         */
        fun updateJsonWithBsin(jsonData: String, bsin: String): JSONObject {
            val jsonObject = JSONObject(jsonData)
            if (jsonObject.has("subscriber")) {
                val subscriber = jsonObject.getJSONObject("subscriber")
                subscriber.put("bsin", bsin)
            }
            return jsonObject
        }

        fun isBsinAvailable(jsonData: String): Boolean {
            return try {
                val jsonObject = JSONObject(jsonData)
                // optJSONObject gives null and optString gives an empty string when the key is
                // missing, so a missing subscriber or bsin yields false, as does unparsable input
                // through the catch.
                val subscriber = jsonObject.optJSONObject("subscriber")
                val bsinValue = subscriber?.optString("bsin")
                !bsinValue.isNullOrEmpty()
            } catch (e: Exception) {
                false
            }
        }
    }
}
