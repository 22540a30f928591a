package net.dorletia.app.zetacore.inappmessage

/**
 * Enum class representing the different states of in-app message polling.
 */
enum class ZTInAppPollingState {
    /**
     * Values emitted by inAppPollingState and held by theInAppPollState in the repository.
     */
    RUNNING,
    PAUSED,
    STOPPED
}
