package net.dorletia.app.zetacore.feature_flag

import android.content.Context
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.dorletia.app.zetacore.common.ZTIOScope
import net.dorletia.app.zetacore.datastore.ZTAndroidDataDataStoreManager
import net.dorletia.app.zetacore.datastore.ZTAndroidDataStore
import net.dorletia.app.zetacore.network.ZTNetworkClient
import net.dorletia.app.zetacore.network.ZTRequestManager.enableDisableFeatureInstance

class ZTFeatureFlagRepositoryImpl(private val ztNetworkClient: ZTNetworkClient) :
    ZTFeatureFlagRepository {
    internal var dataStore: ZTAndroidDataStore = ZTAndroidDataDataStoreManager

    /**
     * Only keys in this map are applied by init and fetchFeatureFlag; other features are never
     * touched there.
     */
    internal var featureFlagMap: HashMap<String, Boolean> = HashMap()
    /**
     * SupervisorJob keeps one failing per-feature coroutine from cancelling the others.
     */
    private var ztioScope: ZTIOScope = ZTIOScope(SupervisorJob())

    /**
     * Initiates Feature Flag States.
     * Enables Instances specified based on any cache values.
     * Special caution required: If Remote/Tester disables a feature, a client cannot re-enable.
     */
    override fun init(context: Context) {
        /* initializes the cached map of features user has/ has disabled */
        synchronized(featureFlagMap) { HashMap(featureFlagMap) }.forEach {
            // Each feature resolves in its own coroutine, so init returns before any state is
            // applied.
            ztioScope.launch {
                when (dataStore.getFeatureFlag(it.key)) {
                    // A stored disable of either kind forces false, overriding the mapped value.
                    FeatureFlagState.REMOTE_DISABLED, FeatureFlagState.CLIENT_DISABLED -> {
                        synchronized(featureFlagMap) { featureFlagMap[it.key] = false }
                        enableDisableFeatureInstance(it.key, false)
                    }
                    else -> {
                        enableDisableFeatureInstance(it.key, it.value)
                    }
                }
            }
        }

    }

    /**
     * Stores the mapped values as remote states and applies them to the feature instances,
     * skipping features the client has disabled.
     */
    override suspend fun fetchFeatureFlag() {
        synchronized(featureFlagMap) { HashMap(featureFlagMap) }.forEach {
            val featureName = it.key
            val booleanValue = it.value
            val value = dataStore.getFeatureFlag(featureName)
            when (value) {
                // Client disables are neither overwritten nor re-enabled, so remote values cannot
                // undo them.
                FeatureFlagState.CLIENT_DISABLED -> {
                    /* Do Nothing */
                }
                else -> {
                    val featureState = if (booleanValue) {
                        FeatureFlagState.REMOTE_ENABLED
                    } else {
                        FeatureFlagState.REMOTE_DISABLED
                    }
                    // Persisted before applying, so isEnabled matches the applied state.
                    dataStore.setFeatureFlag(featureName, featureState)
                    enableDisableFeatureInstance(featureName, booleanValue)
                }
            }
        }
    }

    override suspend fun isEnabled(featureName: String): Boolean {
        // Reads only stored state, not featureFlagMap.
        return dataStore.getFeatureFlag(featureName).isFeatureEnabled
    }

    /* Disabled by client; later fetches leave it disabled */
    override suspend fun disableFeature(featureName: String) {
        dataStore.setFeatureFlag(featureName, FeatureFlagState.CLIENT_DISABLED)
        // Keeps the in-memory map consistent with the stored client disable.
        synchronized(featureFlagMap) { featureFlagMap[featureName] = false }
        enableDisableFeatureInstance(featureName, false)
    }
}
