/*
 * Writes the site id into the caller's MutablePreferences, overwriting any earlier value.
 */
package net.dorletia.app.zetacore.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun ZTAndroidDataDataStoreManager.storeSiteIdPreference(preferences: MutablePreferences, siteId: String) {
    preferences[pref_site_id] = siteId
}
