package com.brarilio.android.mosaic.session

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.safeCast

/**
 * The state one server-driven screen keeps while it is shown, such as the text typed into an SDUI
 * field, keyed by the names the page gives them. Created through [SessionManager].
 */
class Session internal constructor(val id: String) {

    private val values = ConcurrentHashMap<String, Any>()

    fun put(key: String, value: Any) {
        values[key] = value
    }

    /** The value under [key], or null when there is none or it is not a [type]. */
    fun <T : Any> get(key: String, type: KClass<T>): T? = type.safeCast(values[key])

    inline fun <reified T : Any> get(key: String): T? = get(key, T::class)
}
