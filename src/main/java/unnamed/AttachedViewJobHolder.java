/*
 * Tracks a job and a cached currentTitle for one view, and reacts when the view is attached or
 * detached. restartJob replaces the job and drops the cache. acquireJob returns the cache when
 * attached is set and the looper check passes; otherwise it drops the job and caches a new
 * currentTitle. The window callbacks set attached and manage the attachListener's observers. Only
 * the two job methods are synchronized.
 */
package unnamed;

import android.os.Looper;
import android.view.View;

public final class AttachedViewJobHolder implements View.OnAttachStateChangeListener {
    public final View view;
    public w00 job;
    public l90 attachListener;
    public boolean attached;
    public currentTitle cachedJob;

    public AttachedViewJobHolder(View view) {
        this.view = view;
    }

    public final synchronized void restartJob() {
        Lv job = this.job;
        if (job != null) {
            job.c(null);
        }
        js context = js.g;
        zi dispatcher = Vj.a;
        this.job = T9.d0(context, MainDispatcherHolder.instance.dispatcher, new DisposeJobBlock(this, null), 2);
        this.cachedJob = null;
    }

    public final synchronized currentTitle acquireJob() {
        currentTitle cachedJob = this.cachedJob;
        // The cached value is reused at most once per attach: clearing attached here means a
        // second call before onViewAttachedToWindow sets it again builds a new one.
        if (cachedJob != null && Nc.d(Looper.myLooper(), Looper.getMainLooper()) && attached) {
            attached = false;
            return cachedJob;
        }
        Lv job = this.job;
        if (job != null) {
            job.c(null);
        }
        this.job = null;
        currentTitle current = new currentTitle(view);
        this.cachedJob = current;
        return current;
    }

    @Override
    public final void onViewAttachedToWindow(View observer) {
        l90 listener = this.attachListener;
        if (listener == null) {
            return;
        }
        attached = true;
        listener.g.b(listener.h_2);
    }

    @Override
    public final void onViewDetachedFromWindow(View source) {
        l90 listener = this.attachListener;
        if (listener != null) {
            listener.k.c(null);
            l90 reference = listener;
            LifecycleSource registry = reference.j;
            uu observer2 = reference.i;
            if (observer2 != null) {
                registry.removeObserver(observer2);
            }
            registry.removeObserver(reference);
        }
    }
}
