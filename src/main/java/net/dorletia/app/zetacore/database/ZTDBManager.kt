/*
 * Process-wide holder that builds the single Room database on the first init call. db must not be
 * read before init runs.
 */
package net.dorletia.app.zetacore.database

import android.content.Context
import androidx.room.Room

object ZTDBManager {
    lateinit var db: ZTDatabase

    @Volatile
    private var isInitialized = false

    fun init(context: Context) {
        // Double-checked locking: the volatile flag skips the lock once set, and the second check
        // stops two racing threads from both building a database.
        if (!isInitialized) {
            synchronized(initLock) {
                if (!isInitialized) {
                    db = Room.databaseBuilder(
                        context, ZTDatabase::class.java, "zeta_core_database"
                    ).build()
                    isInitialized = true
                }
            }
        }
    }

    private val initLock = Any()
}
