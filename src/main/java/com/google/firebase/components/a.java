/*
 * Runnable that picks one of three static calls by the int g, casting the stored objects to the
 * types each call expects. With 0 it calls ComponentRuntime.b with i and h. With 1 it calls
 * ComponentRuntime.d. Any other value calls EventBus.a with a map entry and an event.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class a implements Runnable {
    public final int g;
    public final Object i;
    public final Object h;

    /**
     * The first object goes to i and the second to h, so the argument order differs from the field
     * order.
     */
    public a(Object obj, int i, Object obj2) {
        this.g = i;
        this.i = obj;
        this.h = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.g;
        Object obj = this.h;
        Object obj2 = this.i;
        switch (i) {
            case 0:
                ComponentRuntime.b((OptionalProvider) obj2, (Provider) obj);
                return;
            case 1:
                ComponentRuntime.d((LazySet) obj2, (Provider) obj);
                return;
            // Every g other than 0 and 1 falls into this branch, so a wrong code produces a cast
            // failure rather than a no-op.
            default:
                EventBus.a((Map.Entry) obj2, (com.google.firebase.events.Event) obj);
                return;
        }
    }
}
