/*
 * Immutable Parcelable record of one notification. @Parcelize generates the parcel code so
 * instances can be passed through Intents or Bundles, and the optional fields default to null.
 */
package net.dorletia.app.zetacore.push

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ZTNotificationInfo(
    val id: String,
    val localNotificationId: Int,
    val title: String,
    val body: String,
    val intentAction: String? = null,
    val clickAction: String? = null,
    val deepLink: String? = null,
    val extra: String? = null,
    val actionInfo: ZTNotificationActionInfo? = null,
    val tag: String? = null
) : Parcelable
