/*
 * Manages one OkHttp WebSocket to a relay server and turns a LiveConfig and WebRTC signalling data
 * into JSON text frames built with kotlinx.serialization. connect stores the URL and config, sets
 * the state to CONNECTING and opens the socket. The inner listener then marks the state CONNECTED
 * and at once sends a CONNECT_GEMINI message, built from the stored config by a chain of static
 * write helpers that each fill one nested object or array. Incoming text frames are pushed into a
 * shared flow for collectors. Each lifecycle callback updates a single state flow, which
 * sendMessage checks before writing.
 */
package com.fenbenor.app.network;

import kotlin.Unit;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonKt;

import okio.ByteString;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.AssistantParams;
import unnamed.AutoActivityDetection;
import unnamed.ConnectionClosed;
import unnamed.ConnectionState;
import unnamed.ConnectionError;
import unnamed.ConnectionStatus;
import unnamed.ContentPart;
import unnamed.FunctionDeclaration;
import unnamed.FunctionParameterProperty;
import unnamed.FunctionParameters;
import unnamed.FunctionTool;
import unnamed.GenerationConfig;
import unnamed.LiveConfig;
import unnamed.ModelContent;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.json.JsonArray;
import unnamed.Rv;
import unnamed.SpeechConfig;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectBuilder;
import kotlinx.serialization.json.JsonPrimitive;

public final class SigisWebSocketClient {

    public static final Companion Companion = new Companion(null);
    private static final String TAG = "SigisWebSocketClient";

    private final Json json;

    /**
     * One client serves every connect call. The 20-second ping interval makes OkHttp report a peer
     * that stops answering pings through onFailure instead of leaving the socket hanging.
     */
    private final OkHttpClient okHttpClient;

    /**
     * The only writable source of connection state, starting at IDLE; outside code sees it only
     * through the read-only connectionState view.
     */
    private final MutableStateFlow<ConnectionState> _connectionState;

    private final StateFlow<ConnectionState> connectionState;

    /**
     * Carries incoming text frames to collectors; the listener writes to it and collectors read it
     * through serverMessages.
     */
    private final MutableSharedFlow<String> _serverMessages;

    private final SharedFlow<String> serverMessages;

    /**
     * The socket of the current connection; null before the first connect and after the listener
     * sees that same socket close or fail.
     */
    private WebSocket webSocket;

    /**
     * The URL and config of the last connect call. connect compares them to skip a redundant
     * reconnect, and onOpen reads currentConfig to build the first message.
     */
    private String currentServerUrl;

    private LiveConfig currentConfig;

    public static final class Companion {
        public Companion(DefaultConstructorMarker ah) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Passes mask 1 to the synthetic constructor, which selects the default Json configuration.
     */
    public SigisWebSocketClient() {
        this(null, 1, null);
    }

    public SigisWebSocketClient(Json json) {
        this.json = json;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Read, write and connect each time out after 60 seconds.
        this.okHttpClient = builder.readTimeout(60L, timeUnit).writeTimeout(60L, timeUnit).connectTimeout(60L, timeUnit).pingInterval(20L, timeUnit).build();
        MutableStateFlow<ConnectionState> mutableStateFlow = StateFlowKt.MutableStateFlow(ConnectionStatus.IDLE);
        this._connectionState = mutableStateFlow;
        this.connectionState = FlowKt.asStateFlow(mutableStateFlow);
        // No replay and 101 extra buffer slots, so a slow collector can fall up to 101 messages
        // behind before tryEmit in onMessage starts failing; SUSPEND would only matter for a
        // suspending emit, which this class never calls.
        MutableSharedFlow<String> mutableSharedFlow = SharedFlowKt.MutableSharedFlow(0, 101, BufferOverflow.SUSPEND);
        this._serverMessages = mutableSharedFlow;
        this.serverMessages = FlowKt.asSharedFlow(mutableSharedFlow);
    }

