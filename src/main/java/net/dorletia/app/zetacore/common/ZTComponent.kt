/*
 * Base for components that own a coroutine scope and an on/off flag. onClear cancels the scope
 * only if it was assigned.
 */
package net.dorletia.app.zetacore.common

abstract class ZTComponent {
    lateinit var ztComponentScope: ZTIOScope
    private var enabled = true

    open fun onClear() {
        if (::ztComponentScope.isInitialized) {
            ztComponentScope.cancel()
        }
    }

    internal fun enable() {
        enabled = true
    }

    internal fun disable() {
        enabled = false
    }

    internal fun isEnabled() = enabled

}
