/*
 * Passes Vj.b, a new VersionFetcher(2, null) and the caller's continuation to T9.r0, then returns
 * its result or suspends.
 */
package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class BackgroundRunner {
    
    suspend fun run(): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        T9.r0(Vj.b, VersionFetcher(2, null), continuation)
    }
}
