/*
 * Bridges invalidation signals to a flow: a loop launched in the given scope receives the signals
 * and hands query results to the collector through a channel.
 */
package unnamed

import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch

class RoomFlowCollector(
    private val database: SqliteDatabase,
    private val tableFlow: FlowCollector<Any?>,
    private val tableNames: Array<String>,
    private val callable: Callable<Any?>
) {
    /**
     * Create the collector flow and start collecting.
     * 创建收集器流并开始收集。
     */
    suspend fun collect(scope: CoroutineScope) {
        // Conflated, so several pending invalidations collapse into one and trySend never fails.
        val invalidationChannel = Channel<Unit>(Channel.CONFLATED)

        val queryChannel = Channel<Any?>()

        val observer = TableObserver(tableNames, invalidationChannel)

        // Signal once so the first query runs right away
        invalidationChannel.trySend(Unit)

        val transactionElement = scope.coroutineContext[TransactionHolder.Key]
        // Inside a transaction the loop runs on that transaction's dispatcher, and otherwise on
        // the database's query dispatcher.
        val context = transactionElement?.transactionDispatcher ?: database.queryDispatcher

        scope.launch(context) {
            runInvalidationLoop(database, observer, invalidationChannel, callable, queryChannel)
        }

        tableFlow.emitAll(queryChannel)
   }
}
