/*
 * Parcelable holder for a notification action's name, description, value and foreground flag.
 */
package net.dorletia.app.zetacore.push

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ZTNotificationActionInfo(
    val name: String,
    val description: String?,
    val actionValue: String,
    val isForeGround: Boolean
) : Parcelable
