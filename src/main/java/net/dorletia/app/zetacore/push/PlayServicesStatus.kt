package net.dorletia.app.zetacore.push

/**
 * This enum class holds the connection status with Google Play Services
 * @property [ENABLE_GPS] When [ZTPush] requires Google Play services but it is disabled.
 * This ensures that user enable the Google Play Services on his phone.
 * @property [MISSING_GPS] Google Play Services not found
 * @see [ZTPush] for more information
 */
enum class PlayServicesStatus(val title: String, val message: String) {
    /**
     * Each constant pairs a title with a message. UPDATE_GPS covers an installed but outdated
     * version.
     */
    ENABLE_GPS("Enable Google Play Services", "ZTPush won't work unless you enable Google Play services"),
    UPDATE_GPS("Update Google Play Services", "You are currently using outdated Google Play services. Please update them."),
    MISSING_GPS("Unable to locate Google Play Service", "Unable to verify Google Play Services version")
}
