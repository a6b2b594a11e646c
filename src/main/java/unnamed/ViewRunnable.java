package unnamed;

import android.view.View;

/**
 * A view animation's end step; kind 1 settles a view that popped up to 110 % back to its normal
 * size.
 */
public final class ViewRunnable implements Runnable {
    public final View view;
    public final int kind;

    public ViewRunnable(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        view.animate().scaleX(1f).scaleY(1f).setDuration(200L).start();
    }
}
