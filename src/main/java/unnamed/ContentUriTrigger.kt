/*
 * Value type that pairs a content Uri with a descendants flag, with equality and hashing over both
 * fields so equal triggers collapse in hash-based collections.
 */
package unnamed

import android.net.Uri

class ContentUriTrigger(val uri: Uri, val triggerForDescendants: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes means a subclass instance never equals a base instance,
        // even with identical fields.
        if (other == null || this::class.java != other::class.java) return false
        other as ContentUriTrigger
        return uri == other.uri && triggerForDescendants == other.triggerForDescendants
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + triggerForDescendants.hashCode()
        return result
    }
}
