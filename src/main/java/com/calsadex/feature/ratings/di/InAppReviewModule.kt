/*
 * Hilt module that supplies the app's single ReviewManager, built from the application context, to
 * whatever injects it.
 */
package com.calsadex.feature.ratings.di

import android.content.Context
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object InAppReviewModule {

    /** Play's in-app review, for the app-rating prompt's positive answer. */
    @Provides
    @Singleton
    fun provideReviewManager(@ApplicationContext context: Context): ReviewManager = ReviewManagerFactory.create(context)
}
