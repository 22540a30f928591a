/*
 * Builds the user identity use case by wiring a ZTUserIdentityRepositoryImpl over ZTRestClient
 * together with the ZTAndroidDataDataStoreManager object. Each call creates new repository and use
 * case instances.
 */
package net.dorletia.app.zetacore.user

import android.content.Context
import kotlinx.coroutines.SupervisorJob
import net.dorletia.app.zetacore.common.ZTIOScope
import net.dorletia.app.zetacore.datastore.ZTAndroidDataDataStoreManager
import net.dorletia.app.zetacore.network.ZTRestClient

object ZTUserFactory {

    fun provideUserIdentityUseCase(context: Context): ZTUserIdentityUseCase {
        val userIdentityRepository = ZTUserIdentityRepositoryImpl(ZTRestClient)
        val manager = ZTAndroidDataDataStoreManager

        return ZTUserIdentityUseCaseImpl(
            context = context,
            dataStore = manager,
            repository = userIdentityRepository
        )
    }

    fun provideDispatcher(): ZTIOScope {
        // Each call gets its own SupervisorJob, so a failing child job does not cancel its
        // siblings.
        return ZTIOScope(SupervisorJob())
    }
}
