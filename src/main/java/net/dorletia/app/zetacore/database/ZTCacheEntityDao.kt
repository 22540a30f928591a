/*
 * Room queries over cache_table. Four reactive flows each select one event type, and one blocking
 * call returns both event kinds at once. Inserts, updates, deletes and full reads work on whole
 * ZTCacheEntity rows.
 */
package net.dorletia.app.zetacore.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ZTCacheEntityDao {
    /**
     * The literals match enum names as ZTEventConverter stores them, so renaming a ZTEventType
     * constant silently empties this query.
     */
    @Query("SELECT * FROM cache_table WHERE eventType = 'USER_PROPERTY'")
    fun getUserPropertyData(): Flow<List<ZTCacheEntity>>

    @Query("SELECT * FROM cache_table WHERE eventType = 'USER_NEW_SESSION'")
    fun getUserNewPropertyData(): Flow<List<ZTCacheEntity>>

    @Query("SELECT * FROM cache_table WHERE eventType = 'EVENT'")
    fun getUserEventData(): Flow<List<ZTCacheEntity>>

    @Query("SELECT * FROM cache_table WHERE eventType = 'COMMUNICATION_TRACKER_EVENT'")
    fun getUserNewEventData(): Flow<List<ZTCacheEntity>>

    /**
     * Returns a one-off snapshot rather than a Flow, so the caller must already be off the main
     * thread.
     */
    @Query("SELECT * FROM cache_table WHERE eventType IN ('EVENT', 'COMMUNICATION_TRACKER_EVENT')")
    fun getUserEventDataList(): List<ZTCacheEntity>

    /**
     * REPLACE overwrites a row with the same id, while a null id gets a new generated id; the
     * returned values are row ids.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg cacheEntities: ZTCacheEntity): List<Long>

    @Query("SELECT * FROM cache_table")
    fun getAll(): List<ZTCacheEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cacheEntity: ZTCacheEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(cacheEntity: List<ZTCacheEntity>): List<Long>

    @Query("SELECT * FROM cache_table")
    fun getData(): Flow<List<ZTCacheEntity>>

    @Update
    fun update(cacheEntity: ZTCacheEntity)

    @Delete
    fun delete(cacheEntity: ZTCacheEntity)

    @Query("DELETE FROM cache_table")
    fun deleteAll()
}
