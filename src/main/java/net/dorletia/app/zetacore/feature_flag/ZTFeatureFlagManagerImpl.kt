/*
 * Turns the flag use case into fire-and-forget calls: each operation launches a coroutine on
 * ztComponentScope and returns at once. init replaces that scope with a fresh one, so it has to
 * run before the other calls.
 */
package net.dorletia.app.zetacore.feature_flag

import android.content.Context
import kotlinx.coroutines.launch
import net.dorletia.app.zetacore.common.ZTComponent

internal object ZTFeatureFlagManagerImpl : ZTComponent(), ZTFeatureFlagManager {

    /**
     * Created when the object first loads, before init has supplied a Context.
     */
    var ztFeatureFlagUseCase: ZTFeatureFlagUseCase = ZTFeatureFlagFactory.provideUseCase()

    private var isInitialized = false

    override fun init(context: Context) {
        // Later init calls are ignored, so the scope and use case are set up only once.
        if (isInitialized) return
        ztComponentScope = ZTFeatureFlagFactory.provideDispatcher()
        ztFeatureFlagUseCase.init(context)
        isInitialized = true
    }

    override fun fetchFeatureFlag() {
        ztComponentScope.launch {
            ztFeatureFlagUseCase.fetchFeatureFlag()
        }
    }
    override fun isEnabled(featureName: String,callback: (Boolean) -> Unit) {
       ztComponentScope.launch {
           val flagName = ztFeatureFlagUseCase.isEnabled(featureName)
           // The result reaches the caller only through this callback, from inside the launched
           // coroutine, after isEnabled has already returned.
           callback(flagName)
        }
    }

    override fun disableFeature(featureName: String) {
        ztComponentScope.launch {
            ztFeatureFlagUseCase.disableFeature(featureName)
        }
    }
}
