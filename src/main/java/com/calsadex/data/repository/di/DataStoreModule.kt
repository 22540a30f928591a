package com.calsadex.data.repository.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {

    private const val FILE_NAME = "storefront_session"

    /**
     * DataStore allows one instance per file in a process. A process can build the singleton graph
     * more than once (each Robolectric test starts the application anew), so the instance is kept
     * per file path rather than per graph.
     */
    private val dataStores = ConcurrentHashMap<String, DataStore<Preferences>>()

    @Provides
    @Singleton
    fun providePreferencesDataStore(@ApplicationContext context: Context): DataStore<Preferences> {
        val file = context.preferencesDataStoreFile(FILE_NAME)
        return dataStores.getOrPut(file.absolutePath) {
            PreferenceDataStoreFactory.create(produceFile = { file })
        }
    }
}
