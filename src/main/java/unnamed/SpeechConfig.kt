package unnamed

/** Live session speech settings: the voice to speak with and, optionally, its language code. */
data class SpeechConfig(
    @JvmField val voiceConfig: VoiceConfig,
    @JvmField val languageCode: String? = null
)