    /**
     * Bit 0 of i marks the Json argument as omitted: for i = 1, 1 & 1 is 1, so jsonFormat is
     * ignored and a Json derived from Json.Default through configureJsonBuilder is used instead.
     */
    public /* synthetic */ SigisWebSocketClient(Json jsonFormat, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? JsonKt.Json(Json.Default, SigisWebSocketClient::configureJsonBuilder) : jsonFormat);
    }

    /**
     * Unknown keys are skipped, lenient mode accepts loosely formatted input such as unquoted
     * strings, and coerceInputValues replaces invalid values for non-nullable properties with
     * their defaults.
     */
    private static final Unit configureJson(JsonBuilder $this$Json) {
        $this$Json.setIgnoreUnknownKeys(true);
        $this$Json.setLenient(true);
        $this$Json.setCoerceInputValues(true);
        return Unit.INSTANCE;
    }

    /**
     * Method-reference target handed to JsonKt.Json by the synthetic constructor.
     */
    public static Unit configureJsonBuilder(JsonBuilder builder) {
        return configureJson(builder);
    }

    /**
     * A second call with the same URL and an equal config while a socket is connecting or
     * connected returns without change. Any other call made while connecting or connected first
     * closes the old socket, then starts a new one.
     */
    public final void connect(String serverUrl, LiveConfig initialConfig) {
        if (Intrinsics.areEqual(this._connectionState.getValue(), ConnectionStatus.CONNECTING) || Intrinsics.areEqual(this._connectionState.getValue(), ConnectionStatus.CONNECTED)) {
            if (Intrinsics.areEqual(this.currentServerUrl, serverUrl) && Intrinsics.areEqual(this.currentConfig, initialConfig) && this.webSocket != null) {
                return;
            }
            disconnectGracefully();
        }
        this.currentServerUrl = serverUrl;
        this.currentConfig = initialConfig;
        // Set before the socket is created, because onOpen runs on an OkHttp thread and could
        // otherwise have its CONNECTED overwritten by a late CONNECTING.
        this._connectionState.setValue(ConnectionStatus.CONNECTING);
        Request request = new Request.Builder().url(serverUrl).build();
        // newWebSocket returns at once and runs the handshake in the background. Each socket gets
        // its own listener, and callbacks compare their socket with this.webSocket before clearing
        // fields.
        this.webSocket = this.okHttpClient.newWebSocket(request, new GeminiWebSocketListener());
    }

    /**
     * Leaves an existing ConnectionError or ConnectionClosed in place so an earlier reason stays
     * visible; otherwise the state ends as a client-initiated ConnectionClosed.
     */
    public final void disconnect() {
        disconnectGracefully();
        if (!(this._connectionState.getValue() instanceof ConnectionError) && !(this._connectionState.getValue() instanceof ConnectionClosed)) {
            this._connectionState.setValue(new ConnectionClosed("Client initiated disconnect"));
        }
    }

    /**
     * Only starts the close handshake with normal-closure code 1000. Fields are cleared later by
     * onClosed or onFailure, and any exception from close is swallowed so disconnect still
     * finishes.
     */
    private final void disconnectGracefully() {
        if (this.webSocket != null) {
            this._connectionState.setValue(ConnectionStatus.DISCONNECTING);
            try {
                // Reads the field again into a local because a listener thread may null it between
                // the check above and this use.
                WebSocket webSocket = this.webSocket;
                if (webSocket != null) {
                    webSocket.close(1000, "Client requested disconnect");
                }
            } catch (Exception e) {
            }
        }
    }

    public final StateFlow<ConnectionState> getConnectionState() {
        return this.connectionState;
    }

    public final SharedFlow<String> getServerMessages() {
        return this.serverMessages;
    }

    /**
     * Writes only in CONNECTED state. OkHttp's send returns false when the socket is closing or
     * its outgoing queue is full, and true means only that the frame was queued. A null socket
     * while CONNECTED gives false without a warning.
     */
    public final boolean sendMessage(String jsonMessage) {
        if (Intrinsics.areEqual(this._connectionState.getValue(), ConnectionStatus.CONNECTED)) {
            Boolean send = null;
            WebSocket webSocket = this.webSocket;
            if (webSocket != null) {
                send = Boolean.valueOf(webSocket.send(jsonMessage));
            }
            if (Intrinsics.areEqual(send, Boolean.FALSE)) {
                Log.w(TAG, "WebSocket send queue full or socket closed");
            }
            if (send != null) {
                return send.booleanValue();
            }
            return false;
        }
        Log.w(TAG, "Cannot send, not connected");
        return false;
    }

