/*
 * Holds the function calls that one TOOL_CALL event carries.
 */
package unnamed

data class ToolCall(val functionCalls: List<FunctionCall>)
