/*
 * Holds optional extra details about a contact and turns them into a JSONObject through toJson, as
 * ZTModel requires. Empty lists and maps are left out. The subscription status is written as its
 * string value. Empty text in the string fields is treated the same as null.
 */
package net.dorletia.app.zetacore.user.model

import net.dorletia.app.zetacore.network.ZTModel

import org.json.JSONArray
import org.json.JSONObject

data class ZTContactAdditionalInfo(
    val preferences: List<String>? = mutableListOf("standard"),
    val subscriptionStatus: ZTContactSubscriptionStatus? = null,
    val contactProperties: Map<String, String>? = null,
    val inactivityReason: String? = null,
    val signedUpAt: String? = null,
    val doubleOptInStatus: String? = null,
    val phoneType: String? = null,
    val lastSent: String? = null,
    val lastOpened: String? = null,
    val lastClicked: String? = null
) : ZTModel {
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            // An empty list adds no "preferences" key at all; the default list gives ["standard"].
            preferences?.takeIf { it.isNotEmpty() }?.let { prefs ->
                put("preferences", JSONArray().apply {
                    prefs.forEach { put(it) }
                })
            }
            subscriptionStatus?.let {
                put("subscription_status", it.value)
            }
            contactProperties?.takeIf { it.isNotEmpty() }?.let {
                // The cast picks the JSONObject constructor that takes a Map, so each entry
                // becomes a string member.
                put("contact_properties", JSONObject(it as Map<*, *>))
            }
            // ifEmpty turns "" into null, and org.json's put with a null value leaves the key out,
            // so "" and null give the same JSON.
            put("inactivity_reason", inactivityReason?.ifEmpty { null })
            put("signed_up_at", signedUpAt?.ifEmpty { null })
            put("double_opt_in_status", doubleOptInStatus?.ifEmpty { null })
            put("phone_type", phoneType?.ifEmpty { null })
            put("last_sent", lastSent?.ifEmpty { null })
            put("last_opened", lastOpened?.ifEmpty { null })
            put("last_clicked", lastClicked?.ifEmpty { null })
        }
    }
}