    /**
     * Sends {"type":"WEBRTC_ANSWER","payload":{"sdp":sdp}}; sendMessage's result is ignored, so
     * when not connected the message is only logged and dropped.
     */
    public final void sendWebRTCAnswer(String sdp) {
        JsonObjectBuilder $this$buildJsonObject$iv = new JsonObjectBuilder();
        JsonElementBuildersKt.put($this$buildJsonObject$iv, "type", "WEBRTC_ANSWER");
        JsonObjectBuilder $this$putJsonObject$iv$iv = new JsonObjectBuilder();
        writeAnswerPayload(sdp, $this$putJsonObject$iv$iv);
        $this$buildJsonObject$iv.put("payload", $this$putJsonObject$iv$iv.build());
        sendMessage($this$buildJsonObject$iv.build().toString());
    }

    /**
     * Same shape as the answer message, with type WEBRTC_OFFER and the offer SDP.
     */
    public final void sendWebRTCOffer(String sdp) {
        JsonObjectBuilder $this$buildJsonObject$iv = new JsonObjectBuilder();
        JsonElementBuildersKt.put($this$buildJsonObject$iv, "type", "WEBRTC_OFFER");
        JsonObjectBuilder $this$putJsonObject$iv$iv = new JsonObjectBuilder();
        writeOfferPayload(sdp, $this$putJsonObject$iv$iv);
        $this$buildJsonObject$iv.put("payload", $this$putJsonObject$iv$iv.build());
        sendMessage($this$buildJsonObject$iv.build().toString());
    }

    /**
     * Sends a WEBRTC_ICE_CANDIDATE message whose payload holds the candidate's three fields;
     * delivery follows the same rules as sendMessage.
     */
    public final void sendWebRTCICECandidate(RTCIceCandidateJson candidate) {
        JsonObjectBuilder $this$buildJsonObject$iv = new JsonObjectBuilder();
        JsonElementBuildersKt.put($this$buildJsonObject$iv, "type", "WEBRTC_ICE_CANDIDATE");
        JsonObjectBuilder $this$putJsonObject$iv$iv = new JsonObjectBuilder();
        writeIceCandidatePayload(candidate, $this$putJsonObject$iv$iv);
        $this$buildJsonObject$iv.put("payload", $this$putJsonObject$iv$iv.build());
        sendMessage($this$buildJsonObject$iv.build().toString());
    }

    /**
     * Produces {"type":"CONNECT_GEMINI","payload":{"initialConfig":{...}}}. onOpen calls it inside
     * a try, so any exception thrown while building ends up as a ConnectionError.
     */
    private final String buildConnectGeminiJson(LiveConfig config) {
        JsonObjectBuilder $this$buildJsonObject$iv = new JsonObjectBuilder();
        JsonElementBuildersKt.put($this$buildJsonObject$iv, "type", "CONNECT_GEMINI");
        JsonObjectBuilder $this$putJsonObject$iv$iv = new JsonObjectBuilder();
        buildInitialConfig(config, $this$putJsonObject$iv$iv);
        $this$buildJsonObject$iv.put("payload", $this$putJsonObject$iv$iv.build());
        return $this$buildJsonObject$iv.build().toString();
    }

    /**
     * Adds the extra initialConfig level between the payload and the config fields.
     */
    private static final Unit buildInitialConfig(LiveConfig $config, JsonObjectBuilder $this$putJsonObject) {
        JsonObjectBuilder $this$buildJsonObject$iv = new JsonObjectBuilder();
        writeInitialConfig($config, $this$buildJsonObject$iv);
        $this$putJsonObject.put("initialConfig", $this$buildJsonObject$iv.build());
        return Unit.INSTANCE;
    }

