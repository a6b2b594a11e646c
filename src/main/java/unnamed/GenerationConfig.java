/*
 * Immutable value holding model generation settings. The constructor sets only responseModalities
 * and speechConfig, and the other seven fields are always null. equals, hashCode and toString all
 * cover the nine fields in the same order.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class GenerationConfig {
    public final Integer candidateCount = null;
    public final String responseMimeType = null;
    public final List responseModalities;
    public final SpeechConfig speechConfig;
    public final List stopSequences = null;
    public final Float temperature = null;
    public final Float topP = null;
    public final Integer topK = null;
    public final Integer maxOutputTokens = null;

    public GenerationConfig(List responseModalities, SpeechConfig speechConfig) {
        this.responseModalities = responseModalities;
        this.speechConfig = speechConfig;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GenerationConfig)) {
            return false;
        }
        GenerationConfig generationConfig = (GenerationConfig) obj;
        // Intrinsics.areEqual compares null-safely, so two null fields count as equal.
        return Intrinsics.areEqual((Object) this.temperature, generationConfig.temperature) && Intrinsics.areEqual(this.topK, generationConfig.topK) && Intrinsics.areEqual((Object) this.topP, generationConfig.topP) && Intrinsics.areEqual(this.candidateCount, generationConfig.candidateCount) && Intrinsics.areEqual(this.maxOutputTokens, generationConfig.maxOutputTokens) && Intrinsics.areEqual(this.stopSequences, generationConfig.stopSequences) && Intrinsics.areEqual(this.responseMimeType, generationConfig.responseMimeType) && Intrinsics.areEqual(this.responseModalities, generationConfig.responseModalities) && Intrinsics.areEqual(this.speechConfig, generationConfig.speechConfig);
    }

    @Override
    public final int hashCode() {
        // The fields are folded in order with a multiplier of 31, and a null field contributes 0.
        // Because the first seven fields are null, the result reduces to the responseModalities
        // hash × 31 plus the speechConfig hash; for example, a list hash of 5 with a null
        // speechConfig gives 155.
        int i = 0;
        Float f = this.temperature;
        int m = (f == null ? 0 : f.hashCode()) * 31;
        Integer num = this.topK;
        int m2 = (m + (num == null ? 0 : num.hashCode())) * 31;
        Float f2 = this.topP;
        int m3 = (m2 + (f2 == null ? 0 : f2.hashCode())) * 31;
        Integer num2 = this.candidateCount;
        int m4 = (m3 + (num2 == null ? 0 : num2.hashCode())) * 31;
        Integer num3 = this.maxOutputTokens;
        int m5 = (m4 + (num3 == null ? 0 : num3.hashCode())) * 31;
        List list = this.stopSequences;
        int m6 = (m5 + (list == null ? 0 : list.hashCode())) * 31;
        String str = this.responseMimeType;
        int m7 = (m6 + (str == null ? 0 : str.hashCode())) * 31;
        List list2 = this.responseModalities;
        int m8 = (m7 + (list2 == null ? 0 : list2.hashCode())) * 31;
        SpeechConfig speechConfig = this.speechConfig;
        if (speechConfig != null) {
            i = speechConfig.hashCode();
        }
        return m8 + i;
    }

    @Override
    public final String toString() {
        return "GenerationConfig(temperature=" + this.temperature + ", topK=" + this.topK + ", topP=" + this.topP + ", candidateCount=" + this.candidateCount + ", maxOutputTokens=" + this.maxOutputTokens + ", stopSequences=" + this.stopSequences + ", responseMimeType=" + this.responseMimeType + ", responseModalities=" + this.responseModalities + ", speechConfig=" + this.speechConfig + ")";
    }
}
