/*
 * Records the last event sync time as a Long in the caller's MutablePreferences.
 */
package net.dorletia.app.zetacore.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun ZTAndroidDataDataStoreManager.storeLastEventSyncTimePreference(preferences: MutablePreferences, time: Long) {
    preferences[pref_last_sync_event_time] = time
}
