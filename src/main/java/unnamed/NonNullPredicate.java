/*
 * Predicate whose test is chosen by kind: 0 accepts map entries with a non-null key, and any other
 * kind accepts non-null strings. An argument of the wrong type throws ClassCastException.
 */
package unnamed;

import java.util.Map;

public final class NonNullPredicate implements Predicate {
    public final int kind;

    public NonNullPredicate(int i) {
        this.kind = i;
    }

    @Override
    public final boolean apply(Object obj) {
        switch (kind) {
            case 0:
                return ((Map.Entry) obj).getKey() != null;
            default:
                return ((String) obj) != null;
        }
    }
}
