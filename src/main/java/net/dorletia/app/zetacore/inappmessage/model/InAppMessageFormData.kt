/*
 * Holds optional form input for an in-app message; email defaults to null.
 */
package net.dorletia.app.zetacore.inappmessage.model

data class InAppMessageFormData(
    val email: String? = null
)
