/*
 * Converts a ZTInAppUIMessage into the flat ZTInAppMessage model. It takes the first title label,
 * the first body label, every image URL and the first email input. It also classifies the first
 * action as a deeplink or a weblink. A second helper strips the IN_APP: prefix from the message
 * id.
 */
package net.dorletia.app.zetacore.inappmessage

import net.dorletia.app.zetacore.inappmessage.model.InAppMessageFormData
import net.dorletia.app.zetacore.inappmessage.model.ZTInAppMessage
import net.dorletia.app.zetacore.inappmessage.model.ZTUIButton
import net.dorletia.app.zetacore.inappmessage.model.ZTUIImage
import net.dorletia.app.zetacore.inappmessage.model.ZTUIInput
import net.dorletia.app.zetacore.inappmessage.model.ZTUILabel

fun ZTInAppUIMessage.toInnAppDataModel(): ZTInAppMessage{

     val ztUILabels = content.components
        .firstOrNull { it is ZTUILabel && it.subtype == "title" }
        ?.let { it as ZTUILabel }

    val title = ztUILabels?.text

    val ztUILabelMessage = content.components.firstOrNull{ it is ZTUILabel && it.subtype == "body" }
        ?.let { it as ZTUILabel }

    val label = ztUILabelMessage?.text

    val images: MutableList<String> = content.components.filterIsInstance<ZTUIImage>().map { it.url }.toMutableList()

    // The button lookup result is not used
    content.components.firstOrNull{ it is ZTUIButton }

    // Only the first action is inspected: a deeplink type fills deeplinkUrl, while a weblink first
    // action leaves this null and fills cta below instead.
    val deeplinkUrl = content.actions.firstOrNull()?.let {
        if (it.type == "deeplink") {
            it.androidUrl
        } else {
            null
        }
    }

    val ztUIInput = content.components.firstOrNull{ it is ZTUIInput && it.subtype == "email" }
        ?.let { it as ZTUIInput }

    val email = ztUIInput?.email

    val cta = content.actions.firstOrNull()?.let {
        if (it.type == "weblink") {
            it.androidUrl
        } else {
            null
        }
    }

    val additionalValues = content.additionalValues
    val inAppMessageFormData = InAppMessageFormData(
        email
    )

    return ZTInAppMessage(
        messageId,
        title,
        label,
        images,
        deeplinkUrl,
        cta,
        additionalValues,
        inAppMessageFormData
    )
}

/**
 * An id without the prefix is returned unchanged; IN_APP:42 becomes 42.
 */
fun ZTInAppUIMessage.getMessageId(): String {
    return this.messageId.removePrefix("IN_APP:")
}
