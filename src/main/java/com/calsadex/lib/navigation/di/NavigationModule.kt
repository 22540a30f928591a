package com.calsadex.lib.navigation.di

import com.calsadex.lib.navigation.Navigator
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object NavigationModule {

    // One instance app-wide: the view models that request navigation and the NavHost that
    // carries it out must share it.
    @Provides
    @Singleton
    fun provideNavigator(): Navigator = Navigator()
}
