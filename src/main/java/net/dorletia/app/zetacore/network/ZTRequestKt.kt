@file:JvmName("ZTRequestKt")

package net.dorletia.app.zetacore.network

import net.dorletia.app.zetacore.common.ZTSystem
import net.dorletia.app.zetacore.database.ZTCacheEntity
import net.dorletia.app.zetacore.database.ZTEventType
import net.dorletia.app.zetacore.database.ZTPriority
import net.dorletia.app.zetacore.database.ZTSyncStatus

/**
 * Stores the whole request as JSON in requestData, so ZTRequest.fromJson can rebuild it. retryCount
 * starts at 1 and lastSyncTime at 0. tag has no default and must be passed, even when null.
 */
fun ZTRequest.toCacheEntity(
    bsin: String,
    uid: String,
    eventType: ZTEventType = ZTEventType.EVENT,
    synStatus: ZTSyncStatus = ZTSyncStatus.CREATED,
    priority: ZTPriority = ZTPriority.STANDARD,
    retTryCount: Int = 1,
    createdDate: Long = ZTSystem.currentTimeMillis(),
    lastSyncTime:Long = 0L,
    tag:String?
) : ZTCacheEntity{
    return ZTCacheEntity(
        id = null,
        uid = uid,
        bsin = bsin,
        requestData = this.toJson(), // json string of ZTRequest
        eventType = eventType,
        priority =priority,
        syncStatus = synStatus,
        retryCount = retTryCount,
        createdDate = createdDate,
        lastSyncTime = lastSyncTime,
        tag = tag
    )
}
