package debugtools

import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.calsadex.main.manager.MainViewModelUseCases
import com.brarilio.calsadex.main.presentation.TestModeManagers
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Gives MainViewModel the E2E test-mode managers. This flavour runs the E2E suites, so it provides
 * them; a build without the suites would provide null, which MainViewModel takes as "no test mode".
 */
@Module
@InstallIn(SingletonComponent::class)
object TestModeModule {

    @Provides
    fun provideTestModeManagers(
        dynamicValues: DynamicValues,
        mainViewModelUseCases: MainViewModelUseCases,
    ): TestModeManagers? = TestModeManagers(dynamicValues, mainViewModelUseCases)
}
