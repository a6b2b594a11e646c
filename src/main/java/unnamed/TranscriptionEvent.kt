package unnamed

/** INPUT_TRANSCRIPTION / OUTPUT_TRANSCRIPTION: what the user or the assistant said, as text. */
data class TranscriptionEvent(val text: String) : ServerEvent
