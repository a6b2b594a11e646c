package unnamed

/** INTERRUPTED: the user spoke over the model. */
class InterruptedEvent : ServerEvent {
    override fun equals(other: Any?): Boolean = other is InterruptedEvent

    override fun hashCode(): Int = 2

    override fun toString(): String = "InterruptedEvent()"
}
