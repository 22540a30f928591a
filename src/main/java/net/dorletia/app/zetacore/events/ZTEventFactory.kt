/*
 * Builds the event objects by hand: the use case gets a new repository that wraps the shared
 * ZTRequestManager, plus the ZTAndroidDataDataStoreManager object.
 */
package net.dorletia.app.zetacore.events

import android.content.Context
import kotlinx.coroutines.SupervisorJob
import net.dorletia.app.zetacore.common.ZTIOScope
import net.dorletia.app.zetacore.datastore.ZTAndroidDataDataStoreManager
import net.dorletia.app.zetacore.network.ZTRequestManager

object ZTEventFactory {
    fun provideEventRepository(): ZTEventRepository {
        return ZTEventRepositoryImpl(ZTRequestManager)
    }

    fun provideEventScope(): ZTIOScope {
        // SupervisorJob keeps one failing child coroutine from cancelling the others in the scope.
        return ZTIOScope(SupervisorJob())
    }

    fun provideEventUseCase(context: Context): ZTEventUseCase {
        return ZTEventUseCaseImpl(context, provideEventRepository(), ZTAndroidDataDataStoreManager)
    }
}
