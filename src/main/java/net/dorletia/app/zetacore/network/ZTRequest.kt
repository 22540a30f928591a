/*
 * Describes one outgoing request and turns it into a JSON string and back so it can be stored and
 * rebuilt later. toJson writes the url, the method name, the headers, the redirect flag and, for a
 * Json body, its content. fromJson reads the same keys back. A request without a body comes back
 * with body null.
 */
package net.dorletia.app.zetacore.network

import org.json.JSONObject

data class ZTRequest(
    val url: String,
    val method: ZTHttpMethod,
    val body: ZTRequestBody?,
    val headers: Map<String, String>,
    val redirect: Boolean = false
) {

    /**
     * Serialize ZTRequest to JSON string for storage
     */
    fun toJson(): String {
        val json = JSONObject().apply {
            put("url", url)
            put("method", method.name)
            // The body is stored as a plain string, not as a nested object. fromJson wraps it back
            // in ZTRequestBody.Json, which parses it again.
            if (body is ZTRequestBody.Json) {
                // Store as Json body
                put("body", body.content)
            }
            // Headers become a nested object keyed by header name, and fromJson rebuilds the map
            // from that object.
            put("headers", JSONObject(headers))
            put("redirect", redirect)

        }
        return json.toString()
    }

    companion object {
        /**
         * Deserialize JSON string to ZTRequest
         */
        fun fromJson(content: String): ZTRequest {
            val json = JSONObject(content)

            val url = json.getString("url")
            // valueOf throws IllegalArgumentException for any stored name other than GET or POST.
            val method = ZTHttpMethod.valueOf(json.getString("method"))

            // Reconstruct body
            val body: ZTRequestBody? = if (json.has("body")) {
                // Json parses the string again, so malformed body text throws JSONException here.
                ZTRequestBody.Json(json.getString("body"))
            } else {
                null
            }

            // Reconstruct headers
            val headersJson = json.getJSONObject("headers")
            val headers = mutableMapOf<String, String>()
            headersJson.keys().forEach { key ->
                headers[key] = headersJson.getString(key)
            }
            // getBoolean throws JSONException when redirect is absent, even though the constructor
            // defaults it to false.
            val redirect = json.getBoolean("redirect")

            return ZTRequest(
                url = url,
                method = method,
                body = body,
                headers = headers,
                redirect = redirect,
            )
        }
    }
}
