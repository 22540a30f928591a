package com.brarilio.android.dynamicvalues

/**
 * The key of one dynamic value: the [name] the back end's configuration gives it and the value
 * the app uses while that configuration holds none.
 */
class DV<T : Any>(
    val name: String,
    val defaultValue: T,
)
