/*
 * Saves the user region into the caller's MutablePreferences.
 */
package net.dorletia.app.zetacore.datastore

import androidx.datastore.preferences.core.MutablePreferences

import net.dorletia.app.zetacore.network.ZTRegion

internal suspend fun ZTAndroidDataDataStoreManager.storeRegionPreference(
    preferences: MutablePreferences,
    region: ZTRegion
) {
    // Only the constant's name is stored, so renaming a ZTRegion constant leaves saved strings
    // unmatched.
    preferences[pref_user_region] = region.name
}
