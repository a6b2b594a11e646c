package com.fenbenor.app.ui.tv;

import unnamed.Rg;
import unnamed.Wo;
import unnamed.sf;

public final class TvMainActivityKt {
    /**
     * Delegates directly to Rg.r with the given flow and continuation.
     */
    static final <T> Object firstFlowValue(Wo flow, sf continuation) {
        return Rg.r(flow, continuation);
    }
}