    /**
     * The model name is written first in every message. Each other section is added only when its
     * LiveConfig field is non-null, so a missing section is omitted rather than written as JSON
     * null.
     */
    private static final Unit writeInitialConfig(LiveConfig $config, JsonObjectBuilder $this$putJsonObject) {
        JsonObjectBuilder $this$putJsonObject$iv = $this$putJsonObject;
        JsonElementBuildersKt.put($this$putJsonObject$iv, "model", "gemini-2.5-flash-native-audio-preview-12-2025");
        ModelContent systemInstruction = $config.systemInstruction;
        if (systemInstruction != null) {
            JsonObjectBuilder $this$putJsonObject$iv2 = new JsonObjectBuilder();
            writeSystemInstruction(systemInstruction, $this$putJsonObject$iv2);
            $this$putJsonObject$iv.put("systemInstruction", $this$putJsonObject$iv2.build());
        }
        GenerationConfig generationConfig = $config.generationConfig;
        if (generationConfig != null) {
            JsonObjectBuilder $this$putJsonObject$iv3 = new JsonObjectBuilder();
            writeGenerationConfig(generationConfig, $this$putJsonObject$iv3);
            $this$putJsonObject$iv.put("generationConfig", $this$putJsonObject$iv3.build());
        }
        List tools = $config.tools;
        if (tools != null) {
            Rv $this$putJsonArray$iv$iv = new Rv();
            writeTools(tools, $this$putJsonArray$iv$iv);
            $this$putJsonObject$iv.put("tools", new JsonArray($this$putJsonArray$iv$iv.a));
        }
        AssistantParams assistantParams = $config.assistantParams;
        if (assistantParams != null) {
            JsonObjectBuilder $this$putJsonObject$iv4 = new JsonObjectBuilder();
            writeAssistantParams(assistantParams, $this$putJsonObject$iv4);
            $this$putJsonObject$iv.put("assistantParams", $this$putJsonObject$iv4.build());
        }
        return Unit.INSTANCE;
    }

    /**
     * The parts array is always present, even when empty; role is added only when set.
     */
    private static final Unit writeSystemInstruction(ModelContent $this_systemInstruction, JsonObjectBuilder $this$putJsonObject) {
        Rv $this$putJsonArray$iv = new Rv();
        writeSystemParts($this_systemInstruction, $this$putJsonArray$iv);
        $this$putJsonObject.put("parts", new JsonArray($this$putJsonArray$iv.a));
        String role = $this_systemInstruction.role;
        if (role != null) {
            JsonElementBuildersKt.put($this$putJsonObject, "role", role);
        }
        return Unit.INSTANCE;
    }

    /**
     * Each part becomes one object in list order; a part with null text becomes {}, which keeps
     * array positions matching the list.
     */
    private static final Unit writeSystemParts(ModelContent $this_writeSystemParts, Rv $this$putJsonArray) {
        Iterable $this$forEach$iv = (Iterable) $this_writeSystemParts.parts;
        for (Object element$iv : $this$forEach$iv) {
            ContentPart part = (ContentPart) element$iv;
            JsonObjectBuilder $this$addJsonObject$iv = new JsonObjectBuilder();
            writeTextPart(part, $this$addJsonObject$iv);
            JsonObject partObject = $this$addJsonObject$iv.build();
            $this$putJsonArray.a.add(partObject);
        }
        return Unit.INSTANCE;
    }

    private static final Unit writeTextPart(ContentPart $this_writeTextPart, JsonObjectBuilder $this$addJsonObject) {
        String text = $this_writeTextPart.text;
        if (text != null) {
            JsonElementBuildersKt.put($this$addJsonObject, "text", text);
        }
        return Unit.INSTANCE;
    }

