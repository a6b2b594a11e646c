package unnamed

/** TURN_COMPLETE: the model finished its turn. */
class TurnCompleteEvent : ServerEvent {
    override fun equals(other: Any?): Boolean = other is TurnCompleteEvent

    override fun hashCode(): Int = 1

    override fun toString(): String = "TurnCompleteEvent()"
}
