/*
 * Sets the first-event flag in the caller's MutablePreferences, replacing any earlier value under
 * that key.
 */
package net.dorletia.app.zetacore.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun ZTAndroidDataDataStoreManager.storeFirstEventPreference(preferences: MutablePreferences, isEventSend: Boolean) {
    preferences[pref_first_event_send] = isEventSend
}
