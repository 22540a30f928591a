/*
 * Saves the opt-in status into the caller's MutablePreferences.
 */
package net.dorletia.app.zetacore.datastore

import androidx.datastore.preferences.core.MutablePreferences

import net.dorletia.app.zetacore.network.ZTOptInStatus

internal suspend fun ZTAndroidDataDataStoreManager.storeOptInStatusPreference(
    preferences: MutablePreferences,
    status: ZTOptInStatus
) {
    // Only the enum constant's name is kept, so renaming a constant leaves saved strings
    // unmatched.
    preferences[pref_opt_in_status] = status.name
}
