package unnamed

/** A kill-feed line; it shows for [remaining] seconds and fades over them. */
class LogEntry(@JvmField val text: String) {
    @JvmField var remaining = 3f
}
