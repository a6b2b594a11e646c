/*
 * Splits a character sequence into strings lazily. hasNext searches from nextStart for the next
 * character the splitter's matcher accepts and stores the text before it in nextValue. next hands
 * that value out and resets the state so the following hasNext searches again. A count taken from
 * the parser's h caps how many pieces come out, and the last allowed piece takes the rest of the
 * input.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class DelimitedSplitIterator implements Iterator {
    public int state;
    /**
     * Index where the next piece begins; -1 means the input is used up, and the next search ends
     * iteration.
     */
    public int nextStart;
    public final ActivityHolder splitter;
    public String nextValue;
    public final Cb delimiter;
    /**
     * Pieces still allowed before the rest is taken whole. At 1 the current piece runs to the end;
     * a start value of 0 or below only counts further down, so it never reaches 1 and never caps.
     */
    public int remainingLimit;
    public final CharSequence input;

    public DelimitedSplitIterator(ActivityHolder delimitedSplitSequence, SeekListener delimitedParser, CharSequence charSequence) {
        this.splitter = delimitedSplitSequence;
        this.state = 2;
        this.nextStart = 0;
        this.delimiter = (Cb) delimitedParser.i;
        this.remainingLimit = delimitedParser.h;
        this.input = charSequence;
    }

    @Override
    public final boolean hasNext() {
        int currentState = this.state;
        // State 4 means a previous computation failed part-way
        if (currentState == 4) {
            throw new IllegalStateException();
        }
        String segment;
        // The state is mapped through StringUtils.z. Ordinal 0 answers true without searching,
        // ordinal 2 answers false, and any other ordinal runs the search below.
        int ordinal = StringUtils.z(currentState);
        if (ordinal != 0) {
            if (ordinal != 2) {
                // Set before searching, so an exception thrown mid-search leaves the iterator in
                // the state that later hasNext calls reject.
                this.state = 4;
                int start = this.nextStart;
                while (true) {
                    int searchFrom = this.nextStart;
                    if (searchFrom != -1) {
                        Bb matcher = (Bb) this.splitter.g;
                        CharSequence input = this.input;
                        int length = input.length();
                        DialogUtils.o(searchFrom, length);
                        int end = searchFrom;
                        // Linear scan for the first delimiter at or after searchFrom; end becomes
                        // -1 when none is found.
                        while (true) {
                            if (end >= length) {
                                end = -1;
                                break;
                            } else if (matcher.a(input.charAt(end))) {
                                break;
                            } else {
                                end++;
                            }
                        }
                        // With no delimiter left, the piece runs to the end and the search after
                        // it stops iteration. For "a,b" split on ',', the first call yields "a"
                        // with nextStart 2, the second yields "b" with nextStart -1, and the third
                        // returns false. Adjacent delimiters give empty pieces, because start
                        // equals end.
                        if (end == -1) {
                            end = input.length();
                            this.nextStart = -1;
                        } else {
                            this.nextStart = end + 1;
                        }
                        int next = this.nextStart;
                        if (next == start) {
                            int skipped = next + 1;
                            this.nextStart = skipped;
                            if (skipped > input.length()) {
                                this.nextStart = -1;
                            }
                        } else {
                            Cb cb = this.delimiter;
                            if (start < end) {
                                input.charAt(start);
                                cb.getClass();
                            }
                            if (end > start) {
                                input.charAt(end - 1);
                                cb.getClass();
                            }
                            int limit = this.remainingLimit;
                            // When the count reaches 1 the piece is widened to the whole
                            // remainder, so a count of 1 from the start returns "a,b" as the
                            // single piece "a,b".
                            if (limit != 1) {
                                this.remainingLimit = limit - 1;
                            } else {
                                end = input.length();
                                this.nextStart = -1;
                                if (end > start) {
                                    input.charAt(end - 1);
                                    cb.getClass();
                                }
                            }
                            segment = input.subSequence(start, end).toString();
                            break;
                        }
                    } else {
                        // State 3 marks the end, and the check after the loop turns it into false.
                        this.state = 3;
                        segment = null;
                        break;
                    }
                }
                this.nextValue = segment;
                if (this.state == 3) {
                    return false;
                }
                this.state = 1;
                return true;
            }
            return false;
        }
        return true;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (hasNext()) {
            // Resets the state so the next hasNext computes a fresh piece instead of returning the
            // one just taken.
            this.state = 2;
            String value = this.nextValue;
            this.nextValue = null;
            return value;
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
