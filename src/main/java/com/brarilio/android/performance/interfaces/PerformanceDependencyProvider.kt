package com.brarilio.android.performance.interfaces

import com.google.firebase.perf.FirebasePerformance

/**
 * Abstracts the instantiation of dependencies used for the module
 */
interface PerformanceDependencyProvider {

    /**
     * @return Instance of [FirebasePerformance]
     */
    fun provideFirebase(): FirebasePerformance
}