    /**
     * temperature is narrowed to float and maxOutputTokens to int, so a maxOutputTokens of 1.9
     * would be written as 1. Each key appears only when its value is non-null.
     */
    private static final Unit writeGenerationConfig(GenerationConfig $this_generationConfig, JsonObjectBuilder $this$putJsonObject) {
        List responseModalities = $this_generationConfig.responseModalities;
        if (responseModalities != null) {
            Rv $this$putJsonArray$iv = new Rv();
            writeResponseModalities(responseModalities, $this$putJsonArray$iv);
            $this$putJsonObject.put("responseModalities", new JsonArray($this$putJsonArray$iv.a));
        }
        SpeechConfig speechConfig = $this_generationConfig.speechConfig;
        if (speechConfig != null) {
            JsonObjectBuilder $this$putJsonObject$iv2 = new JsonObjectBuilder();
            writeSpeechConfig(speechConfig, $this$putJsonObject$iv2);
            $this$putJsonObject.put("speechConfig", $this$putJsonObject$iv2.build());
        }
        Number temperature = $this_generationConfig.temperature;
        if (temperature != null) {
            JsonElementBuildersKt.put($this$putJsonObject, "temperature", temperature.floatValue());
        }
        Number maxOutputTokens = $this_generationConfig.maxOutputTokens;
        if (maxOutputTokens != null) {
            JsonElementBuildersKt.put($this$putJsonObject, "maxOutputTokens", maxOutputTokens.intValue());
        }
        return Unit.INSTANCE;
    }

    /**
     * Null entries become JSON null instead of being skipped, so the array length always equals
     * the list length.
     */
    private static final Unit writeResponseModalities(List list, Rv $this$putJsonArray) {
        Iterable $this$forEach$iv = list;
        for (Object element$iv : $this$forEach$iv) {
            String responseModality = (String) element$iv;
            JsonPrimitive primitive;
            if (responseModality == null) {
                primitive = JsonNull.INSTANCE;
            } else {
                primitive = JsonElementKt.JsonPrimitive(responseModality);
            }
            $this$putJsonArray.a.add(primitive);
        }
        return Unit.INSTANCE;
    }

    /**
     * Produces {"voiceConfig":{"prebuiltVoiceConfig":{"voiceName":...}}} and adds languageCode
     * only when it is set.
     */
    private static final Unit writeSpeechConfig(SpeechConfig speechConfig, JsonObjectBuilder $this$putJsonObject) {
        JsonObjectBuilder $this$putJsonObject$iv = $this$putJsonObject;
        JsonObjectBuilder $this$putJsonObject$iv2 = new JsonObjectBuilder();
        writeVoiceConfig(speechConfig, $this$putJsonObject$iv2);
        $this$putJsonObject$iv.put("voiceConfig", $this$putJsonObject$iv2.build());
        String languageCode = speechConfig.languageCode;
        if (languageCode != null) {
            JsonElementBuildersKt.put($this$putJsonObject, "languageCode", languageCode);
        }
        return Unit.INSTANCE;
    }

    private static final Unit writeVoiceConfig(SpeechConfig speechConfig, JsonObjectBuilder $this$putJsonObject) {
        JsonObjectBuilder $this$putJsonObject$iv = $this$putJsonObject;
        JsonObjectBuilder $this$putJsonObject$iv2 = new JsonObjectBuilder();
        writePrebuiltVoice(speechConfig, $this$putJsonObject$iv2);
        $this$putJsonObject$iv.put("prebuiltVoiceConfig", $this$putJsonObject$iv2.build());
        return Unit.INSTANCE;
    }

    /**
     * voiceConfig and prebuiltVoiceConfig must both be non-null here, because the chain is
     * dereferenced directly. A null in the chain throws, and the try in onOpen turns that into a
     * ConnectionError.
     */
    private static final Unit writePrebuiltVoice(SpeechConfig speechConfig, JsonObjectBuilder $this$putJsonObject) {
        JsonElementBuildersKt.put($this$putJsonObject, "voiceName", speechConfig.voiceConfig.prebuiltVoiceConfig.name);
        return Unit.INSTANCE;
    }

    /**
     * One object per tool, appended in list order.
     */
    private static final Unit writeTools(List tools, Rv $this$putJsonArray) {
        Iterable $this$forEach$iv = tools;
        for (Object element$iv : $this$forEach$iv) {
            FunctionTool tool = (FunctionTool) element$iv;
            JsonObjectBuilder $this$addJsonObject$iv = new JsonObjectBuilder();
            writeTool(tool, $this$addJsonObject$iv);
            JsonObject toolObject = $this$addJsonObject$iv.build();
            $this$putJsonArray.a.add(toolObject);
        }
        return Unit.INSTANCE;
    }

