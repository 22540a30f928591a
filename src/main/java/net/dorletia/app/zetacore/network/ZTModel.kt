/*
 * Implemented by types that turn themselves into a JSONObject, such as ZTUiAction.
 */
package net.dorletia.app.zetacore.network

import org.json.JSONObject

interface ZTModel {
    fun toJson(): JSONObject
}
