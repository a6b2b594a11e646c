/*
 * Ties a request to the holder obtained from h.c(target.h), stored in its j field. start and c
 * both cancel the job of the delegate already there, unregister it and its target from its
 * requestManager through c, and put this delegate in its place; c does so only for a detached view
 * and then throws CancellationException. f calls a() on the view's holder.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Binds a request to the view of its target, registers the target with the lifecycle
 * and cancels the job of the delegate it replaces on that view.
 */
public final class ViewTargetRequestDelegate implements aU {
    public final oS imageLoader;
    public final qu request;
    public final uu target;
    public final hx requestManager;
    public final Av job;

    @Override
    public final void start() {
        hx requestManager = this.requestManager;
        // This delegate is registered through a first; a present target then goes through c
        // followed by a.
        requestManager.a(this);
        uu target = this.target;
        if (target != null) {
            requestManager.c(target);
            requestManager.a(target);
        }
        n90 holder = h.c(target.h);
        ViewTargetRequestDelegate listener = holder.j;
        if (listener != null) {
            // Cancelling the earlier job with a null cause stops the older request before this one
            // takes the holder's slot.
            listener.job.c(null);
            hx requestManager2 = listener.requestManager;
            uu listenerTarget = listener.target;
            if (listenerTarget != null) {
                requestManager2.c(listenerTarget);
            }
            requestManager2.c(listener);
        }
        holder.j = this;
    }

    @Override
    public final void f(qx owner) {
        n90 holder = h.c(target.h);
        holder.a();
    }

    // Fails the request when the target's view is not attached to a window.
    @Override
    public final void c() {
        uu target = this.target;
        // An attached view returns at once; only a detached one goes on to replace the holder's
        // delegate and fail the request.
        if (target.h.isAttachedToWindow()) {
            return;
        }
        n90 holder = h.c(target.h);
        ViewTargetRequestDelegate listener = holder.j;
        if (listener != null) {
            listener.job.c(null);
            hx requestManager = listener.requestManager;
            uu listenerTarget = listener.target;
            if (listenerTarget != null) {
                requestManager.c(listenerTarget);
            }
            requestManager.c(listener);
        }
        holder.j = this;
        throw new CancellationException("'ViewTarget.view' must be attached to a window.");
    }

    public ViewTargetRequestDelegate(oS imageLoader, qu request, uu target, hx requestManager, Av job) {
        this.imageLoader = imageLoader;
        this.request = request;
        this.target = target;
        this.requestManager = requestManager;
        this.job = job;
    }
}
