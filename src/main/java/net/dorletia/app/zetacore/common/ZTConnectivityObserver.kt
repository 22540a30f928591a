/*
 * Contract for publishing network connectivity changes as a flow of STATUS values.
 */
package net.dorletia.app.zetacore.common

import kotlinx.coroutines.flow.Flow

interface ZTConnectivityObserver {

    fun observe(): Flow<STATUS>

    enum class STATUS {
        AVAILABLE,
        LOST,
        LOSING,
        UNAVAILABLE
    }

}
