/*
 * Lazily yields every view under the root depth-first, each parent before its children; the root
 * itself is never yielded.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

class ViewGroupWalker(private val root: ViewGroup) {

    fun views(): Sequence<View> = sequence {
        suspend fun SequenceScope<View>.walk(group: ViewGroup) {
            for (i in 0 until group.childCount) {
                val child = group.getChildAt(i)
                yield(child)
                if (child is ViewGroup) walk(child)
            }
        }
        walk(root)
    }
}
