package com.fenbenor.app.network

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import unnamed.ConnectionClosed
import unnamed.ConnectionError
import unnamed.ConnectionStatus
import unnamed.EmitDispatcher
import unnamed.LiveConfig
import unnamed.SignalMessage

/**
 * One assistant session's link to the relay: connects the WebSocket with the session config,
 * turns the relay's frames into [SignalMessage]s (WebRTC answers and candidates go straight to
 * [webRTCManager]) and sends the app's texts and tool results.
 */
class SigisRepository(
    private val ws: SigisWebSocketClient,
    private val json: Json,
    val webRTCManager: SigisWebRTCManager
) {

    enum class ConnectionState {
        CONNECTING,
        CONNECTED,
        ERROR,
        DISCONNECTED
    }

    fun connect(url: String, config: LiveConfig) {
        ws.connect(url, config)
    }

    /** The socket's state; the idle and closing steps in between are left out. */
    fun observeConnectionState(): Flow<ConnectionState> = ws.connectionState.mapNotNull { state ->
        when (state) {
            ConnectionStatus.CONNECTING -> ConnectionState.CONNECTING
            ConnectionStatus.CONNECTED -> ConnectionState.CONNECTED
            is ConnectionError -> ConnectionState.ERROR
            is ConnectionClosed -> ConnectionState.DISCONNECTED
            else -> null
        }
    }

    /** The relay's messages, parsed (EmitDispatcher kind 3); unparseable ones are dropped. */
    fun observeMessages(): Flow<SignalMessage> = flow {
        val parser = EmitDispatcher(this, 3, this@SigisRepository)
        ws.serverMessages.collect { raw -> parser.emit(raw) }
    }

    /** Text for the model to act on, e.g. the greeting: {"type":"REALTIME_TEXT","payload":{"text":...}}. */
    fun sendRealtimeText(text: String) {
        send(buildJsonObject {
            put("type", "REALTIME_TEXT")
            putJsonObject("payload") { put("text", text) }
        })
    }

    /**
     * Results of tool calls, each {"id","name","response"}:
     * {"type":"TOOL_RESPONSE","payload":{"functionResponses":[...]}}.
     */
    fun sendToolResponse(functionResponses: JsonArray) {
        send(buildJsonObject {
            put("type", "TOOL_RESPONSE")
            putJsonObject("payload") { put("functionResponses", functionResponses) }
        })
    }

    private fun send(message: JsonElement) {
        ws.sendMessage(json.encodeToString(JsonElement.serializer(), message))
    }
}
