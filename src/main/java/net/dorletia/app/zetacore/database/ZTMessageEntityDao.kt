/*
 * Room access to zt_messages, mostly for in-app messages. A message counts as pending while its
 * status is NEW; status updates and deletes key on message_id rather than the generated id. Reads
 * return lists, because a messageId lookup can match more than one row.
 */
package net.dorletia.app.zetacore.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

import net.dorletia.app.zetacore.common.ZTSystem

@Dao
interface ZTMessageEntityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg cacheEntities: ZTMessageEntity): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cacheEntity: ZTMessageEntity): Long

    @Query("SELECT * FROM zt_messages")
    fun getMessages(): List<ZTMessageEntity>

    @Query("SELECT * FROM zt_messages WHERE message_type = 'IN_APP' AND status = 'NEW'")
    fun getInAppMessages(): List<ZTMessageEntity>

    @Query("""SELECT * FROM zt_messages WHERE message_type = 'IN_APP' AND status = 'NEW'""")
    fun getInAppMessageFlow(): Flow<List<ZTMessageEntity>>

    @Query("""SELECT * FROM zt_messages WHERE id = :id""")
    fun getMessage(id: Int): List<ZTMessageEntity>

    @Query("""SELECT * FROM zt_messages WHERE message_id = :messageId""")
    fun getMessage(messageId: String): List<ZTMessageEntity>

    @Query("UPDATE zt_messages SET status = :status WHERE message_id = :messageId")
    fun updateMessageStatus(messageId: String, status: ZTMessageStatus)

    /**
     * Removes only in-app messages that are past expiry and no longer NEW. Rows with a null expiry
     * never match the comparison, so they are kept.
     */
    @Query("DELETE FROM zt_messages WHERE message_type = 'IN_APP' AND expiry < :expiryTime AND status != 'NEW'")
    fun deleteExpiredInAppMessages(expiryTime: Long = ZTSystem.currentTimeMillis())

    @Query("DELETE FROM zt_messages WHERE message_id = :messageId")
    fun deleteMessage(messageId: String)

    @Query("DELETE FROM zt_messages")
    fun deleteAll()

    /**
     * Runs in one transaction: it deletes every NEW in-app message by its messageId and returns
     * those ids.
     */
    @Transaction
    fun deleteUnReadInAppMessages(): List<String> {
        val deletedMessageIds = mutableListOf<String>()

        val messagesToDelete = getInAppMessages().filter {
            it.status == ZTMessageStatus.NEW
        }

        for (message in messagesToDelete) {
            deleteMessage(message.messageId)
            deletedMessageIds.add(message.messageId)
        }

        return deletedMessageIds
    }

}
