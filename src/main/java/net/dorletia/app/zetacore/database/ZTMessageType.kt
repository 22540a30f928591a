/*
 * Message type string that the DAO queries match as IN_APP.
 */
package net.dorletia.app.zetacore.database

internal object ZTMessageType {
    const val IN_APP = "IN_APP"
}
