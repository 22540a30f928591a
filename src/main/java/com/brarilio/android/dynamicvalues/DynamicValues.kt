package com.brarilio.android.dynamicvalues

/**
 * Feature flags and settings that the back end's configuration controls, read by key.
 *
 * Until the remote-config refresh has stored the fetched values through [update], every key
 * answers its default. A fetched value that does not read as the key's type also answers the
 * default, so a mistyped configuration cannot break a screen.
 */
class DynamicValues {

    // Replaced as a whole by update, so a reader never sees half of one refresh.
    @Volatile
    private var values: Map<String, String> = emptyMap()

    // Values a test run forced; they win over every fetch for the rest of the process.
    @Volatile
    private var overrides: Map<String, String> = emptyMap()

    fun <T : Any> getValue(dv: DV<T>): T {
        val raw = overrides[dv.name] ?: values[dv.name] ?: return dv.defaultValue
        @Suppress("UNCHECKED_CAST")
        val parsed: Any? = when (dv.defaultValue) {
            is Boolean -> raw.toBooleanStrictOrNull()
            is Int -> raw.toIntOrNull()
            is Long -> raw.toLongOrNull()
            is Double -> raw.toDoubleOrNull()
            is String -> raw
            else -> null
        }
        @Suppress("UNCHECKED_CAST")
        return (parsed as T?) ?: dv.defaultValue
    }

    /** Takes the values the back end's configuration gives, by name, in place of the ones held. */
    fun update(fetched: Map<String, String>) {
        values = fetched.toMap()
    }

    /** Holds [value] for [dv] over what the configuration says, as an E2E run asks. */
    fun <T : Any> override(dv: DV<T>, value: T) {
        overrides = overrides + (dv.name to value.toString())
    }
}
