/*
 * Turns a fetched in-app data model into a database message entity. It returns null when the model
 * has no content. Otherwise it stores the content's JSON text under an id made of IN_APP: plus
 * messageUid, with the ISO expiry date converted to milliseconds.
 */
package net.dorletia.app.zetacore.inappmessage.model

import net.dorletia.app.zetacore.common.isoToMilliSeconds
import net.dorletia.app.zetacore.database.ZTMessageEntity
import net.dorletia.app.zetacore.database.ZTMessageStatus

internal fun ZTInAppDataModel.toMessageEntity(
    uid: String = "",
    bsin: String,
    status: ZTMessageStatus = ZTMessageStatus.NEW
): ZTMessageEntity? {
    return content?.let {
        ZTMessageEntity(
            null,
            System.currentTimeMillis(),
            uid,
            bsin,
            "IN_APP:$messageUid",
            it.toJson().toString(),
            "IN_APP",
            it.expireDate.isoToMilliSeconds(),
            status,
            ""
        )
    }
}
