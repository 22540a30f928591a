package net.dorletia.app.zetacore.inappmessage.model

import net.dorletia.app.zetacore.network.ZTModel

/**
 * One component of an in-app message template (label, image, input or button), told apart by type.
 */
abstract class ZTUIComponent(open val type: String) : ZTModel
