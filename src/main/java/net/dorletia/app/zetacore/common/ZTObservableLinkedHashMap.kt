/*
 * Wraps a synchronized, insertion-ordered LinkedHashMap and tells registered ZTMapObserver
 * instances about each write, separating new keys from replaced ones. put, set and putAll all go
 * through put, which notifies after the map has changed. The observer list is guarded by a lock on
 * this instance, apart from the map's own lock.
 */
package net.dorletia.app.zetacore.common

import java.util.Collections
import java.util.LinkedHashMap

class ZTObservableLinkedHashMap<K : Any, V> {

    private val map: MutableMap<K, V> = Collections.synchronizedMap(LinkedHashMap<K, V>())
    private val dataObserver: MutableList<ZTMapObserver<K, V>> = mutableListOf()

    fun addObserver(observer: ZTMapObserver<K, V>) {
        synchronized(this) {
            dataObserver.add(observer)
        }
    }

    fun removeObserver(observer: ZTMapObserver<K, V>) {
        synchronized(this) {
            dataObserver.remove(observer)
        }
    }

    /**
     * put returns the previous value, and null means the key was new, so observers get
     * onEntryAdded; otherwise they get onEntryUpdated.
     */
    fun put(key: K, value: V): V? = map.put(key, value).apply {
        notifyObservers(this == null, key, value)
    }

    fun putAll(from: Map<out K, V>) {
        from.forEach { (key, value) -> put(key, value) }
    }

    fun remove(key: K): V? = map.remove(key)

    private fun notifyObservers(isEntryAdded: Boolean, key: K, value: V) {
        // Copying the list under the lock keeps the callbacks outside the lock and lets observers
        // add or remove themselves during a callback.
        val observers = synchronized(this) { dataObserver.toList() }
        when (isEntryAdded) {
            true -> observers.forEach { it.onEntryAdded(key, value) }
            false -> observers.forEach { it.onEntryUpdated(key, value) }
        }
    }

    val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = map.entries

    val keys: MutableSet<K>
        get() = map.keys

    val size: Int
        get() = map.size

    val values: MutableCollection<V>
        get() = map.values

    fun clear() = map.clear()

    fun isEmpty(): Boolean = map.isEmpty()

    operator fun get(key: K): V? = map[key]

    operator fun set(key: K, value: V) {
        put(key, value)
    }

    fun containsValue(value: V): Boolean = map.containsValue(value)

    fun containsKey(key: K): Boolean = map.containsKey(key)
}
