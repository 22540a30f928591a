package net.dorletia.app.zetacore.user.model

/**
 * Represents the phone contact of a user
 */
data class ZTUserPhone(

        val phone: String,

        override val additionalInfo: ZTContactAdditionalInfo? = null

): ZTContact("phone", phone, additionalInfo)
