/*
 * Contract for sending one event for a site and identity; type defaults to EVENT, while tag must
 * always be passed.
 */
package net.dorletia.app.zetacore.events

import net.dorletia.app.zetacore.database.ZTEventType
import net.dorletia.app.zetacore.events.model.ZTEventData

interface ZTEventRepository {
    suspend fun sendEvent(
        siteId: String,
        bsin: String,
        uid: String,
        event: ZTEventData,
        type: ZTEventType = ZTEventType.EVENT,
        tag: String
    ): Result<Boolean>
}
