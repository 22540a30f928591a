package net.dorletia.app.zetacore.database

import androidx.room.TypeConverter

class ZTMessageStatusConverter{
    @TypeConverter
    fun fromMessageStatus(status: ZTMessageStatus): String {
        return status.name // This converts the MessageStatus enum to a string
    }

    /**
     * valueOf throws IllegalArgumentException for a stored name no longer in ZTMessageStatus.
     */
    @TypeConverter
    fun toMessageStatus(name: String): ZTMessageStatus {
        return ZTMessageStatus.valueOf(name) // This converts the string back to the MessageStatus enum
    }
}
