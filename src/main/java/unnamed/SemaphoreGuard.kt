/*
 * Takes a permit from semaphore, suspending when none is free. It then runs a body built from this
 * guard through T9.r0 and returns the result as Sg. The counter is decremented first, and only a
 * non-positive previous value leads to queuing a waiter. semaphore.b() runs in a finally block
 * after the body, on both return and throw.
 */
package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class SemaphoreGuard(val guard: su, val request: RequestOptions, val semaphore: nW, val provider: Vm) {

    suspend fun withPermit(): Sg {
        var andDecrement: Int
        var permits: Int
        // Retries while the previous count exceeds semaphore.a. With a = 2, a previous count of 3
        // retries, 1 takes a permit without suspending, and 0 goes on to wait.
        do {
            andDecrement = nW.g.getAndDecrement(semaphore)
            permits = semaphore.a
        } while (andDecrement > permits)
        if (andDecrement <= 0) {
            // no free permit: wait in the semaphore's queue until one is released
            suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                val waiter = cv.B(Rg.w(continuation))
                try {
                    if (!semaphore.a(waiter)) {
                        while (true) {
                            val current = nW.g.getAndDecrement(semaphore)
                            if (current <= permits) {
                                if (current > 0) {
                                    waiter.x(Unit, semaphore.b)
                                    break
                                }
                                if (semaphore.a(waiter)) {
                                    break
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // The waiter's w() runs before the throwable is rethrown.
                    waiter.w()
                    throw e
                }
                waiter.o()
            }
        }
        try {
            val result = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                T9.r0(Sl.g, nv(i5(this, 1), null), continuation)
            }
            return result as Sg
        } finally {
            semaphore.b()
        }
    }
}
