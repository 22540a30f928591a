/*
 * Stores ZTEventType as its name; unknown stored names make valueOf throw.
 */
package net.dorletia.app.zetacore.database

import androidx.room.TypeConverter

class ZTEventConverter {
    @TypeConverter
    fun fromEvent(eventType: ZTEventType): String {
        return eventType.name
    }

    @TypeConverter
    fun toEvent(name: String): ZTEventType {
        return ZTEventType.valueOf(name)
    }
}
