/*
 * Holds a coroutine context as a chain of nodes, where each node keeps one element plus everything
 * to its left. Lookups, key removal and equality walk this chain towards the left until they reach
 * a tail that is not a composite. Folding visits the left side first, so the element added last is
 * handled last.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

public class CompositeContext(

    private val element: Element,

    private val left: CoroutineContext

) : CoroutineContext, Serializable {

  /**
   * Folds the left side before applying this node's element, so elements are visited from the
   * oldest to the newest.
   */
  override fun <R> fold(initial: R, operation: (R, Element) -> R): R =

        operation(left.fold(initial, operation), element)

  /**
   * Walks the chain in a loop instead of recursing, and returns the first element found from the
   * newest end.
   */
  override fun <E : Element> get(key: Key<E>): E? {

        var cur = this

        while (true) {

            cur.element[key]?.let { return it }

            val next = cur.left

            if (next is CompositeContext) {

                cur = next

            } else {

                return next[key]

            }

        }

    }

  /**
   * If this node holds the key, it returns the left side unchanged. Otherwise it rebuilds this
   * node only when the left side changed, and collapses to the bare element when the left side
   * becomes empty.
   */
  override fun minusKey(key: Key<*>): CoroutineContext {

        element[key]?.let { return left }

        val newLeft = left.minusKey(key)

        return when {

            newLeft === left -> this

            newLeft === EmptyCoroutineContext -> element

            else -> CompositeContext(element, newLeft)

        }

    }

  // Counts the elements in this chain

    private fun size(): Int {

        var cur = this

        // Starts at 2 because it counts this node's element plus the non-composite tail. For
        // example, with A over B over a plain C, the loop moves to B (3) and then stops at C,
        // returning 3.
        var size = 2

        while (true) {

            cur = cur.left as? CompositeContext ?: return size

            size++

        }

    }

  override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is CompositeContext) return false

        // we have to compare all elements, starting with the element counts

        if (other.size() != size()) return false

        var cur = this

        while (true) {

            val e1 = cur.element

            // Looks each of this chain's elements up in the other context by key. With equal sizes
            // and every lookup matching, both contexts hold the same elements.
            val e2 = other[e1.key]

            if (e2 != e1) return false

            // Switch to the next element

            val left = cur.left

            if (left !is CompositeContext) {

                // Left is last element

                left as Element

                return other[left.key] == left

            }

            cur = left

        }

    }

  /**
   * Summing makes the hash independent of element order, which matches the order-free equality
   * check.
   */
  override fun hashCode(): Int {

        // Hash of elements is just a sum of hashcodes

        return left.hashCode() + element.hashCode()

    }

  override fun toString(): String =

        "[" + fold("") { acc, element -> if (acc.isEmpty()) "$element" else "$acc, $element" } + "]"
}
