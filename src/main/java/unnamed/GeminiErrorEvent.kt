package unnamed

/** GEMINI_ERROR: the error text the relay reported. */
data class GeminiErrorEvent(val error: String) : ServerEvent
