/*
 * j0 keeps k0 slots in an array that is created lazily and doubled when full. b hands out a slot
 * and f takes one back, and both change the counters under the object's monitor. f resumes what
 * slot.b returns only after leaving the lock.
 */
package unnamed

abstract class j0 {

    var g: Array<k0?>? = null

    var h = 0

    var i = 0

    abstract fun d(): k0

    abstract fun e(): Array<k0?>

    fun b(): k0 {
        val slot = synchronized(this) {
            var currentSlots = g
            if (currentSlots == null) {
                currentSlots = e()
                g = currentSlots
            } else if (h >= currentSlots.size) {
                // Doubling once h reaches the array size leaves new null entries for the search
                // below to fill; e.g. 4 slots all taken grow to 8.
                currentSlots = currentSlots.copyOf(currentSlots.size * 2)
                g = currentSlots
            }
            var acquired = i
            var candidate: k0
            do {
                var existing = currentSlots[acquired]
                if (existing == null) {
                    existing = d()
                    currentSlots[acquired] = existing
                }
                candidate = existing
                acquired++
                if (acquired >= currentSlots.size) {
                    acquired = 0
                }
            } while (!candidate.a(this))
            i = acquired
            h++
            candidate
        }
        return slot
    }

    fun f(slot: k0) {
        val activeRequests = synchronized(this) {
            // When the last slot is returned, the next search starts again from index 0.
            h--
            if (h == 0) {
                i = 0
            }
            slot.b(this)
        }

        // Resume the released continuations outside the lock
        for (activeRequest in activeRequests) {
            activeRequest?.resumeWith(Result.success(Unit))
        }
    }
}
