package unnamed

/** ASSISTANT_SPEAKING: whether the assistant is speaking now. */
data class SpeakingEvent(val speaking: Boolean) : ServerEvent