    /**
     * A tool may carry function declarations, a googleSearch object copied through unchanged,
     * both, or neither; neither yields {}.
     */
    private static final Unit writeTool(FunctionTool $this_writeTool, JsonObjectBuilder $this$addJsonObject) {
        List functionDeclarations = $this_writeTool.functionDeclarations;
        if (functionDeclarations != null) {
            Rv $this$putJsonArray$iv = new Rv();
            writeFunctionDeclarations(functionDeclarations, $this$putJsonArray$iv);
            $this$addJsonObject.put("functionDeclarations", new JsonArray($this$putJsonArray$iv.a));
        }
        JsonObject googleSearch = $this_writeTool.googleSearch;
        if (googleSearch != null) {
            $this$addJsonObject.put("googleSearch", googleSearch);
        }
        return Unit.INSTANCE;
    }

    private static final Unit writeFunctionDeclarations(List list, Rv $this$putJsonArray) {
        Iterable $this$forEach$iv = list;
        for (Object element$iv : $this$forEach$iv) {
            FunctionDeclaration functionDeclaration = (FunctionDeclaration) element$iv;
            JsonObjectBuilder $this$addJsonObject$iv = new JsonObjectBuilder();
            writeFunctionDeclaration(functionDeclaration, $this$addJsonObject$iv);
            JsonObject declarationObject = $this$addJsonObject$iv.build();
            $this$putJsonArray.a.add(declarationObject);
        }
        return Unit.INSTANCE;
    }

    /**
     * name and description are written even when null, which yields JSON null, while a null
     * behavior or null parameters is omitted.
     */
    private static final Unit writeFunctionDeclaration(FunctionDeclaration declaration, JsonObjectBuilder $this$addJsonObject) {
        String name = declaration.name;
        JsonElementBuildersKt.put($this$addJsonObject, "name", name);
        String description = declaration.description;
        JsonElementBuildersKt.put($this$addJsonObject, "description", description);
        String behavior = declaration.behavior;
        if (behavior != null) {
            JsonElementBuildersKt.put($this$addJsonObject, "behavior", behavior);
        }
        FunctionParameters parameters = declaration.parameters;
        if (parameters != null) {
            JsonObjectBuilder $this$putJsonObject$iv = new JsonObjectBuilder();
            writeFunctionParameters(parameters, $this$putJsonObject$iv);
            $this$addJsonObject.put("parameters", $this$putJsonObject$iv.build());
        }
        return Unit.INSTANCE;
    }

    /**
     * type is always OBJECT and properties is always present, as {} for an empty map; required is
     * added only when the list is non-null.
     */
    private static final Unit writeFunctionParameters(FunctionParameters $this_writeFunctionParameters, JsonObjectBuilder $this$putJsonObject) {
        JsonElementBuildersKt.put($this$putJsonObject, "type", "OBJECT");
        JsonObjectBuilder $this$putJsonObject$iv = $this$putJsonObject;
        JsonObjectBuilder $this$putJsonObject$iv2 = new JsonObjectBuilder();
        writeProperties($this_writeFunctionParameters, $this$putJsonObject$iv2);
        $this$putJsonObject$iv.put("properties", $this$putJsonObject$iv2.build());
        List required = $this_writeFunctionParameters.required;
        if (required != null) {
            Rv $this$putJsonArray$iv = new Rv();
            writeRequiredList(required, $this$putJsonArray$iv);
            $this$putJsonObject.put("required", new JsonArray($this$putJsonArray$iv.a));
        }
        return Unit.INSTANCE;
    }

