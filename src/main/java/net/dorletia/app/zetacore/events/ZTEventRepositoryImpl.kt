/*
 * Turns an event into a JSON POST request to the site's event URL, hands it to the request
 * manager, and reports whether a stored entity came back.
 */
package net.dorletia.app.zetacore.events

import net.dorletia.app.zetacore.constants.ZTEndPoint
import net.dorletia.app.zetacore.database.ZTEventType
import net.dorletia.app.zetacore.events.model.ZTEventData
import net.dorletia.app.zetacore.network.ZTHttpMethod
import net.dorletia.app.zetacore.network.ZTRequest
import net.dorletia.app.zetacore.network.ZTRequestBody
import net.dorletia.app.zetacore.network.ZTRequestManager

class ZTEventRepositoryImpl(private val requestManager: ZTRequestManager) : ZTEventRepository {
    override suspend fun sendEvent(
        siteId: String,
        bsin: String,
        uid: String,
        event: ZTEventData,
        type: ZTEventType,
        tag: String
    ): Result<Boolean> {
        val url = ZTEndPoint.getEventUrl(siteId)
        val request = ZTRequest(
            url,
            ZTHttpMethod.POST,
            ZTRequestBody.Json(event.toJson().toString()),
            emptyMap(),
            false
        )
        // Exceptions thrown by addRequest propagate to the caller rather than becoming a failed
        // Result.
        val entity = requestManager.addRequest(
            bsin,
            uid,
            request,
            type,
            tag
        )
        // The Result is always success; its value is false when no entity or no id is returned.
        return Result.success(entity?.id != null)
    }
}
