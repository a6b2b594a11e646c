/*
 * Creates platform back-navigation callbacks from four handlers through a single shared instance,
 * rejecting any null handler with Kotlin's parameter check first.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class OnBackCallbackFactory {
    public static final OnBackCallbackFactory instance = new OnBackCallbackFactory();

    /**
     * Handlers pass straight through to OnBackInvokedCallbackImpl in started, progressed, invoked,
     * cancelled order.
     */
    public final OnBackInvokedCallback createOnBackInvokedCallback(mr onBackStarted, mr onBackProgressed, Callback2 onBackInvoked, Callback2 onBackCancelled) {
        Intrinsics.checkNotNullParameter(onBackStarted, "onBackStarted");
        Intrinsics.checkNotNullParameter(onBackProgressed, "onBackProgressed");
        Intrinsics.checkNotNullParameter(onBackInvoked, "onBackInvoked");
        Intrinsics.checkNotNullParameter(onBackCancelled, "onBackCancelled");
        return new OnBackInvokedCallbackImpl(onBackStarted, onBackProgressed, onBackInvoked, onBackCancelled);
    }
}
