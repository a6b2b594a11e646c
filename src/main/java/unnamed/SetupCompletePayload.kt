package unnamed

/** The (empty) body of SETUP_COMPLETE. */
class SetupCompletePayload {
    override fun equals(other: Any?): Boolean = other is SetupCompletePayload

    override fun hashCode(): Int = 0

    override fun toString(): String = "SetupComplete()"
}
