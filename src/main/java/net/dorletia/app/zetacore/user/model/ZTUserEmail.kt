package net.dorletia.app.zetacore.user.model

/**
 * Represents the email contact of a user
 */

data class ZTUserEmail(

        val email: String,

        override val additionalInfo: ZTContactAdditionalInfo? = null


): ZTContact("email", email, additionalInfo)
