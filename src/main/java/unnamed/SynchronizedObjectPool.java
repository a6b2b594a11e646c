/*
 * Wraps the inherited a() and c(Object) calls in one private lock, so concurrent callers on the
 * same instance run them one at a time.
 */
package unnamed;

public final class SynchronizedObjectPool extends sQ {
    public final Object lock = new Object();

    public SynchronizedObjectPool(int i) {
        super(i);
    }

    @Override
    public final Object a() {
        Object acquire;
        synchronized (this.lock) {
            acquire = super.a();
        }
        return acquire;
    }

    @Override
    public final boolean c(Object obj) {
        boolean release;
        synchronized (this.lock) {
            release = super.c(obj);
        }
        return release;
    }
}
