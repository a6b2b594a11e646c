package unnamed

/** GEMINI_DISCONNECTED: the model session ended, with the relay's reason. */
data class DisconnectedEvent(val reason: String) : ServerEvent
