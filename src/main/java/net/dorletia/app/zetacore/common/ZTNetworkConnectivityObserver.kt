/*
 * Turns the ConnectivityManager default-network callbacks into a Flow of
 * ZTConnectivityObserver.STATUS values. Each collection registers its own callback, and cancelling
 * that collection unregisters it, so the callback lives only while someone collects.
 */
package net.dorletia.app.zetacore.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class ZTNetworkConnectivityObserver(
    context: Context
) : ZTConnectivityObserver {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun observe(): Flow<ZTConnectivityObserver.STATUS> {
        // distinctUntilChanged drops repeats, so AVAILABLE, AVAILABLE, LOST reaches collectors as
        // AVAILABLE, LOST.
        return callbackFlow {
            val callback = object : ConnectivityManager.NetworkCallback() {
                // The callbacks cannot suspend but send can, so each callback launches a coroutine
                // in the producer scope to deliver its status.
                override fun onAvailable(network: Network) { launch { send(ZTConnectivityObserver.STATUS.AVAILABLE) } }
                override fun onUnavailable() { launch { send(ZTConnectivityObserver.STATUS.UNAVAILABLE) } }
                override fun onLost(network: Network) { launch { send(ZTConnectivityObserver.STATUS.LOST) } }
                override fun onLosing(network: Network, maxMsToLive: Int) { launch { send(ZTConnectivityObserver.STATUS.LOSING) } }
            }

            connectivityManager.registerDefaultNetworkCallback(callback)

            awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
        }.distinctUntilChanged()
    }
}