    /**
     * Key order follows the map's iteration order; each map key becomes one property object.
     */
    private static final Unit writeProperties(FunctionParameters $this_writeProperties, JsonObjectBuilder $this$putJsonObject) {
        Iterable $this$forEach$iv = ((Map) $this_writeProperties.properties).entrySet();
        for (Object obj : $this$forEach$iv) {
            Map.Entry entry = (Map.Entry) obj;
            String key = (String) entry.getKey();
            FunctionParameterProperty value = (FunctionParameterProperty) entry.getValue();
            JsonObjectBuilder $this$putJsonObject$iv = new JsonObjectBuilder();
            writeProperty(value, $this$putJsonObject$iv);
            $this$putJsonObject.put(key, $this$putJsonObject$iv.build());
        }
        return Unit.INSTANCE;
    }

    /**
     * type is written even when null, which yields JSON null, while description is omitted when
     * null.
     */
    private static final Unit writeProperty(FunctionParameterProperty $this_writeProperty, JsonObjectBuilder $this$putJsonObject) {
        String type = $this_writeProperty.type;
        JsonElementBuildersKt.put($this$putJsonObject, "type", type);
        String description = $this_writeProperty.description;
        if (description != null) {
            JsonElementBuildersKt.put($this$putJsonObject, "description", description);
        }
        return Unit.INSTANCE;
    }

    /**
     * Like writeResponseModalities, null names become JSON null so positions are kept.
     */
    private static final Unit writeRequiredList(List list, Rv $this$putJsonArray) {
        Iterable $this$forEach$iv = list;
        for (Object element$iv : $this$forEach$iv) {
            String requiredParam = (String) element$iv;
            JsonPrimitive primitive;
            if (requiredParam == null) {
                primitive = JsonNull.INSTANCE;
            } else {
                primitive = JsonElementKt.JsonPrimitive(requiredParam);
            }
            $this$putJsonArray.a.add(primitive);
        }
        return Unit.INSTANCE;
    }

    private static final Unit writeActivityDetection(AutoActivityDetection detection, JsonObjectBuilder $this$putJsonObject) {
        JsonObjectBuilder $this$putJsonObject$iv = $this$putJsonObject;
        JsonObjectBuilder $this$putJsonObject$iv2 = new JsonObjectBuilder();
        writeActivityDetectionBody(null, $this$putJsonObject$iv2);
        $this$putJsonObject$iv.put("automaticActivityDetection", $this$putJsonObject$iv2.build());
        return Unit.INSTANCE;
    }

    private static final Unit writeActivityDetectionBody(AutoActivityDetection detection, JsonObjectBuilder $this$putJsonObject) {
        throw null;
    }

    /**
     * All three fields are always written, and a null value becomes JSON null.
     */
    private static final Unit writeAssistantParams(AssistantParams params, JsonObjectBuilder $this$putJsonObject) {
        JsonObjectBuilder $this$putJsonObject$iv = $this$putJsonObject;
        String assistantName = params.assistantName;
        JsonElementBuildersKt.put($this$putJsonObject$iv, "assistantName", assistantName);
        String pronoun = params.pronoun;
        JsonElementBuildersKt.put($this$putJsonObject$iv, "pronoun", pronoun);
        String language = params.language;
        JsonElementBuildersKt.put($this$putJsonObject$iv, "language", language);
        return Unit.INSTANCE;
    }

    private static final Unit writeAnswerPayload(String str, JsonObjectBuilder $this$putJsonObject) {
        JsonElementBuildersKt.put($this$putJsonObject, "sdp", str);
        return Unit.INSTANCE;
    }

    private static final Unit writeOfferPayload(String str, JsonObjectBuilder $this$putJsonObject) {
        JsonElementBuildersKt.put($this$putJsonObject, "sdp", str);
        return Unit.INSTANCE;
    }

    /**
     * Copies sdpMid, sdpMLineIndex and candidate into the payload under the same names.
     */
    private static final Unit writeIceCandidatePayload(RTCIceCandidateJson $this_writeIceCandidatePayload, JsonObjectBuilder $this$putJsonObject) {
        JsonElementBuildersKt.put($this$putJsonObject, "sdpMid", $this_writeIceCandidatePayload.getSdpMid());
        JsonElementBuildersKt.put($this$putJsonObject, "sdpMLineIndex", $this_writeIceCandidatePayload.getSdpMLineIndex());
        JsonElementBuildersKt.put($this$putJsonObject, "candidate", $this_writeIceCandidatePayload.getCandidate());
        return Unit.INSTANCE;
    }

