package net.dorletia.app.zetacore.user.model

/**
 * Represents a user profile with its contacts, location and custom properties.
 */

data class ZTUser(

        val uid: String? = null,

        val firstName: String? = null,

        val lastName: String? = null,

        val name: String? = null,

        val signedUpAt: String? = null,

        val emailId: String? = null,

        val email: ZTUserEmail? = null,

        val phone: ZTUserPhone? = null,

        val pushContact: ZTUserPushContact? = null,

        val source: String? = null,

        val location: ZTLocation? = null,

        val properties: Map<String, Any>? = null,

        internal val inAppCollection: Boolean? = null,

        internal val uclId: List<Pair<String, String>>? = null

)
