/*
 * Declares the user-facing operations and supplies a fluent Builder for profile updates. Callers
 * chain setters on a Builder, each storing one optional field and returning the same instance,
 * then call submit. submit first sends any stored location to ZetaClient.autoTrackEventManager,
 * then packs every stored field into one ZTUser and passes it to ZTUserManagerImpl.updateUser.
 * Fields never set reach ZTUser as null.
 */
package net.dorletia.app.zetacore.user

import android.content.Context
import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.user.model.ZTLocation
import net.dorletia.app.zetacore.user.model.ZTUser
import net.dorletia.app.zetacore.user.model.ZTUserEmail
import net.dorletia.app.zetacore.user.model.ZTUserPhone
import net.dorletia.app.zetacore.user.model.ZTUserPushContact

interface ZTUserManager {
    fun syncDeviceDetails(context: Context)
    fun updateUser(user: ZTUser)
    fun setAppSetId(mtid: String)
    fun setUniqueClientId(name: String, value: String)
    fun clear()
    fun setAdvertisementId(aid: String)
    fun updatePushToken(token: String)
    suspend fun getCachedBsin(): String
    suspend fun getBsin(): String
    fun builder(): Builder
    fun trackLocation(latitude: Double, longitude: Double, isForeground: Boolean)

    /**
     * Holds state only between setter calls and submit. Nothing is checked or sent before submit,
     * and calling a setter twice keeps the last value.
     */
    class Builder {
        private var uid: String? = null
        private var name: String? = null
        private var firstName: String? = null
        private var lastName: String? = null
        private var signedUpAt: String? = null
        private var emailId: String? = null

        private var email: ZTUserEmail? = null
        private var phone: ZTUserPhone? = null
        private var pushContact: ZTUserPushContact? = null

        private var source: String? = null
        private var location: ZTLocation? = null

        private var additionalProperties: Map<String, Any>? = null

        // Name/value pairs copied into ZTUser.uclId. The setter is internal, so only code in this
        // module can fill it.
        private var uclId: List<Pair<String, String>>? = null

        fun setUid(uid: String): Builder {
            this.uid = uid
            return this
        }

        fun setName(name: String): Builder {
            this.name = name
            return this
        }

        fun setFirstName(firstName: String): Builder {
            this.firstName = firstName
            return this
        }

        fun setLastName(lastName: String): Builder {
            this.lastName = lastName
            return this
        }

        fun setSignedUpAt(signedUpAt: String): Builder {
            this.signedUpAt = signedUpAt
            return this
        }

        fun setEmailId(emailId: String): Builder {
            this.emailId = emailId
            return this
        }

        fun setEmail(email: ZTUserEmail): Builder {
            this.email = email
            return this
        }

        fun setPhone(phone: ZTUserPhone): Builder {
            this.phone = phone
            return this
        }

        fun setSource(source: String): Builder {
            this.source = source
            return this
        }

        // Builds the ZTLocation at once, with isForeground false unless given, so a later call
        // replaces the whole location rather than one coordinate.
        fun setLocation(latitude: Double, longitude: Double, isForeground: Boolean = false): Builder {
            this.location = ZTLocation(latitude = latitude, longitude = longitude, isForeground = isForeground)
            return this
        }

        fun setAdditionalProperties(properties: Map<String, Any>): Builder {
            this.additionalProperties = properties
            return this
        }

        internal fun setUclId(uclId: List<Pair<String, String>>): Builder {
            this.uclId = uclId
            return this
        }

        fun submit() {

            // Copying the mutable property into a local val lets the null check smart-cast it for
            // the calls below.
            val location = location
            if (location != null) {
                // The location goes to the auto-track manager here and is also kept in the ZTUser
                // built next, so one submit passes it on through both routes.
                ZetaClient.autoTrackEventManager.trackLocation(
                    location.latitude,
                    location.longitude,
                    location.isForeground
                )
            }

            val user = ZTUser(
                uid = uid,
                firstName = firstName,
                lastName = lastName,
                name = name,
                signedUpAt = signedUpAt,
                emailId = emailId,
                email = email,
                phone = phone,
                pushContact = pushContact,
                source = source,
                location = location,
                properties = additionalProperties,
                uclId = uclId
            )

            // The builder is not reset afterwards, so a second submit sends the same stored fields
            // again.
            ZTUserManagerImpl.updateUser(user)
        }
    }
}
