package unnamed

/** One message from the relay: its type (e.g. "TOOL_CALL") and its parsed payload, if any. */
data class SignalMessage(val type: String, val data: ServerEvent?)
