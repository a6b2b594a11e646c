package unnamed

import com.fenbenor.app.data.db.FenbeNorDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume

suspend fun <R> CoroutineScope.contextSwitch(
    db: FenbeNorDatabase,
    continuation: Continuation<R>,
    block: suspend CoroutineScope.() -> R,
) {
        // Runs the block on the current dispatcher, tagged with a transaction element
        // and its identity hash in the database's thread-local.
        val dispatcher = coroutineContext[ContinuationInterceptor]!!
        val transactionElement = TransactionElement(dispatcher)
        // The element's identity hash goes into the database thread-local while the block runs.
        val transactionContext = dispatcher + transactionElement +
            db.threadLocal.asContextElement(System.identityHashCode(transactionElement))
        // The block's result resumes the given continuation instead of being returned.
        continuation.resume(withContext(transactionContext, block))
}
