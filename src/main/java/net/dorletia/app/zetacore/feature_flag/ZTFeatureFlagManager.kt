/*
 * Contract for setting up, refreshing, querying and disabling feature flags; isEnabled answers
 * through a callback.
 */
package net.dorletia.app.zetacore.feature_flag

import android.content.Context

internal interface ZTFeatureFlagManager {
    fun init(context: Context)
    fun fetchFeatureFlag()
    fun isEnabled(featureName: String,callback: (Boolean) -> Unit)
    fun disableFeature(featureName: String)
}
