/*
 * Holds the settings a client supplies (site id, optional secret, opt-in flag, region,
 * environment, logging flag) and converts them to and from org.json objects. fromJson reads the
 * same keys toJson writes, so a config can make a round trip through JSON.
 */
package net.dorletia.app.zetacore

import net.dorletia.app.zetacore.common.ZTAppEnvironment
import net.dorletia.app.zetacore.network.ZTModel
import net.dorletia.app.zetacore.network.ZTRegion
import org.json.JSONObject

data class ZTConfig(
    val clientSecret: String? = null,
    val clientSiteId: String,
    val optIn: Boolean,
    val region: ZTRegion,
    val appEnvironment: ZTAppEnvironment = ZTAppEnvironment.PRODUCTION,
    val isLoggingEnabled: Boolean = false
) : ZTModel {

    companion object {
        /**
         * Returns null rather than a partial config when anything throws: a missing or mistyped
         * required key, or a region string that valueOf doesn't match exactly.
         */
        fun fromJson(jsonObject: JSONObject): ZTConfig? {
            return try {
                // A missing clientSecret becomes an empty string, not null.
                val clientSecret = jsonObject.optString("clientSecret", "")
                val clientSiteId = jsonObject.getString("clientSiteId")
                val optIn = jsonObject.getBoolean("optIn")
                val region = ZTRegion.valueOf(jsonObject.getString("region"))
                val isLoggingEnabled = jsonObject.getBoolean("isLoggingEnabled")
                // A missing key falls back to "PRODUCTION", the same as the constructor default.
                // ZTAppEnvironment.fromString decides how the string maps to a value.
                val appEnvironment = jsonObject.optString("appEnvironment", "PRODUCTION")
                ZTConfig(
                    clientSecret = clientSecret,
                    clientSiteId = clientSiteId,
                    optIn = optIn,
                    region = region,
                    appEnvironment = ZTAppEnvironment.fromString(appEnvironment),
                    isLoggingEnabled = isLoggingEnabled
                )
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("clientSecret", clientSecret)
            put("clientSiteId", clientSiteId)
            put("optIn", optIn)
            // Enums are written by name, which is the form valueOf expects when fromJson reads the
            // region back.
            put("region", region.name)
            put("isLoggingEnabled", isLoggingEnabled)
            put("appEnvironment", appEnvironment.name)
        }
    }
}
