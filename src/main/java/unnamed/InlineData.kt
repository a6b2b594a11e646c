package unnamed

/** Inline binary part of a content turn: MIME type and base64 data. */
data class InlineData(
    @JvmField val mimeType: String,
    @JvmField val data: String
)
