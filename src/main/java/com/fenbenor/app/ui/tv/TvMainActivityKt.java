package com.fenbenor.app.ui.tv;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class TvMainActivityKt {
    /**
     * Delegates directly to FlowKt.first with the given flow and continuation.
     */
    static final <T> Object firstFlowValue(Flow<T> flow, Continuation<? super T> continuation) {
        return FlowKt.first(flow, continuation);
    }
}
