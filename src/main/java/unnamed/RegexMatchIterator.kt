/*
 * Yields, as index ranges, the pieces of the input lying between successive matches from a
 * MatchSequence, in the manner of a split. Each range is computed lazily by hasNext or next and
 * cached until next takes it; a searchIndex of -1 marks that the tail was already given, so the
 * following call reports no more.
 */
package unnamed

import java.util.NoSuchElementException

private class RegexMatchIterator(
    private val sequence: MatchSequence,
) : Iterator<IntRange> {
    private var nextRange: IntRange? = null
    private var nextState: Int = -1 // -1 = not computed, 0 = no more, 1 = have next
    private var position: Int = sequence.startIndex.coerceIn(0, sequence.input.length)
    private var searchIndex: Int = position
    private var matchCount: Int = 0

    private fun computeNext() {
        val idx = searchIndex
        if (idx < 0) { nextState = 0; nextRange = null; return }
        val limit = sequence.limit
        val str = sequence.input
        // With limit 3, the third call returns the rest of the input, so at most 3 ranges come
        // out; a limit of 0 or less sets no cap.
        if ((limit > 0 && ++matchCount >= limit) || idx > str.length) {
            nextRange = position until str.length
            nextState = 1
            searchIndex = -1
            return
        }
        val result = sequence.nextMatch(str, idx)
        if (result == null) {
            nextRange = position until str.length
            nextState = 1
            searchIndex = -1
            return
        }
        val (matchIdx, matchLen) = result
        nextRange = position until matchIdx
        position = matchIdx + matchLen
        // Avoid infinite loops on zero-length matches
        searchIndex = if (matchLen == 0) position + 1 else position
        nextState = 1
    }

    override fun hasNext(): Boolean {
        if (nextState == -1) computeNext()
        return nextState == 1
    }

    override fun next(): IntRange {
        if (nextState == -1) computeNext()
        if (nextState == 0) throw NoSuchElementException()
        val r = nextRange!!
        nextRange = null; nextState = -1
        return r
    }
}
