/*
 * Suspending data-source contract: fetch the flags, then check or disable a feature by its name.
 */
package net.dorletia.app.zetacore.feature_flag

import android.content.Context

interface ZTFeatureFlagRepository {
    fun init(context: Context)
    suspend fun fetchFeatureFlag()
    suspend fun isEnabled(featureName:String): Boolean
    suspend fun disableFeature(featureName: String)
}
