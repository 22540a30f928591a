/*
 * Holds a displayable in-app message; only messageId is non-null, and every other field may be
 * null.
 */
package net.dorletia.app.zetacore.inappmessage.model

data class ZTInAppMessage (

    val messageId : String,
    val title : String?,
    val body : String?,
    val images : List<String>?,
    val deeplinkUrl : String?,
    val webLinkUrl : String?,
    val additionalValues : Map<String, Any>?,
    val inAppMessageFormData: InAppMessageFormData? = null,
)
