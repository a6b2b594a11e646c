package unnamed

/**
 * Who the assistant is in this session: its name, the pronoun it speaks of itself with
 * ("male"/"female") and the user's language. Sent as "assistantParams" in CONNECT_GEMINI.
 */
data class AssistantParams(
    @JvmField val assistantName: String?,
    @JvmField val pronoun: String?,
    @JvmField val language: String?
)
