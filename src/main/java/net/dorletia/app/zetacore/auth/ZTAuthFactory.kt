/*
 * Wires the auth layers together. The use case gets a repository backed by ZTRestClient and the
 * ZTAndroidDataDataStoreManager store, and each call builds fresh instances.
 */
package net.dorletia.app.zetacore.auth

import net.dorletia.app.zetacore.datastore.ZTAndroidDataDataStoreManager
import net.dorletia.app.zetacore.network.ZTRestClient

object ZTAuthFactory {
    fun provideUseCase(): ZTAuthCase =
        ZTAuthCaseImpl(provideNetworkRepository(), ZTAndroidDataDataStoreManager)

    fun provideNetworkRepository(): ZTAuthRepository =
        ZTAuthRepositoryImpl(ZTRestClient)
}
