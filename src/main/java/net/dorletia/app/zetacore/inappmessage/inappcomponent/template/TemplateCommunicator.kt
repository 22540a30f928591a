/*
 * Callbacks a template fires on click, layout refresh, submit or dismiss; submit and dismiss
 * default to doing nothing.
 */
package net.dorletia.app.zetacore.inappmessage.inappcomponent.template

interface TemplateCommunicator {
    fun onClicked()
    fun onLayoutRefresh()
    fun onSubmit(email: String) {}
    fun onDismiss() {}
}
