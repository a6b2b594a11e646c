/*
 * Holds a lateinit job of type Lv and detaches from it in dispose, retrying with compare-and-set.
 * A job state equal to this node becomes cv.p. A Gu state with non-null d() makes this node's Oy.g
 * link move from h() to a UT of that head, and f() then runs on the head.
 */
package unnamed

abstract class AbstractChildJob : Oy(), bk, Gu, Function1<Throwable?, Unit> {

    /**
     * Set it before dispose, parent or toString run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var job: Lv

    abstract fun onCancellation(cause: Throwable?)

    final override fun d(): VK? = null

    open val parent: Av
        get() = job

    final override fun a(): Boolean = true

    // Clears the job's state if it still points at this node, otherwise unlinks this node from the job's list
    final override fun dispose() {
        val child = job
        while (true) {
            val state = child.y()
            if (state is AbstractChildJob) {
                // A state holding another node is left alone.
                if (state != this) return
                val completed = cv.p
                if (Lv.g.compareAndSet(child, state, completed)) return
                if (Lv.g.get(child) != state) continue
            } else {
                if (state is Gu && state.d() != null) {
                    while (true) {
                        val head = h()
                        if (head is UT) return
                        if (head == this) return
                        val jobObj = head as Oy
                        @Suppress("UNCHECKED_CAST")
                        var parentRef = Oy.i.get(jobObj as Oy) as UT?
                        if (parentRef == null) {
                            // The UT is made once and cached in head's Oy.i field, so later
                            // retries reuse the same one.
                            parentRef = UT(jobObj)
                            Oy.i.lazySet(jobObj, parentRef)
                        }
                        if (Oy.g.compareAndSet(this, head, parentRef)) {
                            jobObj.f()
                            return
                        }
                        if (Oy.g.get(this) != head) continue
                    }
                }
                return
            }
        }
    }

    final override fun toString(): String =
        "${this::class.java.simpleName}@${Rg.v(this)}[job@${Rg.v(job)}]"
}
