/*
 * Tracks connectivity by combining two flags, internet availability and reachability of the
 * configured server, into one NetworkState exposed as a StateFlow. The ConnectivityManager
 * callback updates the internet flag and triggers probes. A coroutine loop also probes the server
 * with an HTTP GET every 30 seconds. Every change to either flag goes through updateState, which
 * derives the combined state. Callers must call start() to register the callback and seed the
 * initial state, and stop() to unregister it and cancel the coroutines.
 */
package com.fenbenor.app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import com.fenbenor.app.BuildConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

class NetworkMonitor(context: Context) {

    companion object {
        private const val TAG = "NetworkMonitor"

        // VPS reachability check interval (ms)
        private const val VPS_CHECK_INTERVAL_MS = 30_000L
        /**
         * Applied separately to connect and read, so one probe can wait up to 8 seconds in each
         * phase.
         */
        private const val VPS_TIMEOUT_SECONDS = 8L
    }

    enum class NetworkState {
        ONLINE,           // Full connectivity
        NO_INTERNET,      // No internet access
        VPS_UNREACHABLE   // Internet works but VPS not responding
    }

    private val appContext = context.applicationContext
    internal val connectivityManager: ConnectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Runs probes and the periodic loop on IO threads; SupervisorJob keeps one failed child from
     * cancelling the others, and stop() cancels the whole scope.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Both flags below also start true, so the state reads ONLINE until start() seeds the real
     * internet value.
     */
    private val _networkState = MutableStateFlow(NetworkState.ONLINE)
    val networkState: StateFlow<NetworkState> = _networkState.asStateFlow()

    internal val _isInternetAvailable = MutableStateFlow(true)
    internal val _isVpsReachable = MutableStateFlow(true)
    
    // OkHttp client with short timeout for quick reachability checks
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(VPS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(VPS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            _isInternetAvailable.value = true
            updateState()
            // Check VPS when internet becomes available
            checkVpsReachability()
        }

        override fun onLost(network: Network) {
            _isInternetAvailable.value = false
            updateState()
        }

        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            val hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            val hasValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            
            // Only a changed flag triggers updateState, so repeated capability callbacks with the
            // same value cause no recomputation.
            if (hasInternet != _isInternetAvailable.value) {
                _isInternetAvailable.value = hasInternet
                updateState()
            }
            
            // Re-check VPS once the network is validated
            if (hasInternet && hasValidated) {
                // Runs on every capability change of a validated network, so several probes may be
                // in flight at once.
                checkVpsReachability()
            }
        }
    }

    private var vpsCheckJob: Job? = null

    fun start() {
        Log.w(TAG, "start()")
        
        // Register network callback
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
            
        try {
            // If registration fails, the failure is logged and start() still proceeds; the
            // internet flag then keeps its seeded value with no callback updates.
            connectivityManager.registerNetworkCallback(request, networkCallback)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register callback", e)
        }

        // Initial checks
        val activeNetwork = connectivityManager.activeNetwork
        val initialCapabilities = activeNetwork?.let { 
            connectivityManager.getNetworkCapabilities(it) 
        }
        // Seeds from VALIDATED rather than INTERNET, so a connected but unvalidated network, or no
        // active network at all, starts as NO_INTERNET.
        val initialHasInternet = initialCapabilities?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_VALIDATED
        ) ?: false
        
        _isInternetAvailable.value = initialHasInternet
        Log.w(TAG, "Initial internet=$initialHasInternet")
        updateState()
        
        // Start periodic VPS health check
        startPeriodicVpsCheck()
    }

    fun stop() {
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            // Ignore
        }
        vpsCheckJob?.cancel()
        scope.cancel()
    }

    private fun startPeriodicVpsCheck() {
        vpsCheckJob?.cancel()
        vpsCheckJob = scope.launch {
            while (true) {
                // The delay comes first, so the loop's first probe runs 30 seconds after start();
                // any earlier probe comes only from callbacks or direct callers.
                delay(VPS_CHECK_INTERVAL_MS)
                checkVpsReachability(forceCheck = false)
            }
        }
    }

    fun checkVpsReachability(forceCheck: Boolean = false) {
        // On a forced check with internet, optimistically mark the VPS reachable before probing
        if (forceCheck && _isInternetAvailable.value && !_isVpsReachable.value) {
            // Example: with internet true, VPS false and forceCheck true, the VPS flag becomes
            // true and the state becomes ONLINE at once; the probe below may then set it back to
            // VPS_UNREACHABLE.
            _isVpsReachable.value = true
            updateState()
        }

        scope.launch {
            val reachable = try {
                val url = BuildConfig.CORE_URL.removeSuffix("/")
                val request = Request.Builder()
                    .url(url)
                    .get()
                    .build()
                    
                // isSuccessful covers 2xx, so reachability is effectively any code from 200 to
                // 499: a 404 counts as reachable, while a 503 or a thrown timeout counts as
                // unreachable.
                httpClient.newCall(request).execute().use { response ->
                    response.isSuccessful || response.code in 200..499
                    // 200-499 means server responded (even 401/403 means it's alive)
                }
            } catch (e: Exception) {
                false
            }
            
            // Compared against the current flag, so a repeated result leaves the state untouched.
            if (reachable != _isVpsReachable.value) {
                _isVpsReachable.value = reachable
                updateState()
            }
        }
    }

    /**
     * Synchronized so that callback threads and probe coroutines cannot interleave the read,
     * compare and write of the combined state.
     */
    @Synchronized
    fun updateState() {
        val newState = when {
            // Internet loss takes precedence: with both flags false the state is NO_INTERNET, not
            // VPS_UNREACHABLE.
            !_isInternetAvailable.value -> NetworkState.NO_INTERNET
            !_isVpsReachable.value -> NetworkState.VPS_UNREACHABLE
            else -> NetworkState.ONLINE
        }
        
        val oldState = _networkState.value
        if (newState != oldState) {
            Log.w(TAG, "State: $oldState -> $newState")
            _networkState.value = newState
        }
    }
}
