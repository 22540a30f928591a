/*
 * Exposes user identity operations as a singleton that passes each call to a ZTUserIdentityUseCase
 * built in init. init must run first, because it sets both the component scope and the use case,
 * and the lateinit use case throws if it is read before that. Setter-style calls launch a
 * coroutine in that scope and return at once; they check isEnabled() inside the coroutine, so they
 * do nothing when the component is disabled. Suspend getters check isEnabled() in the caller's
 * coroutine and return an empty string when the component is disabled.
 */
package net.dorletia.app.zetacore.user

import android.content.Context
import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.launch
import net.dorletia.app.zetacore.common.ZTComponent
import net.dorletia.app.zetacore.user.model.ZTUser

object ZTUserManagerImpl: ZTComponent(), ZTUserManager {
    private val initLock = Any()
    /**
     * Volatile so that the unlocked first check in init sees a write made by another thread inside
     * the lock.
     */
    @Volatile private var isInitialized = false

    internal lateinit var ztUserIdentityUseCase: ZTUserIdentityUseCase

    fun init(context: Context) {
        if (!isInitialized) {
            synchronized(initLock) {
                // Checked again under the lock because another thread may have finished init
                // between the outer check and getting the lock; without this check both threads
                // would build a new scope and use case.
                if (!isInitialized) {
                    ztComponentScope = ZTUserFactory.provideDispatcher() //Initialize component scope.
                    ztUserIdentityUseCase = ZTUserFactory.provideUserIdentityUseCase(context)
                    // Set last, so a thread that passes the outer check sees true only after both
                    // assignments.
                    isInitialized = true
                }
            }
        }
    }

    override suspend fun getBsin(): String {
        if (isEnabled()) {
            return ztUserIdentityUseCase.getBsin()
        }
        return ""
    }

    override fun builder(): ZTUserManager.Builder {
        //Create and return new builder instance.
        return ZTUserManager.Builder()
    }

    override fun updateUser(user: ZTUser){
        ztComponentScope.launch {
            if (isEnabled()) {
                ztUserIdentityUseCase.updateUser(user)
            }
        }
    }

    override fun syncDeviceDetails(context: Context){
        ztComponentScope.launch {
            if (isEnabled()) {
                ztUserIdentityUseCase.synDeviceDetails(context)
            }
        }
    }

    override fun setAppSetId(mtid: String) {
        ztComponentScope.launch {
            if (isEnabled()) {
                ztUserIdentityUseCase.updateAppSetId(mtid)
            }
        }
    }

    override fun setAdvertisementId(aid: String) {
        ztComponentScope.launch {
            if (isEnabled()) {
                ztUserIdentityUseCase.updateAid(aid)
            }
        }
    }

    override fun updatePushToken(token: String) {
        ztComponentScope.launch {
            if (isEnabled()) {
                ztUserIdentityUseCase.updateFirebasePushToken(token)
            }
        }
    }

    override fun trackLocation(latitude: Double, longitude: Double, isForeground: Boolean) {
        ztComponentScope.launch {
            if (isEnabled()) {
                // Goes through a new Builder and its submit instead of calling the use case
                // directly.
                builder()
                    .setLocation(latitude, longitude, isForeground)
                    .submit()
            }
        }
    }

    override suspend fun getCachedBsin(): String {
        if (isEnabled()) {
            return ztUserIdentityUseCase.getCachedBsin()
        }
        return ""
    }

    override fun clear() {
        ztComponentScope.launch {
            if (isEnabled()) {
                ztUserIdentityUseCase.clear()
            }
        }
    }

    override fun setUniqueClientId(name: String, value: String) {
        ztComponentScope.launch {
            if (isEnabled()) {
                ztUserIdentityUseCase.setUniqueClientId(name, value)
            }
        }
    }

    /**
     * for internal use only
     * */
    internal suspend fun getAppInstanceId() : String{
        return ztUserIdentityUseCase.getInstanceId()
    }

    @VisibleForTesting
    internal fun setUseCase(useCase: ZTUserIdentityUseCase) {
        this.ztUserIdentityUseCase = useCase
    }
}
