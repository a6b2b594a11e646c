/*
 * Builds, once at class load, the coroutine context shared through the static mainDispatcher
 * field. The static block picks the candidate with the greatest a() value from a one-element
 * sequence, then wraps a handler created on Android's main looper; any failure here aborts class
 * initialization.
 */
package unnamed;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MainDispatcherHolder {
    public static final CoroutineContext2 mainDispatcher;

    static {
        int version = Constants.VERSION;
        String str = null;
        try {
            // Reading the property may be refused by a security manager; that exception is
            // swallowed and str stays null.
            str = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException unused) {
        }
        if (str != null) {
            Boolean.parseBoolean(str);
        }
        Iterator iterator;
        try {
            iterator = Arrays.asList(new q2[]{new q2()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        Sequence constrainOnce = Sequences.constrainOnce(new LazySequence(new IteratorSource(iterator, 2)));
        Iterator it = constrainOnce.iterator();
        q2 mainDispatcherFactory = null;
        // Use the factory with the highest priority
        if (it.hasNext()) {
            Object next = it.next();
            q2 mainDispatcherFactory2 = (q2) next;
            if (it.hasNext()) {
                // Strict less-than keeps the earlier element on ties; for example, values 1, 3, 3
                // select the second element.
                int priority = mainDispatcherFactory2.a();
                do {
                    Object next2 = it.next();
                    int priority2 = ((q2) next2).a();
                    if (priority < priority2) {
                        priority = priority2;
                        next = next2;
                    }
                } while (it.hasNext());
            }
            mainDispatcherFactory = (q2) next;
        }
        q2 mainDispatcherFactory3 = mainDispatcherFactory;
        // Reached only when the sequence yielded no element at all.
        if (mainDispatcherFactory3 == null) {
            throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        try {
            mainDispatcherFactory3.getClass();
            Looper mainLooper = Looper.getMainLooper();
            // A null main looper is reported as an IllegalStateException instead of surfacing
            // later as a NullPointerException.
            if (mainLooper != null) {
                CoroutineContext2 coroutineContext2 = new CoroutineContext2(AsyncHandlerFactory.createAsyncHandler(mainLooper));
                mainDispatcher = coroutineContext2;
            } else {
                throw new IllegalStateException("The main looper is not available");
            }
        } catch (Throwable e2) {
            // The error is rethrown unchanged, so class initialization fails and every later use
            // of MainDispatcherHolder throws as well.
            mainDispatcherFactory3.getClass();
            throw e2;
        }
    }
}
