/*
 * Registers with Hilt, in the app-wide component, one DebugToolsDataRepository built with no
 * arguments and shared by every injection point.
 */
package di

import com.brarilio.calsadex.debugtools.DebugToolsDataRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DebugToolsModule {

    @Provides
    @Singleton
    fun provideDebugToolsDataRepository(): DebugToolsDataRepository = DebugToolsDataRepository()
}
