/*
 * Holds a device identifier as a user contact of type android_registration_id.
 */
package net.dorletia.app.zetacore.user.model

/**
 * The same additionalInfo is both overridden here and passed to the ZTContact constructor.
 */
data class ZTUserPushContact(

        val deviceIdentifier: String,

        override val additionalInfo: ZTContactAdditionalInfo? = null


): ZTContact("android_registration_id", deviceIdentifier, additionalInfo)
