/*
 * Routes each emitted flow value to a handler chosen by kind, casting target and extra to whatever
 * that handler needs. Kind 0 runs a side-effect block and then forwards the value, kind 1 turns
 * playlist songs into track items and refreshes a MainActivity list, empty state and import
 * banner, and kind 2 hands lyrics events to a new PlayerViewCollector. Kind 3 parses raw JSON text
 * into a SignalMessage, but passes WebRTC answers and ICE candidates straight to the repository
 * instead of emitting them. Kind 4 runs a service job behind a shared skip flag, and any other
 * kind forwards constraint states. Nothing is checked at construction, so a mismatched target or
 * extra only fails when a value is emitted.
 */
package unnamed

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.work.impl.model.WorkSpec
import com.fenbenor.app.R
import com.fenbenor.app.data.model.PlaylistImport
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.RTCIceCandidateJson
import com.fenbenor.app.network.SigisRepository
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

/**
 * Collector whose meaning of target and extra depends on kind. Any kind outside 0 to 4 treats
 * extra as a WorkSpec and target as an OnConstraintsStateChangedListener.
 */
class EmitDispatcher(val target: Any?, val kind: Int, val extra: Any?) : FlowCollector<Any?> {

    /**
     * Called only from kind 4, with target as a shared Ref.BooleanRef and extra as the service.
     * When the flag is set, the call clears it and returns, so the first emission after someone
     * sets it is swallowed and the next one runs the job. Otherwise forwardPlayerError runs on
     * Dispatchers.IO, off the caller's thread, and the caller suspends until it finishes.
     */
    suspend fun runServiceJob() {
        val outer = this.target as kotlin.jvm.internal.Ref.BooleanRef
        // A set flag skips exactly one run.
        if (outer.element) {
            outer.element = false
            return
        }
        try {
            withContext(Dispatchers.IO) {
                (this@EmitDispatcher.extra as FenbeNorService).forwardPlayerError()
            }
        } catch (e: Exception) {
            // Failures of the service job are ignored.
        }
    }

