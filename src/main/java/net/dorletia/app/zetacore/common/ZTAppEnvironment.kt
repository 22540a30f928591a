/*
 * Maps environment names to their string values.
 */
package net.dorletia.app.zetacore.common

enum class ZTAppEnvironment(
    val value: String
) {
    PRODUCTION("production"),
    SANDBOX("sandbox");

    companion object {
        /**
         * Method used to convert a string to ZTAppEnvironment
         */
        fun fromString(value: String): ZTAppEnvironment {
            // Matches on the constant name ignoring case, so "Sandbox" yields SANDBOX; an unknown
            // name throws IllegalArgumentException.
            return entries.find { it.name.equals(value, ignoreCase = true) }
                ?: throw IllegalArgumentException("Unknown environment: $value")
        }
    }
}
