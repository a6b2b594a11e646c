/*
 * Value wrapper around a single PrebuiltVoiceConfig. Equality, hash and string form are all
 * derived from that one field.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceConfig {
    public final PrebuiltVoiceConfig prebuiltVoiceConfig;

    public VoiceConfig(PrebuiltVoiceConfig prebuiltVoiceConfig) {
        this.prebuiltVoiceConfig = prebuiltVoiceConfig;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VoiceConfig)) return false;
        return Intrinsics.areEqual(this.prebuiltVoiceConfig, ((VoiceConfig) o).prebuiltVoiceConfig);
    }

    @Override
    public final int hashCode() {
        // The hash uses only the wrapped config's name field, so the wrapped config must be
        // non-null here.
        return this.prebuiltVoiceConfig.name.hashCode();
    }

    @Override
    public final String toString() {
        return "VoiceConfig(prebuiltVoiceConfig=" + this.prebuiltVoiceConfig + ")";
    }
}
