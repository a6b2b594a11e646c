package com.fenbenor.app.ui.tv

import android.util.Log

/**
 * Transcript of the current voice conversation with the assistant on the TV: what the user said and
 * what the assistant answered, oldest first, capped at the last 50 lines.
 */
object GeminiChatManager {
    private const val TAG = "GeminiChat"
    private const val MAX_LINES = 50

    private val transcript = ArrayList<Pair<Boolean, String>>()

    fun addUserMessage(text: String) = add(true, text)

    fun addAssistantMessage(text: String) = add(false, text)

    @Synchronized
    private fun add(fromUser: Boolean, text: String) {
        if (text.isBlank()) return
        transcript.add(fromUser to text)
        while (transcript.size > MAX_LINES) transcript.removeAt(0)
        Log.d(TAG, (if (fromUser) "user: " else "assistant: ") + text)
    }
}
