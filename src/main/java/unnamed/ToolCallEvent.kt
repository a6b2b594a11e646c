package unnamed

/** TOOL_CALL: the function calls the model asks for. */
data class ToolCallEvent(val toolCall: ToolCall) : ServerEvent
