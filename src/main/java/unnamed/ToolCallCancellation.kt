/*
 * Holds the ids of the tool calls that a TOOL_CALL_CANCELLATION event withdraws.
 */
package unnamed

data class ToolCallCancellation(val ids: List<String>)
