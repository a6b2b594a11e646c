/*
 * Holds the state of a suspended oS.a call: L$0 to L$4 keep its saved values, label its resume
 * point, and result the value it is resumed with.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Continuation state of the suspending call {@code oS.a}.
 */
public final class ImageLoadContinuation extends vf {
    public oS L$0;
    public aU L$1;
    public qu L$2;
    public ym L$3;
    public Bitmap L$4;
    public int label;
    public final oS outerLoader;
    public Object result;

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the sign bit of label is the usual Kotlin coroutine mark that lets oS.a
        // recognise it is being resumed with this continuation rather than called afresh.
        this.label |= 0x80000000;
        return oS.a(this.outerLoader, null, 0, this);
    }

    public ImageLoadContinuation(oS loader, vf continuation) {
        super(continuation);
        this.outerLoader = loader;
    }
}
