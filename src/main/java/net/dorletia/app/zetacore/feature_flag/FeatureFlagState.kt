package net.dorletia.app.zetacore.feature_flag

/**
 * Each entry pairs the integer code that fromState matches with whether the feature runs.
 */
enum class FeatureFlagState(val state: Int, val isFeatureEnabled: Boolean) {
    REMOTE_DISABLED(1,false),
    REMOTE_ENABLED(2,true),
    CLIENT_DISABLED(3,false);

    companion object {
        // An unknown or missing state falls back to REMOTE_ENABLED
        fun fromState(state: Int?) : FeatureFlagState {
            return entries.find { it.state == state }?: REMOTE_ENABLED
        }
    }
}
