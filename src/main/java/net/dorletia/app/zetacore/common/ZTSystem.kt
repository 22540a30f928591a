/*
 * Thin wrappers over the system clock and the device's first configured locale, which is null if
 * none exists.
 */
package net.dorletia.app.zetacore.common

import android.content.res.Resources

internal object ZTSystem {
    fun currentTimeMillis() = System.currentTimeMillis()

    fun getDeviceLocale(): String? = Resources.getSystem()?.configuration?.locales?.takeIf { it.size() > 0 }?.get(0)?.toString()
}
