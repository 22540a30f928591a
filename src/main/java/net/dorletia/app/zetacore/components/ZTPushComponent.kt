/*
 * Base for components that deliver a push device token, possibly null, by callback.
 */
package net.dorletia.app.zetacore.components

import net.dorletia.app.zetacore.common.ZTComponent

abstract class ZTPushComponent : ZTComponent() {
    abstract fun fetchDeviceToken(onDeviceToken: (String?) -> Unit)
}
