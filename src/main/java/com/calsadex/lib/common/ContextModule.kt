package com.calsadex.lib.common

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object ContextModule {

    @Provides
    @Singleton
    fun provideStringResourcesProvider(@ApplicationContext context: Context): StringResourcesProvider =
        object : StringResourcesProvider {
            override fun getString(id: Int, vararg args: Any): String =
                if (args.isEmpty()) context.getString(id) else context.getString(id, *args)
        }

    /**
     * The Android ID: it stays the same for this app on this device, which is what support needs
     * to find a user's requests. It is empty where the platform gives none.
     */
    @SuppressLint("HardwareIds")
    @Provides
    @DeviceId
    fun provideDeviceId(@ApplicationContext context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
}