    /**
     * Each branch casts value to its own expected type, so a value of the wrong type throws
     * ClassCastException to the caller; only errors raised while parsing inside kind 3 are caught
     * and logged.
     */
    override suspend fun emit(value: Any?) {
        when (this.kind) {
            0 -> {
                // The block finishes before the value goes on to target; if it throws, the value
                // is not forwarded.
                val block = this.extra as suspend (Any?) -> Unit
                block(value)
                (this.target as FlowCollector<Any?>).emit(value)
            }
            1 -> {
                // The first half must be a list of PlaylistSong and the second half may be null.
                val pair      = value as Pair<*, *>
                val songs     = pair.first as List<*>
                val importRow = pair.second as PlaylistImport?
                val trackItems = songs.map { s ->
                    val s = s as PlaylistSong
                    // Each song becomes a TrackItem with the same id, title, artist, thumbnail and
                    // duration, and list order is kept.
                    TrackItem(s.videoId, s.title, s.artist, s.thumbnailUrl, s.duration)
                }
                val act = this.target as MainActivity
                act.feedAdapter.submitItems(trackItems, false)
                act.reloadContent(false)
                // The empty message shows only when there are no songs and no unfinished import:
                // an empty list with no row or a completed row shows it, while an empty list whose
                // row is pending, running, failed or paused hides it so the banner stands alone.
                val showEmpty = trackItems.isEmpty() &&
                        (importRow == null || importRow.status == "completed")
                act.setEmptyState(act.getString(R.string.main_empty_playlist), showEmpty)

                val banner = act.findViewById<View>(R.id.ytImportBanner)
                // When this test fails the banner is hidden; a null importRow has no status, falls
                // to the inner else branch and is hidden too.
                if (act.chatExpanded && act.lastSyncTime == (this.extra as ChatItemCallback).id) {
                    when (importRow?.status) {
                        "pending", "running" -> {
                            banner.setVisibility(View.VISIBLE)
                            val text = act.findViewById<TextView>(R.id.ytImportBannerText)
                            val pb   = act.findViewById<ProgressBar>(R.id.ytImportBannerProgress)
                            pb.visibility = View.VISIBLE
                            // The !! cannot fail because a null row has no status and never
                            // reaches this branch.
                            val imported = importRow!!.importedSongs
                            // Total is raised to at least 1 so the text and the bar never use
                            // zero: a row with 0 of 0 songs is formatted as 0 and 1.
                            val total    = importRow.totalSongs.coerceAtLeast(1)
                            text.text = act.getString(R.string.import_yt_banner_running_fmt, imported, total)
                            pb.max = total
                            // Progress is clamped to the max, so 7 imported of 5 total draws a
                            // full bar at 5 while the text still shows 7.
                            pb.progress = if (imported > pb.max) pb.max else imported
                            // Setting a listener replaces any earlier one, so the button acts on
                            // the row from this emission.
                            act.findViewById<View>(R.id.ytImportBannerCancel).setOnClickListener {
                                // Cancel sends the same playlist id with cancel set.
                                act.requestYoutubeImport(importRow.ytPlaylistId, cancel = true)
                            }
                        }
                        "failed", "paused" -> {
                            banner.setVisibility(View.VISIBLE)
                            val text = act.findViewById<TextView>(R.id.ytImportBannerText)
                            text.text = act.getString(R.string.import_yt_banner_failed)
                            // The bar is hidden here and the same cancel view is reused as the
                            // retry button.
                            act.findViewById<ProgressBar>(R.id.ytImportBannerProgress).visibility = View.GONE
                            act.findViewById<View>(R.id.ytImportBannerCancel).setOnClickListener {
                                // Retry sends the playlist id without the cancel flag.
                                act.requestYoutubeImport(importRow!!.ytPlaylistId)
                            }
                        }
                        else -> banner.setVisibility(View.GONE)
                    }
                } else {
                    banner.setVisibility(View.GONE)
                }
            }
            2 -> {
                // Each lyrics event gets a fresh PlayerViewCollector of kind 2 built from the
                // target view and the PlayerActivity in extra.
                PlayerViewCollector(this.target as View, 2, this.extra as PlayerActivity).emit(value as LyricsEvent)
            }
            3 -> {
                // The cast sits outside the try, so a non-String value throws to the caller
                // instead of being logged.
                val raw = value as String
                // Stays null for WebRTC answers, ICE candidates, dropped events and any failure;
                // only a non-null message is emitted at the end.
                var message: SignalMessage? = null
                try {
                    val root = Json.parseToJsonElement(raw).jsonObject
                    // A message without a type field is ignored without a log; a JSON null type
                    // gives the text null and is then treated as an unknown type.
                    val msgType = root["type"]?.let { it.jsonPrimitive.content }
                    if (msgType != null) {
                        val payload = root["payload"]
                        val repository = this.extra as SigisRepository
                        when (msgType) {
                            "WEBRTC_ANSWER" -> {
                                // Answers go to the repository's WebRTC manager and never become a
                                // SignalMessage; an answer without sdp is dropped.
                                val sdp = payload?.let { it.jsonObject["sdp"] }?.let { it.jsonPrimitive.content }
                                if (sdp != null) {
                                    repository.webRTCManager.handleRemoteAnswer(sdp)
                                }
                            }
                            "WEBRTC_ICE_CANDIDATE" -> {
                                // The candidate fields may be nested in a "candidate" object.
                                var candidateObj = payload?.let { it.jsonObject }
                                if (candidateObj != null) {
                                    val nested = candidateObj["candidate"]
                                    // Only a nested object replaces the outer one; a string
                                    // candidate field keeps the outer object and is read below as
                                    // the candidate text.
                                    if (nested is JsonObject) {
                                        candidateObj = nested.jsonObject
                                    }
                                }
                                if (candidateObj != null) {
                                    val sdpMid = candidateObj["sdpMid"]?.let { it.jsonPrimitive.contentOrNull }
                                    val sdpMLineIndex: Int? = candidateObj["sdpMLineIndex"]?.let { indexElement ->
                                        val primitive = indexElement.jsonPrimitive
                                        // If the Long conversion throws, the index becomes null
                                        // and the candidate is still forwarded.
                                        val index: Long? = try {
                                            primitive.long
                                        } catch (e: SerializationException) {
                                            null
                                        }
                                        // Values outside the Int range become null instead of
                                        // wrapping: 3 stays 3, while 5000000000 gives null.
                                        if (index != null && index in Int.MIN_VALUE..Int.MAX_VALUE) index.toInt() else null
                                    }
                                    // With a nested object this reads the inner candidate string;
                                    // a missing field or JSON null leaves it null.
                                    val candidate = candidateObj["candidate"]?.let { it.jsonPrimitive.contentOrNull }
                                    repository.webRTCManager.addRemoteIceCandidate(
                                        RTCIceCandidateJson(sdpMid, sdpMLineIndex, candidate)
                                    )
                                }
                            }
                            else -> {
                                val event: ServerEvent? = when (msgType) {
                                    "SESSION_STATUS" -> {
                                        val status = payload?.let { it.jsonObject["status"] }?.let { it.jsonPrimitive.content }
                                        Log.d("SigisRepository", "Session status: $status")
                                        // A missing payload or status still yields an event, with
                                        // the status unknown.
                                        SessionStatusPayload(status ?: "unknown")
                                    }
                                    "TOOL_CALL" -> if (payload != null) {
                                        val toolCall = payload.jsonObject["toolCall"]?.let { it.jsonObject }
                                        val functionCallsElement = toolCall?.get("functionCalls")
                                        // Each call keeps a possibly null id, an empty name when
                                        // none is given and an empty JsonObject when args are
                                        // missing; without functionCalls the list is empty.
                                        val calls = if (functionCallsElement != null) {
                                            functionCallsElement.jsonArray.map { element ->
                                                val call = element.jsonObject
                                                val id = call["id"]?.let { it.jsonPrimitive.contentOrNull }
                                                val name = call["name"]?.let { it.jsonPrimitive.content } ?: ""
                                                val args = call["args"]?.let { it.jsonObject } ?: JsonObject(LinkedHashMap())
                                                FunctionCall(id, name, args)
                                            }
                                        } else {
                                            emptyList()
                                        }
                                        ToolCallEvent(ToolCall(calls))
                                    } else {
                                        null
                                    }
                                    "CONTENT_MESSAGE" -> {
                                        val serverContent = payload?.let { it.jsonObject["serverContent"] }?.let { it.jsonObject }
                                        if (serverContent == null) {
                                            null
                                        } else {
                                            // A missing modelTurn gives a null turn, a missing
                                            // parts field gives an empty list, and each part may
                                            // carry text, inline data, both or neither.
                                            val modelTurnElement = serverContent["modelTurn"]
                                            val modelTurn = if (modelTurnElement != null) {
                                                val turn = modelTurnElement.jsonObject
                                                val partsElement = turn["parts"]
                                                val parts = if (partsElement == null) {
                                                    emptyList()
                                                } else {
                                                    partsElement.jsonArray.map { element ->
                                                        val part = element.jsonObject
                                                        val text = part["text"]?.let { it.jsonPrimitive.contentOrNull }
                                                        val inlineElement = part["inlineData"]
                                                        val inlineData = if (inlineElement == null) {
                                                            null
                                                        } else {
                                                            val inline = inlineElement.jsonObject
                                                            // Missing mimeType or data become empty strings
                                                            // instead of dropping the part.
                                                            val mimeType = inline["mimeType"]?.let { it.jsonPrimitive.content } ?: ""
                                                            val data = inline["data"]?.let { it.jsonPrimitive.content } ?: ""
                                                            InlineData(mimeType, data)
                                                        }
                                                        ContentPart(text, inlineData)
                                                    }
                                                }
                                                val role = turn["role"]?.let { it.jsonPrimitive.contentOrNull }
                                                ModelContent(parts, role)
                                            } else {
                                                null
                                            }
                                            // The flag is read from its text ignoring case, so
                                            // true and "TRUE" give true, while JSON null, "yes" or
                                            // 1 give null instead of failing.
                                            val interrupted: Boolean? = serverContent["interrupted"]?.let {
                                                val flag = it.jsonPrimitive.content
                                                when {
                                                    flag.equals("true", ignoreCase = true) -> true
                                                    flag.equals("false", ignoreCase = true) -> false
                                                    else -> null
                                                }
                                            }
                                            // Parsed the same way as interrupted, so a missing or
                                            // unrecognised value is null.
                                            val turnComplete: Boolean? = serverContent["turnComplete"]?.let {
                                                val flag = it.jsonPrimitive.content
                                                when {
                                                    flag.equals("true", ignoreCase = true) -> true
                                                    flag.equals("false", ignoreCase = true) -> false
                                                    else -> null
                                                }
                                            }
                                            ServerContentEvent(ServerContent(modelTurn, interrupted, turnComplete))
                                        }
                                    }
                                    "INPUT_TRANSCRIPTION" -> {
                                        val text = payload?.let { it.jsonObject["text"] }?.let { it.jsonPrimitive.content }
                                        Log.d("SigisRepository", "Input transcription: $text")
                                        text?.let { TranscriptionEvent(it) }
                                    }
                                    "GEMINI_CONNECTED" -> null
                                    "SETUP_COMPLETE" -> SetupCompleteMessagePayload(SetupCompletePayload())
                                    "TURN_COMPLETE" -> TurnCompleteEvent()
                                    "INTERRUPTED" -> InterruptedEvent()
                                    "GEMINI_DISCONNECTED" -> {
                                        // A missing reason becomes an empty string, so a
                                        // disconnect is still reported.
                                        val reason = payload?.let { it.jsonObject["reason"] }?.let { it.jsonPrimitive.content } ?: ""
                                        DisconnectedEvent(reason)
                                    }
                                    "OUTPUT_TRANSCRIPTION" -> {
                                        val text = payload?.let { it.jsonObject["text"] }?.let { it.jsonPrimitive.content }
                                        Log.d("SigisRepository", "Output transcription: $text")
                                        text?.let { TranscriptionEvent(it) }
                                    }
                                    "GEMINI_ERROR" -> {
                                        // A missing message falls back to Unknown so the error
                                        // event is still emitted.
                                        val errorMessage = payload?.let { it.jsonObject["message"] }?.let { it.jsonPrimitive.content } ?: "Unknown"
                                        GeminiErrorEvent(errorMessage)
                                    }
                                    "TOOL_CALL_CANCELLATION" -> {
                                        val cancellation = payload?.let { it.jsonObject["toolCallCancellation"] }?.let { it.jsonObject }
                                        val idsElement = cancellation?.get("ids")
                                        val ids = if (idsElement != null) {
                                            // Each id is read as primitive text; an object or
                                            // array among the ids throws, and the whole message is
                                            // logged and dropped.
                                            idsElement.jsonArray.mapNotNull { it.jsonPrimitive.content }
                                        } else {
                                            emptyList()
                                        }
                                        ToolCallCancellationEvent(ToolCallCancellation(ids))
                                    }
                                    "ASSISTANT_SPEAKING" -> {
                                        val speakingElement = payload?.let { it.jsonObject["speaking"] }
                                        // A missing speaking field counts as speaking; a value
                                        // such as "maybe" makes boolean throw, so the message is
                                        // logged and dropped.
                                        SpeakingEvent(if (speakingElement != null) speakingElement.jsonPrimitive.boolean else true)
                                    }
                                    else -> {
                                        // Unknown types are logged as warnings and yield no
                                        // message.
                                        Log.w("SigisRepository", "Unknown message type: $msgType")
                                        null
                                    }
                                }
                                // Only GEMINI_CONNECTED and INPUT_TRANSCRIPTION are forwarded with
                                // a null event. Every other null event is dropped, including
                                // OUTPUT_TRANSCRIPTION without text, unknown types, TOOL_CALL
                                // without payload and CONTENT_MESSAGE without serverContent.
                                if (event != null) {
                                    message = SignalMessage(msgType, event)
                                } else if (msgType == "GEMINI_CONNECTED" || msgType == "INPUT_TRANSCRIPTION") {
                                    message = SignalMessage(msgType, null)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any parse or cast failure inside the try is logged with at most the first
                    // 200 characters of the raw text, and nothing is emitted for that message.
                    Log.e("SigisRepository", "Error processing server message: ${e.message}, raw: ${raw.take(200)}")
                }
                // Emitting after the try means an exception from the downstream collector reaches
                // the caller instead of being logged as a parse error.
                if (message != null) {
                    (this.target as FlowCollector<Any?>).emit(message)
                }
            }
            4 -> {
                (value as Boolean).javaClass
                // The Boolean only has to pass the cast; its value does not affect runServiceJob.
                runServiceJob()
            }
            else -> {
                // Every state is paired with this one WorkSpec, so each dispatcher of this kind
                // reports for a single spec.
                val key = this.extra as WorkSpec
                (this.target as androidx.work.impl.constraints.OnConstraintsStateChangedListener).onConstraintsStateChanged(key, value as androidx.work.impl.constraints.ConstraintsState)
            }
        }
    }
}
