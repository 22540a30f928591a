/*
 * Writes the user uid into the caller's MutablePreferences, overwriting any earlier value.
 */
package net.dorletia.app.zetacore.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun ZTAndroidDataDataStoreManager.storeUidPreference(preferences: MutablePreferences, uid: String) {
    preferences[pref_user_uid] = uid
}
