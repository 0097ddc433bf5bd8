/*
 * Mirrors connectivity callbacks into a Compose MutableState<Boolean>: availability sets it true,
 * a capability change sets it to whether internet capability is reported, and a loss recomputes
 * it.
 */
package app.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.compose.runtime.MutableState

class NetworkStateCallback(
    private val network: MutableState<Boolean>,
    private val context: Context
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        this.network.value = true
    }

    override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
        val isConnected = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        this.network.value = isConnected
    }

    override fun onLost(network: Network) {
        // A lost network doesn't force false; isOnline decides from context.
        this.network.value = isOnline(this.context)
    }
}
