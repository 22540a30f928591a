package net.dorletia.app.zetacore.inappmessage

import net.dorletia.app.zetacore.inappmessage.model.ZTInAppMessage

/**
 * This is an interface that defines a life cycle for an In-App message.
 * It includes several methods that track the message from appearance to dismissal or when it was clicked.
 * - [didAppear]
 * - [willAppear]
 * - [onDismissed]
 * - [onClicked]*/
interface ZTInAppMessageLifeCycle {

    /** This method is called after the In-App message is shown.
     *  @param dataModel - The model of the message that appeared*/
    fun didAppear(dataModel: ZTInAppMessage)

    /** This method is called before the In-App message is shown.
     *  @param dataModel - The model of the message that will appear*/
    fun willAppear(dataModel: ZTInAppMessage)

    /** This method is called after the In-App message was dismissed.
     *  @param dataModel - The model of the message that was dismissed*/
    fun onDismissed(dataModel: ZTInAppMessage)

    /** This method is called after the user clicks on the In-App message.
     *  @param dataModel - The model of the message that was clicked
     *  @param deeplinkUrl - The action url of the message that was clicked, or null when the SDK
     *  opened it itself or the message has none
     */
    fun onClicked(dataModel: ZTInAppMessage, deeplinkUrl: String?)
}
