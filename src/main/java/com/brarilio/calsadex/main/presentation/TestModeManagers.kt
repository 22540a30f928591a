package com.brarilio.calsadex.main.presentation

import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.main.manager.MainViewModelUseCases

/**
 * What an E2E run may force through MainActivity's test extras. Only builds that run E2E suites
 * provide it (TestModeModule), so MainViewModel receives it as nullable. Built by the module, not
 * by an injected constructor: Dagger keys a nullable and a plain type alike, so a constructor
 * binding would clash with the module's nullable one.
 */
class TestModeManagers(
    private val dynamicValues: DynamicValues,
    private val mainViewModelUseCases: MainViewModelUseCases,
) {

    /**
     * Forces the single-store-mode switch for the rest of the process, over what the back end
     * says, and when it is on applies it as the start does: the only store becomes the user's.
     */
    suspend fun forceSetSingleStoreModeManager(isSingleStoreMode: Boolean) {
        dynamicValues.override(StorefrontDv.OrderExperience.sfAndroidSingleStoreModeEnabled, isSingleStoreMode)
        if (isSingleStoreMode) {
            mainViewModelUseCases.determineSingleStoreModeUseCase()
        }
    }
}
