/*
 * Immutable value holder for a live session's settings, with equals, hashCode and toString written
 * field by field. A fixed model name and a null realtime input config appear only in toString and
 * as constants in equality and hashing, never as fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class LiveConfig {
    public final ModelContent systemInstruction;
    public final GenerationConfig generationConfig;
    public final List safetySettings;
    /**
     * The tools list is stored as the caller's reference, so later changes to it show in equals
     * and hashCode.
     */
    public final List tools;
    public final AssistantParams assistantParams;

    /**
     * This constructor always sets systemInstruction and safetySettings to null, so only the other
     * three fields differ between instances.
     */
    public LiveConfig(GenerationConfig generationConfig, List tools, AssistantParams assistantParams) {
        this.systemInstruction = null;
        this.generationConfig = generationConfig;
        this.safetySettings = null;
        this.tools = tools;
        this.assistantParams = assistantParams;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LiveConfig)) {
            return false;
        }
        LiveConfig other = (LiveConfig) o;
        other.getClass();
        // Intrinsics.areEqual is null-safe, so two null fields count as equal.
        if (!Intrinsics.areEqual(this.systemInstruction, other.systemInstruction)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.generationConfig, other.generationConfig)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.safetySettings, other.safetySettings)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tools, other.tools)) {
            return false;
        }
        // realtimeInputConfig is always null on both sides
        if (!Intrinsics.areEqual((Object) null, null)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.assistantParams, other.assistantParams)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        ModelContent systemInstruction = this.systemInstruction;
        // The hash starts from a fixed constant and folds in each field with the usual
        // multiply-by-31 step, counting null as 0.
        int iHashCode = (882940252 + (systemInstruction == null ? 0 : systemInstruction.hashCode())) * 31;
        GenerationConfig generationConfig = this.generationConfig;
        int iHashCode2 = (iHashCode + (generationConfig == null ? 0 : generationConfig.hashCode())) * 31;
        List list = this.safetySettings;
        int iHashCode3 = (iHashCode2 + (list == null ? 0 : list.hashCode())) * 31;
        List tools = this.tools;
        // 961 = 31 * 31: the always-null realtime input config adds nothing
        int iHashCode4 = (iHashCode3 + (tools == null ? 0 : tools.hashCode())) * 961;
        AssistantParams assistantParams = this.assistantParams;
        return iHashCode4 + (assistantParams != null ? assistantParams.hashCode() : 0);
    }

    public final String toString() {
        // The model name and realtimeInputConfig=null are literal text and are not read from any
        // field.
        return "LiveConfig(model=gemini-2.5-flash-native-audio-preview-12-2025, systemInstruction=" + this.systemInstruction + ", generationConfig=" + this.generationConfig + ", safetySettings=" + this.safetySettings + ", tools=" + this.tools + ", realtimeInputConfig=null, assistantParams=" + this.assistantParams + ")";
    }
}
