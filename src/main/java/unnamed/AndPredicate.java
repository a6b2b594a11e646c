/*
 * Combines a list of ValuePredicate objects into one test that passes only when every one of them
 * passes, checked in list order. The list is kept as given, so two instances holding equal lists
 * are equal and hash alike.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class AndPredicate implements ValuePredicate, Serializable {
    public final List predicates;

    public AndPredicate(List list) {
        this.predicates = list;
    }

    @Override
    public final boolean apply(Object obj) {
        // Stops at the first predicate that rejects the value, so later ones never run; an empty
        // list passes every value and returns true.
        for (int i = 0; i < this.predicates.size(); i++) {
            if (!((ValuePredicate) this.predicates.get(i)).apply(obj)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof AndPredicate) {
            return this.predicates.equals(((AndPredicate) obj).predicates);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.predicates.hashCode() + 306654252;
    }

    @Override
    public final String toString() {
        // For two predicates that print as a and b, the builder produces "Predicates.and(a,b)",
        // with commas only between entries.
        StringBuilder builder = new StringBuilder("Predicates.and(");
        Iterator iterator = this.predicates.iterator();
        boolean first = true;
        while (iterator.hasNext()) {
            Object predicate = iterator.next();
            if (!first) {
                builder.append(',');
            }
            builder.append(predicate);
            first = false;
        }
        return builder.append(')').toString();
    }
}
