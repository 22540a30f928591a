package com.brarilio.calsadex.di

import com.brarilio.calsadex.ReleaseTree
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * What start-up code outside Hilt's injection reaches through
 * `EntryPointAccessors.fromApplication(context, InitializerEntryPoint::class.java)`: the Timber
 * tree that forwards release logs to the error reporter, breadcrumbs, Sentry and FullStory.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface InitializerEntryPoint {
    fun releaseTree(): ReleaseTree
}
