/*
 * Implements the native tool the voice model calls to close the conversation. execute reads the
 * shared GeminiVoice.commandCallback and the optional say_goodbye flag. It may pause, then asks
 * the callback to end the conversation and reports success.
 */
package com.fenbenor.app.domain.tool

import android.content.Context
import com.fenbenor.app.network.GeminiVoice
import kotlinx.coroutines.CoroutineScope

class EndConversationTool : NativeTool {
    override fun getDefaultBehavior(): String? = null
    override fun getName() = "end_conversation"
    override fun getDescription() = "End the voice conversation. Call ONLY when the user explicitly wants to stop talking (farewell like 'iki', 'viso gero', explicit 'užtenka'/'baigta'/'gana', or clearly stating no more requests). NEVER call proactively after completing a task — the user may want to continue. Set say_goodbye=true only if user actually said goodbye/thanks."
    /**
     * The schema declares one optional boolean, say_goodbye; when it is absent, execute treats it
     * as false.
     */
    override fun getParametersJsonSchema() = """{"type":"OBJECT","properties":{"say_goodbye":{"type":"BOOLEAN","description":"true = user said goodbye, wait for farewell audio. false = just close."}}}"""
    override fun getDefaultScheduling() = "INTERRUPT"

    override suspend fun execute(
        args: Map<String, Any?>,
        context: Context,
        scope: CoroutineScope
    ): ToolExecutionResult {
        // With no registered callback this returns an Error at once, without waiting or closing
        // anything.
        val callback = GeminiVoice.commandCallback
            ?: return ToolExecutionResult.Error("App not connected")

        // Handle both a JSON boolean and its string form, e.g. "true"
        val sayGoodbye = when (val v = args["say_goodbye"]) {
            is Boolean -> v
            else -> v?.toString()?.toBooleanStrictOrNull() ?: false
        }

        // Strict parsing is case-sensitive, so "TRUE" or "1" yields false and skips the wait.
        // delay is cancellable, so a cancelled scope never reaches endConversation.
        if (sayGoodbye) {
            // Give the farewell audio time to play before closing.
            kotlinx.coroutines.delay(2500)
        }

        callback.endConversation()
        return ToolExecutionResult.Success(mapOf("result" to "Conversation ended"))
    }
}
