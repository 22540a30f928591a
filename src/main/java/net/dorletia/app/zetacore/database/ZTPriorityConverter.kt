/*
 * Stores ZTPriority as its name; unknown stored names make valueOf throw.
 */
package net.dorletia.app.zetacore.database

import androidx.room.TypeConverter

class ZTPriorityConverter {
    @TypeConverter
    fun fromPriority(priority: ZTPriority): String {
        return priority.name
    }

    @TypeConverter
    fun toPriority(name: String): ZTPriority {
        return ZTPriority.valueOf(name)
    }
}
