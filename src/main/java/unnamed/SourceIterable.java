/*
 * Iterable over one of two sources, chosen by kind. Kind 0 treats source as an ArrayContainer and
 * iterates its elements; any other kind treats it as a MatchSequence iterated by
 * RegexMatchIterator. A source of the wrong type throws ClassCastException.
 */
package unnamed;

import java.util.Iterator;

public final class SourceIterable implements Iterable, MappedMarker {
    public final int kind;
    public final Object source;

    public SourceIterable(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new WrappedIterator(w60.W((Object[])((ArrayContainer) this.source).elements));
            default:
                {
                    MatchSequence sequence = (MatchSequence) this.source;
                    return new RegexMatchIterator(sequence);
                }
        }
    }
}
