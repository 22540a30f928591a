/*
 * Lists the display states an in-app message flow moves through.
 */
package net.dorletia.app.zetacore.inappmessage

internal enum class InAppUiState {
    READY,
    USER_STOP,
    IN_APP_SHOWING,
    IN_APP_APPEARED
}
