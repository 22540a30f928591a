/*
 * Room row for zt_messages, one stored message per row. A null id lets Room generate one, and the
 * ColumnInfo names are the ones the DAO queries use.
 */
package net.dorletia.app.zetacore.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "zt_messages")
data class ZTMessageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int?,
    val createdDate:Long,
    val uid:String,
    val bsin:String,
    @ColumnInfo(name = "message_id")
    val messageId:String,
    @ColumnInfo(name = "message_data")
    val messageData:String,
    @ColumnInfo(name = "message_type")
    val messageType:String,
    val expiry:Long?,
    val status:ZTMessageStatus,
    val tags:String)
