/*
 * Builds an asynchronous Handler by calling the static Handler.createAsync through reflection, and
 * wraps one for the main looper into a dispatcher when the object is first used.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object AsyncHandlerFactory {
    @Volatile private var choreographer: Choreographer? = null
    /**
     * runCatching makes any reflection failure yield a null dispatcher instead of an
     * initialization error.
     */
    private val mainDispatcher: HandlerCoroutineDispatcher? =
        runCatching { HandlerCoroutineDispatcher(createAsyncHandler(Looper.getMainLooper())) }.getOrNull()

    fun createAsyncHandler(looper: Looper): Handler {
        val clazz = Handler::class.java
        val method = clazz.getDeclaredMethod("createAsync", Looper::class.java)
        return method.invoke(null, looper) as Handler
    }
}
