package com.calsadex.lib.analytic.mosaic

import com.brarilio.android.mosaic.tracing.core.MosaicTracer
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The tracer the application hands to `MosaicGlobalTracer` at start. */
@Module
@InstallIn(SingletonComponent::class)
abstract class MosaicTracerModule {

    @Binds
    abstract fun bindMosaicTracer(impl: TimberMosaicTracer): MosaicTracer
}
