/*
 * Carries one notification's content, display settings, actions and media fields across an Android
 * Parcel, written and read by hand. writeToParcel emits the fields in constructor order, and the
 * nested Creator reads them back in that same order. Any field added or moved must change in both
 * places, or every later value is read from the wrong slot. CREATOR exposes the Creator to the
 * platform.
 */
package net.dorletia.app.zetacore.push

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class ZTNotificationData(
    val id: String,
    val title: String,
    val body: String,
    val icon: String?,
    val isSticky: Boolean = false,
    val clickAction: String?,
    val deepLink: String?,
    val color: Int = 0,
    val extra: String?,
    val image: String?,
    val sound: String?,
    val priority: Int,
    val count: Int,
    val visibility: Int,
    val tag: String?,
    val actions: List<ZTNotificationActionData>?,
    val collapseKey: String?,
    val mediaType: String?,
    val mediaUrl: String?,
    val mediaExtension: String?
) : Parcelable {
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(body)
        dest.writeString(icon)
        // Stored as 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(if (isSticky) 1 else 0)
        dest.writeString(clickAction)
        dest.writeString(deepLink)
        dest.writeInt(color)
        dest.writeString(extra)
        dest.writeString(image)
        dest.writeString(sound)
        dest.writeInt(priority)
        dest.writeInt(count)
        dest.writeInt(visibility)
        dest.writeString(tag)
        // A presence flag precedes the list so that null survives the round trip
        if (actions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count tells the reader how many entries follow; for example, two actions write
            // 1, then 2, then each action's own fields.
            dest.writeInt(actions.size)
            for (action in actions) {
                // Actions are written back to back by their own writeToParcel and are read with
                // the action type's creator, the same number of times.
                action.writeToParcel(dest, flags)
            }
        }
        // These strings come after the list, so the reader must consume every action before
        // reading them.
        dest.writeString(collapseKey)
        dest.writeString(mediaType)
        dest.writeString(mediaUrl)
        dest.writeString(mediaExtension)
    }

    class Creator : Parcelable.Creator<ZTNotificationData> {
        /**
         * Reads follow the write order exactly; id, title and body use !!, so a null in any of
         * those slots throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): ZTNotificationData {
            return ZTNotificationData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // List(size) calls the action creator once per index, reading that many
                    // actions in sequence.
                    val size = parcel.readInt()
                    List(size) {
                        parcelableCreator<ZTNotificationActionData>().createFromParcel(parcel)
                    }
                } else {
                    // A flag of 0 gives back null, which stays distinct from an empty list,
                    // written as 1 then 0.
                    null
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested length with every slot null.
         */
        override fun newArray(size: Int): Array<ZTNotificationData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZTNotificationData> = Creator()
    }
}
