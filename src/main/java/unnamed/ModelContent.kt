package unnamed

/** A content turn: its parts and the role that produced it ("user", "model"). */
data class ModelContent(
    @JvmField val parts: List<ContentPart>,
    @JvmField val role: String?
)
