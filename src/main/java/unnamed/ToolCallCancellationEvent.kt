package unnamed

/** TOOL_CALL_CANCELLATION: calls the model no longer wants answered. */
data class ToolCallCancellationEvent(val toolCallCancellation: ToolCallCancellation) : ServerEvent
