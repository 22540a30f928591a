/*
 * Receives map entry additions; handling updates is optional, defaulting to nothing.
 */
package net.dorletia.app.zetacore.common

interface ZTMapObserver<K: Any, V> {
	fun onEntryAdded(key: K?, value: V?)
	fun onEntryUpdated(key: K?, value: V?) {}
}
