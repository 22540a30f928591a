/*
 * Writes the instance id into the caller's MutablePreferences, replacing any value already stored
 * there.
 */
package net.dorletia.app.zetacore.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun ZTAndroidDataDataStoreManager.storeInstanceIdPreference(preferences: MutablePreferences, instanceId: String) {
    preferences[pref_instance_id] = instanceId
}
