/*
 * Outcome of a tool run: Success carrying data, or Error carrying a message.
 */
package com.fenbenor.app.domain.tool

sealed class ToolExecutionResult {
    data class Success(val data: Map<String, Any?>) : ToolExecutionResult()
    data class Error(val message: String) : ToolExecutionResult()
}
