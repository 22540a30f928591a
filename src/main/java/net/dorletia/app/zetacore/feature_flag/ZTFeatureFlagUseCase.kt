/*
 * Declares feature flag operations: startup setup, applying fetched states, checking and
 * client-disabling features.
 */
package net.dorletia.app.zetacore.feature_flag

import android.content.Context

interface ZTFeatureFlagUseCase {
    fun init(context: Context)
    suspend fun fetchFeatureFlag()
    suspend fun isEnabled(featureName: String): Boolean
    suspend fun disableFeature(featureName: String)
}
