/*
 * Holds optional color resource ids for the in-app web view and carries them across a Parcel. Each
 * field is stored as a 0 or 1 presence flag, followed by the value only when the flag is 1. For
 * that reason, writeToParcel and createFromParcel must handle the three fields in the same order.
 */
package net.dorletia.app.zetacore.inappmessage.model

import android.os.Parcel
import android.os.Parcelable

data class ZTInAppWebViewConfig(
    val toolbarColorRes: Int? = null,
    val closeButtonColorRes: Int? = null,
    val refreshButtonColorRes: Int? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable value is written as a presence flag followed by the value
        parcel.apply {
            if (toolbarColorRes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(toolbarColorRes)
            }
            if (closeButtonColorRes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(closeButtonColorRes)
            }
            if (refreshButtonColorRes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(refreshButtonColorRes)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ZTInAppWebViewConfig> {
        override fun createFromParcel(parcel: Parcel): ZTInAppWebViewConfig {
            // Named arguments are evaluated in the order they are written, which matches the write
            // order. For example, with toolbar null and close 5, the reads see 0, then 1 and 5,
            // then the refresh flag.
            return ZTInAppWebViewConfig(
                toolbarColorRes = if (parcel.readInt() == 0) null else parcel.readInt(),
                closeButtonColorRes = if (parcel.readInt() == 0) null else parcel.readInt(),
                refreshButtonColorRes = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ZTInAppWebViewConfig?> {
            return arrayOfNulls(size)
        }
    }
}
