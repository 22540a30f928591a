/*
 * Builds the in-app use case by wiring shared singletons by hand: the use case gets the data store
 * object, a newly built repository and a new UI communicator for the given context.
 */
package net.dorletia.app.zetacore.inappmessage

import android.content.Context
import net.dorletia.app.zetacore.auth.ZTAuthManager
import net.dorletia.app.zetacore.database.ZTDBManager
import net.dorletia.app.zetacore.datastore.ZTAndroidDataDataStoreManager
import net.dorletia.app.zetacore.network.ZTRestClient
import net.dorletia.app.zetacore.user.ZTUserManagerImpl

internal object ZTInAppFactory {
    /**
     * Each call builds a new use case, repository and communicator, and nothing is cached here, so
     * a caller that needs one instance must keep it.
     */
    fun provideInAppUseCase(context: Context): ZTInAppUseCase {

        return ZTInAppUseCaseImpl(
            context,
            ZTAndroidDataDataStoreManager,
            provideInAppRepository(),
            provideInAppMessageUIUseCase(context)
        )
    }

    fun provideInAppRepository(): ZTInAppRepository {
        // ZTDBManager.db is called when the repository is built, not when it is first used.
        return ZTInAppRepositoryImpl(
            ZTUserManagerImpl,
            ZTAuthManager,
            ZTDBManager.db,
            ZTAndroidDataDataStoreManager,
            ZTRestClient
        )
    }

    /**
     * Returns a new communicator on every call, bound to the given context.
     */
    fun provideInAppMessageUIUseCase(context: Context): ZTInAppMessageUICommunicator {
        return ZTInAppMessageUICommunicator(
            context
        )
    }

}
