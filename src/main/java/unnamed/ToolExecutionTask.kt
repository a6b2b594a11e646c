/*
 * Runs a tool call through the service's tool executor after converting its JSON arguments to
 * plain values with convertParam. The outcome goes back through the repository as a one-element
 * array holding the call id, the tool name and a response object. Any failure other than
 * cancellation, including a failed send, is reported as an error response instead. The status is
 * sent last whenever the call has an id.
 */
package unnamed

import com.fenbenor.app.domain.tool.ToolExecutionResult
import com.fenbenor.app.service.SigisService
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs the tool requested by [toolCall] and sends its result, or the error it failed with,
 * back as a tool response, then updates the service status.
 */
internal suspend fun executeToolCall(toolCall: FunctionCall, service: SigisService) {
    // A call without an id is dropped: nothing runs and no status is sent.
    val callId = toolCall.id ?: return
    try {
        val args = mutableMapOf<String, Any>()
        toolCall.args.forEach { (k, v) ->
            args[k] = convertParam(v)
        }
        val result = service.toolExecutor.executeTool(toolCall.name, args, service.applicationContext, service.serviceScope) as ToolExecutionResult

        // Build response
        val responseData = when (result) {
            is ToolExecutionResult.Success -> buildJsonObject {
                // Each value is sent as its toString() form, so the number 3 is sent as the string
                // "3".
                result.data.forEach { (k, v) -> put(k, v.toString()) }
            }
            is ToolExecutionResult.Error -> buildJsonObject {
                put("error", result.message)
            }
        }

        val responseList = buildJsonArray {
            addJsonObject {
                put("id", callId)
                put("name", toolCall.name)
                put("response", responseData)
            }
        }
        service.repository?.sendToolResponse(responseList)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        android.util.Log.e("SigisService", "Tool ${toolCall.name} crashed: ${e.message}", e)
        // Report the failure as the tool's response
        try {
            val errorResponse = buildJsonArray {
                addJsonObject {
                    put("id", callId)
                    put("name", toolCall.name)
                    putJsonObject("response") {
                        put("error", e.message)
                    }
                }
            }
            // A failure while sending the error report is ignored, so the status update below
            // still runs.
            service.repository?.sendToolResponse(errorResponse)
        } catch (ignored: Exception) {}
    }
    service.sendStatus("Klausau...")
}

/** Turns a tool argument into a string, number or boolean where its content allows. */
private fun convertParam(value: JsonElement): Any {
    if (value !is JsonPrimitive) return value.toString()
    if (value.isString) return value.content
    val s = value.content
    // A quoted "42" has already returned as a String above. Unquoted numbers are tried as Long
    // before Double, so 3 becomes a Long and 3.5 a Double. true and false become Booleans, and
    // anything else, such as null, returns its raw content text.
    var result: Any? = value.longOrNull
    if (result == null) {
        result = value.doubleOrNull
    }
    if (result == null) {
        result = value.booleanOrNull
    }
    return result ?: s
}
