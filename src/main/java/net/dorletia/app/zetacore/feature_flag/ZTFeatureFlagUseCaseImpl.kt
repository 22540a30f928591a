/*
 * Forwards every call unchanged to the injected repository, adding no logic, threading or error
 * handling, so results, exceptions, suspension and call-order rules all come from whichever
 * repository implementation is supplied.
 */
package net.dorletia.app.zetacore.feature_flag

import android.content.Context

class ZTFeatureFlagUseCaseImpl(private val ztFeatureFlagRepository: ZTFeatureFlagRepository) : ZTFeatureFlagUseCase {
    override fun init(context: Context) {
        ztFeatureFlagRepository.init(context)
    }
    override suspend fun fetchFeatureFlag() {
        ztFeatureFlagRepository.fetchFeatureFlag()
    }

    override suspend fun isEnabled(featureName: String): Boolean {
        return ztFeatureFlagRepository.isEnabled(featureName)
    }

    override suspend fun disableFeature(featureName: String) {
        ztFeatureFlagRepository.disableFeature(featureName)
    }
}
