/*
 * Builds a queue of at most eight items: it calls the source and filters it with
 * AppUtils.filterBrokenItems. If either step throws, the result is an empty list.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity

class QueueBuilder(private val activity: MainActivity, private val source: suspend () -> Any?) {
    suspend fun build(): List<*> {
        val items = try {
            source() as List<*>
        } catch (e: Exception) {
            return emptyList<Any?>()
        }
        return try {
            AppUtils.filterBrokenItems(activity, items, FunctionDispatcher(9) as (Any?) -> String).take(8)
        } catch (e: Exception) {
            emptyList<Any?>()
        }
    }
}
