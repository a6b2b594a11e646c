package unnamed

/** One of the model's prebuilt voices, chosen by name (e.g. "Fenrir", "Aoede"). */
class PrebuiltVoiceConfig(voiceName: String) {
    @JvmField val name: String = voiceName

    override fun equals(other: Any?): Boolean = other is PrebuiltVoiceConfig && other.name == name

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = "PrebuiltVoiceConfig(voiceName=$name)"
}
