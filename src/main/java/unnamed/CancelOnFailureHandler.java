/*
 * One-argument callback whose variant, fixed at construction, selects the action, and whose three
 * captured objects are cast per variant. The Throwable argument is ignored in both branches.
 * Variant 0 passes first and second to Nc.k and forwards any resulting exception, with third, to
 * ImageLoaderProvider.y. Every other variant detaches a pre-draw listener.
 */
package unnamed;

import android.view.ViewTreeObserver;

public final class CancelOnFailureHandler extends LambdaBase implements mr {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;

    public CancelOnFailureHandler(Object obj, Object obj2, Object obj3, int variant) {
        super(1);
        this.variant = variant;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // unnamed.mr
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                Throwable th = (Throwable) obj;
                CoroutineAbort exception = Nc.k((mr) this.first, this.second, null);
                if (exception != null) {
                    ImageLoaderProvider.y((If) this.third, exception);
                }
                return b70.a;
            default:
                Throwable th2 = (Throwable) obj;
                j90 listener = (j90) this.third;
                ViewTreeObserver viewTreeObserver = (ViewTreeObserver) this.second;
                vS resolver = (vS) this.first;
                // Fails fast with NullPointerException if resolver is null.
                resolver.getClass();
                // Calling methods on a ViewTreeObserver that is no longer alive throws, so the
                // fallback uses the observer currently returned by resolver.a's view.
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnPreDrawListener(listener);
                } else {
                    resolver.a.getViewTreeObserver().removeOnPreDrawListener(listener);
                }
                return b70.a;
        }
    }
}
