/*
 * Builds the feature-flag layers by hand: the use case wraps a repository that talks to the shared
 * ZTRestClient.
 */
package net.dorletia.app.zetacore.feature_flag

import kotlinx.coroutines.SupervisorJob
import net.dorletia.app.zetacore.common.ZTIOScope
import net.dorletia.app.zetacore.network.ZTRestClient

internal object ZTFeatureFlagFactory {
    fun provideUseCase() : ZTFeatureFlagUseCase {
        return ZTFeatureFlagUseCaseImpl(provideRepository())
    }
    private fun provideRepository() : ZTFeatureFlagRepository {
        return ZTFeatureFlagRepositoryImpl(ZTRestClient)
    }

    /**
     * Each call returns a new scope backed by its own fresh SupervisorJob.
     */
    fun provideDispatcher() : ZTIOScope {
        return ZTIOScope(SupervisorJob())
    }
}
