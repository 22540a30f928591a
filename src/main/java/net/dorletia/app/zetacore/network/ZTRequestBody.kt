/*
 * Holds the request body text. Json parses its input and writes it out again, so content is
 * normalized JSON and invalid input throws JSONException.
 */
package net.dorletia.app.zetacore.network

import org.json.JSONObject

sealed class ZTRequestBody(val content: String) {
    data class Json(val jsonContent: String) : ZTRequestBody(JSONObject(jsonContent).toString())
}
