package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** kotlinx.coroutines.Dispatchers.IO under its short name. */
public final class Vj {
    public static final CoroutineDispatcher b = Dispatchers.getIO();

    private Vj() {
    }
}
