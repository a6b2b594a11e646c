/*
 * invoke forwards to l. That method computes a cause with continuation.n(k()), then stores it in
 * the atomic field of continuation.j or passes it to continuation.k, depending on that field's
 * state.
 */
package unnamed

class ResumeCancelHandler(@JvmField val continuation: Ca) : Cv() {

    override fun invoke(cause: Throwable?) {
        l(cause)
    }

    override fun l(cause: Throwable?) {
        val job = k()
        val cont = continuation
        val cancelCause = cont.n(job)
        if (cont.t()) {
            // A claimed reusable continuation takes the cause; any other pending state is cleared first
            val dispatched = cont.j as Sj
            val updater = Sj.n
            // Each inner compareAndSet retries while the field still holds the value just read,
            // and a change restarts the outer read. An existing Throwable ends the call without
            // touching the field.
            outer@ while (true) {
                val state = updater.get(dispatched)
                val claimed = Nc.d
                if (state == claimed) {
                    do {
                        if (updater.compareAndSet(dispatched, claimed, cancelCause)) return
                    } while (updater.get(dispatched) === claimed)
                    continue
                }
                if (state is Throwable) return
                do {
                    if (updater.compareAndSet(dispatched, state, null)) break@outer
                } while (updater.get(dispatched) === state)
            }
        }
        cont.k(cancelCause)
        if (!cont.t()) {
            cont.l()
        }
    }
}
