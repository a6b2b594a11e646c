/*
 * Call order: createPeerConnection first, which builds the factory and the connection; then
 * createDataChannel and startMicrophoneCapture; then createOffer. handleRemoteAnswer and
 * addRemoteIceCandidate take the relay's replies, and close tears everything down. Every step
 * reads the nullable fields set by earlier steps and quietly does nothing (or logs) when they are
 * still null, so calling out of order never throws but leaves the session without audio. Local ICE
 * candidates are not batched: peerObserver forwards each one as it is gathered, alongside the
 * offer.
 */
package com.fenbenor.app.network

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpSender
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.audio.AudioDeviceModule
import org.webrtc.audio.JavaAudioDeviceModule
import unnamed.SendOfferCoroutine

/**
 * The audio path of an assistant session: a WebRTC peer connection to the relay that sends the
 * microphone as an audio track and plays the assistant's voice from the remote track. The offer
 * and the ICE candidates go to the relay over [geminiWebSocketClient]; the relay's answer and
 * candidates come back through SigisRepository.
 */
class SigisWebRTCManager(
    private val context: Context,
    @JvmField val geminiWebSocketClient: SigisWebSocketClient
) {

    /**
     * SupervisorJob keeps the scope alive if one launched send fails. close cancels the scope,
     * which also drops an offer send that has not finished.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var audioDeviceModule: AudioDeviceModule? = null
    private var factory: PeerConnectionFactory? = null
    private var peerConnection: PeerConnection? = null
    private var dataChannel: DataChannel? = null
    private var audioSource: AudioSource? = null
    private var localAudioTrack: AudioTrack? = null
    private var audioSender: RtpSender? = null

    /**
     * Only onIceCandidate acts. Every other callback only logs or is empty, so connection-state
     * changes are not reported anywhere else.
     */
    private val peerObserver = object : PeerConnection.Observer {
        override fun onSignalingChange(state: PeerConnection.SignalingState) {
            Log.d(TAG, "Signaling: $state")
        }

        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
            Log.d(TAG, "ICE connection: $state")
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {}

        override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {
            Log.d(TAG, "ICE gathering: $state")
        }

        // Each candidate is sent as soon as it is found, possibly before the relay's answer has
        // come back.
        override fun onIceCandidate(candidate: IceCandidate) {
            geminiWebSocketClient.sendWebRTCICECandidate(
                RTCIceCandidateJson(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp)
            )
        }

        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}

        override fun onAddStream(stream: MediaStream) {
            Log.d(TAG, "Remote stream added")
        }

        override fun onRemoveStream(stream: MediaStream) {}

        override fun onDataChannel(channel: DataChannel) {
            Log.d(TAG, "Remote data channel: ${channel.label()}")
        }

        override fun onRenegotiationNeeded() {}
    }

    /** Creates the factory (with the device's audio module) and the peer connection. */
    fun createPeerConnection() {
        // A second call keeps the existing factory and connection instead of building new ones.
        if (peerConnection != null) return
        // The factory builder below needs this global initialisation to have run first.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions()
        )
        // Hardware echo cancelling and noise suppression are requested here. The module is kept in
        // a field so close can release it after the factory.
        val adm = JavaAudioDeviceModule.builder(context)
            .setUseHardwareAcousticEchoCanceler(true)
            .setUseHardwareNoiseSuppressor(true)
            .createAudioDeviceModule()
        audioDeviceModule = adm
        val f = PeerConnectionFactory.builder()
            .setAudioDeviceModule(adm)
            .createPeerConnectionFactory()
        factory = f
        // The relay is reached directly, so no STUN/TURN servers are configured.
        val config = PeerConnection.RTCConfiguration(emptyList())
        // With Unified Plan the microphone is attached with addTrack and detached through its
        // RtpSender, as the capture methods do.
        config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        peerConnection = f.createPeerConnection(config, peerObserver)
        // When creation fails, peerConnection stays null and every later step returns early, so
        // the session has no audio path.
        if (peerConnection == null) Log.e(TAG, "Peer connection could not be created")
    }

    /**
     * Call this before createOffer, so the channel is part of the offer's SDP.
     */
    fun createDataChannel() {
        val pc = peerConnection ?: return
        val channel = pc.createDataChannel(DATA_CHANNEL_LABEL, DataChannel.Init())
        channel?.registerObserver(object : DataChannel.Observer {
            override fun onBufferedAmountChange(previousAmount: Long) {}

            override fun onStateChange() {
                Log.d(TAG, "Data channel: ${channel.state()}")
            }

            // Incoming data-channel messages are only logged, with their byte size; nothing reads
            // their content.
            override fun onMessage(buffer: DataChannel.Buffer) {
                Log.d(TAG, "Data channel message (${buffer.data.remaining()} bytes)")
            }
        })
        dataChannel = channel
    }

    /** Adds the microphone to the connection as the local audio track. */
    fun startMicrophoneCapture() {
        val f = factory ?: return
        val pc = peerConnection ?: return
        // The guard stops a second call from adding a second sender.
        if (localAudioTrack != null) return
        val source = f.createAudioSource(MediaConstraints())
        val track = f.createAudioTrack(AUDIO_TRACK_ID, source)
        track.setEnabled(true)
        audioSource = source
        localAudioTrack = track
        // The sender is kept so stopMicrophoneCapture can take the track off the connection. Call
        // this before createOffer, so the track is in the first offer.
        audioSender = pc.addTrack(track, listOf(STREAM_ID))
    }

    fun stopMicrophoneCapture() {
        val track = localAudioTrack ?: return
        // Teardown order: disable the track, remove its sender, dispose the track, then dispose
        // the source the track was built from.
        track.setEnabled(false)
        audioSender?.let { sender -> peerConnection?.removeTrack(sender) }
        audioSender = null
        track.dispose()
        localAudioTrack = null
        audioSource?.dispose()
        audioSource = null
    }

    /** While the assistant speaks the microphone is muted, so it does not hear itself. */
    fun muteLocalAudio(mute: Boolean) {
        // This only enables or disables the track; the sender stays on the connection. It does
        // nothing when capture is not running.
        localAudioTrack?.setEnabled(!mute)
    }

    /** Creates the offer, sets it locally and sends it to the relay. */
    fun createOffer() {
        val pc = peerConnection ?: return
        val constraints = MediaConstraints()
        // Asks for remote audio even when no local track has been added yet.
        constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        pc.createOffer(object : SdpObserverAdapter("createOffer") {
            override fun onCreateSuccess(description: SessionDescription) {
                // The local description is set without waiting for it to succeed; the adapter only
                // logs the outcome.
                pc.setLocalDescription(SdpObserverAdapter("setLocalDescription"), description)
                // The description is passed to SendOfferCoroutine and the result is launched on
                // scope, so the send runs on the IO dispatcher.
                val send = SendOfferCoroutine(this@SigisWebRTCManager, description, null)
                @Suppress("UNCHECKED_CAST")
                scope.launch(block = send as suspend CoroutineScope.() -> Unit)
            }
        }, constraints)
    }

    fun handleRemoteAnswer(sdp: String) {
        val pc = peerConnection ?: run {
            Log.w(TAG, "Answer without a peer connection")
            return
        }
        // The relay's SDP is applied as an ANSWER to the offer made in createOffer; success or
        // failure is only logged.
        pc.setRemoteDescription(
            SdpObserverAdapter("setRemoteDescription"),
            SessionDescription(SessionDescription.Type.ANSWER, sdp)
        )
    }

    fun addRemoteIceCandidate(candidate: RTCIceCandidateJson) {
        val pc = peerConnection ?: return
        // A candidate without an sdpMLineIndex is added against line index 0.
        pc.addIceCandidate(IceCandidate(candidate.sdpMid, candidate.sdpMLineIndex ?: 0, candidate.candidate))
    }

    /** Releases everything; the manager is not used again afterwards. */
    fun close() {
        // Teardown goes from users to providers: data channel, then connection, then factory, then
        // audio module. Each object is closed before it is disposed.
        dataChannel?.close()
        dataChannel?.dispose()
        dataChannel = null
        peerConnection?.close()
        peerConnection?.dispose()
        peerConnection = null
        factory?.dispose()
        factory = null
        audioDeviceModule?.release()
        audioDeviceModule = null
        scope.cancel()
    }

    /**
     * The base observer logs set and failure results under the step name. onCreateSuccess is
     * empty, so only createOffer's subclass reacts to a created description.
     */
    private open class SdpObserverAdapter(private val step: String) : SdpObserver {
        override fun onCreateSuccess(description: SessionDescription) {}

        override fun onSetSuccess() {
            Log.d(TAG, "$step done")
        }

        override fun onCreateFailure(error: String) {
            Log.e(TAG, "$step failed: $error")
        }

        override fun onSetFailure(error: String) {
            Log.e(TAG, "$step failed: $error")
        }
    }

    private companion object {
        const val TAG = "SigisWebRTCManager"
        const val DATA_CHANNEL_LABEL = "sigis"
        const val AUDIO_TRACK_ID = "sigis_audio"
        const val STREAM_ID = "sigis_stream"
    }
}
