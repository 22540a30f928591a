package com.brarilio.android.dynamicvalues

/**
 * Feature flags and settings that the back end's configuration controls, read by key.
 *
 * The configuration is not fetched yet, so every key answers its default. The remote-config
 * refresh, when it comes, is what stores the fetched values here.
 */
class DynamicValues {

    fun <T : Any> getValue(dv: DV<T>): T = dv.defaultValue
}
