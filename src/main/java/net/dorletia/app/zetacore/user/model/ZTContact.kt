/*
 * Base for contact types. toJson writes the value and type, then copies every key from the
 * additional info's JSON on top, so a same-named key there replaces contact_value or contact_type.
 */
package net.dorletia.app.zetacore.user.model

import net.dorletia.app.zetacore.network.ZTModel
import org.json.JSONObject

abstract class ZTContact(
    val contactType: String,
    val contactValue: String,
    open val additionalInfo: ZTContactAdditionalInfo? = null
): ZTModel {
    override fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("contact_value", contactValue)
        jsonObject.put("contact_type", contactType)

        additionalInfo?.toJson()?.also {
            it.keys().forEach { key ->
                jsonObject.put(key, it.get(key))
            }
        }

        return jsonObject
    }
}
