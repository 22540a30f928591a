package com.brarilio.android.dynamicvalues

import android.content.SharedPreferences

/**
 * Feature flags and settings that the back end's configuration controls, read by key.
 *
 * Until a remote-config refresh has stored fetched values through [update], every key answers its
 * default. The fetched values are kept in [store], so a start reads what an earlier start fetched
 * before its own refresh is in (parts that read a flag once, at process start, see a change on
 * the next start). A fetched value that does not read as the key's type also answers the default,
 * so a mistyped configuration cannot break a screen.
 */
class DynamicValues(private val store: SharedPreferences? = null) {

    // Replaced as a whole by update, so a reader never sees half of one refresh.
    @Volatile
    private var values: Map<String, String> = store?.all.orEmpty().mapValues { (_, value) -> value.toString() }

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
        store?.edit()?.run {
            clear()
            fetched.forEach { (name, value) -> putString(name, value) }
            apply()
        }
    }

    /** Holds [value] for [dv] over what the configuration says, as an E2E run asks. */
    fun <T : Any> override(dv: DV<T>, value: T) {
        overrides = overrides + (dv.name to value.toString())
    }
}