    /**
     * A fresh listener is created for each connect call, and its callbacks run on OkHttp threads,
     * not on the caller's thread.
     */
    public final class GeminiWebSocketListener extends WebSocketListener {
        /**
         * The config goes out on the socket passed to this callback, not through sendMessage, so
         * it reaches the socket that actually opened. Without a stored config, the socket is
         * closed with 1001 and the state shows why.
         */
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.d(SigisWebSocketClient.TAG, "WebSocket connected");
            SigisWebSocketClient.this._connectionState.setValue(ConnectionStatus.CONNECTED);
            LiveConfig config = SigisWebSocketClient.this.currentConfig;
            if (config != null) {
                try {
                    webSocket.send(SigisWebSocketClient.this.buildConnectGeminiJson(config));
                    Log.d(SigisWebSocketClient.TAG, "CONNECT_GEMINI sent");
                } catch (Exception e) {
                    Log.e(SigisWebSocketClient.TAG, "Error sending CONNECT_GEMINI: " + e.getMessage());
                    SigisWebSocketClient.this._connectionState.setValue(new ConnectionError("Failed to send CONNECT_GEMINI: " + e.getMessage(), e));
                    webSocket.close(1001, "Failed to send initial config");
                }
            } else {
                Log.e(SigisWebSocketClient.TAG, "Initial config not available");
                SigisWebSocketClient.this._connectionState.setValue(new ConnectionError("Initial config not available", null));
                webSocket.close(1001, "Missing initial config");
            }
        }

        /**
         * tryEmit never blocks the OkHttp reader thread. It fails only when 101 messages are
         * already waiting; with no collector at all, a shared flow without replay accepts the
         * message and discards it.
         */
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (!SigisWebSocketClient.this._serverMessages.tryEmit(text)) {
                Log.w(SigisWebSocketClient.TAG, "SharedFlow buffer full, message dropped");
            }
        }

        /**
         * Binary frames are logged and discarded.
         */
        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Log.d(SigisWebSocketClient.TAG, "Received binary message, not handled");
        }

        /**
         * Called when the peer starts the close handshake; answering with 1000 completes it, and
         * onClosed follows.
         */
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Log.d(SigisWebSocketClient.TAG, "WebSocket closing: " + code + " " + reason);
            SigisWebSocketClient.this._connectionState.setValue(ConnectionStatus.DISCONNECTING);
            webSocket.close(1000, null);
        }

        /**
         * The state becomes ConnectionClosed for every socket, but fields are cleared only for the
         * current one.
         */
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.d(SigisWebSocketClient.TAG, "WebSocket closed: " + code + " " + reason);
            SigisWebSocketClient.this._connectionState.setValue(new ConnectionClosed(reason));
            // A socket replaced by a newer connect() must not clear the newer connection
            if (Intrinsics.areEqual(SigisWebSocketClient.this.webSocket, webSocket)) {
                SigisWebSocketClient.this.webSocket = null;
                SigisWebSocketClient.this.currentServerUrl = null;
                SigisWebSocketClient.this.currentConfig = null;
            }
        }

        /**
         * The error text comes from the HTTP response when there is one, for example a rejected
         * handshake, then from the throwable, then from a fixed fallback. OkHttp delivers no
         * onClosed after a failure, so the fields must be cleared here as well.
         */
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            String errorMessage = response != null ? response.message() : null;
            if (errorMessage == null) {
                errorMessage = t.getMessage();
                if (errorMessage == null) {
                    errorMessage = "Unknown WebSocket failure";
                }
            }
            Log.e(SigisWebSocketClient.TAG, "WebSocket failure: " + errorMessage);
            SigisWebSocketClient.this._connectionState.setValue(new ConnectionError(errorMessage, t));
            if (Intrinsics.areEqual(SigisWebSocketClient.this.webSocket, webSocket)) {
                SigisWebSocketClient.this.webSocket = null;
                SigisWebSocketClient.this.currentServerUrl = null;
                SigisWebSocketClient.this.currentConfig = null;
            }
        }
    }
}
