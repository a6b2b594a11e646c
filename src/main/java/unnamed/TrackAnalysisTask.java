/*
 * Coroutine body that decodes an audio file into float samples and reduces them to three numbers.
 * The first is a tempo-like value: the mean absolute level is taken in 2205-sample blocks, and the
 * block lag from 6 to 20 whose products score highest gives 1200 divided by that lag. The second
 * is loudness: the root mean square of all samples times 3, clamped to 0..1. The third is the
 * dominant-frequency estimate. The work runs straight through without suspending.
 */
package unnamed;
import kotlin.Triple;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

/**
 * Suspend lambda that analyses the audio file at filePath and returns three values. They are 1200
 * divided by the strongest envelope lag, scaled RMS loudness, and the result of estimateDominantFrequency. It
 * returns all zeros for an empty decode or any exception.
 */
public final class TrackAnalysisTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String filePath;

    /**
     * Arity 2 matches the (scope, continuation) shape of invoke.
     */
    public TrackAnalysisTask(String str, Continuation continuation) {
        super(2, continuation);
        this.filePath = str;
    }

    @Override // unnamed.ArityLambda
    public final Continuation create(Object obj, Continuation continuation) {
        // Builds a fresh instance per run, so each run starts from the same file path with its own
        // state.
        return new TrackAnalysisTask(this.filePath, continuation);
    }

    @Override // unnamed.SuspendFunction2
    public final Object invoke(Object obj, Object obj2) {
        // Casts the first argument to CoroutineScope and runs the new instance's body with Unit as
        // the resume value.
        return ((TrackAnalysisTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // unnamed.ArityLambda
    public final Object invokeSuspend(Object obj) {
        Triple floatTriple;
        float f;
        float f2;
        float f3;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows any failure passed in as the resume value before any work starts.
        ResultKt.throwOnFailure(obj);
        try {
            float[] decodeFirstAudioTrack = AppUtils2.decodeFirstAudioTrack(this.filePath);
            int length = decodeFirstAudioTrack.length;
            if (length == 0) {
                return new Triple(new Float(0.0f), new Float(0.0f), new Float(0.0f));
            }
            // Trailing samples that do not fill a whole block are dropped; for example, 441,000
            // samples give 200 blocks.
            int i = length / 2205;
            float[] fArr = new float[i];
            for (int i2 = 0; i2 < i; i2++) {
                int i3 = i2 * 2205;
                int min = Math.min(i3 + 2205, decodeFirstAudioTrack.length);
                float f4 = 0.0f;
                for (int i4 = i3; i4 < min; i4++) {
                    f4 += Math.abs(decodeFirstAudioTrack[i4]);
                }
                fArr[i2] = f4 / (min - i3);
            }
            // With fewer than 100 blocks the tempo value is left at 0.
            if (i < 100) {
                f = 0.0f;
            } else {
                // Lags run from 6 up to the smaller of 20 and half the block count; with 200
                // blocks that is 6 to 20.
                int min2 = Math.min(20, i / 2);
                float f6 = -1.0f;
                int i5 = 6;
                for (int i6 = 6; i6 <= min2; i6++) {
                    float f7 = 0.0f;
                    int i7 = 0;
                    for (int i8 = 0; i8 < i - i6; i8++) {
                        f7 += fArr[i8] * fArr[i8 + i6];
                        i7++;
                    }
                    // The product sum is averaged over its pair count, so longer lags, which have
                    // fewer pairs, are not penalized.
                    float f8 = f7 / i7;
                    // A strict comparison keeps the earliest lag on ties. The start value of -1 is
                    // below any average of non-negative products, so lag 6 always sets the first
                    // best.
                    if (f8 > f6) {
                        f6 = f8;
                        i5 = i6;
                    }
                }
                // For example, a best lag of 6 gives 200 and a lag of 20 gives 60.
                f = i5 > 0 ? (20 * 60.0f) / i5 : 0.0f;
            }
            int length2 = decodeFirstAudioTrack.length;
            if (length2 == 0) {
                f2 = 0.0f;
            } else {
                double d = 0.0d;
                for (float f9 : decodeFirstAudioTrack) {
                    // Sums in double to limit rounding over long files.
                    d += f9 * f9;
                }
                // For example, an RMS of 0.2 gives 0.6, and an RMS of 0.5 gives 1.5, clamped to 1.
                f2 = RangeUtils.clamp((float) Math.sqrt(d / length2) * 3.0f, 0.0f, 1.0f);
            }
            f3 = AppUtils2.estimateDominantFrequency(decodeFirstAudioTrack);
            floatTriple = new Triple(new Float(f), new Float(f2), new Float(f3));
        } catch (Exception unused) {
            floatTriple = new Triple(new Float(0.0f), new Float(0.0f), new Float(0.0f));
        }
        return floatTriple;
    }
}
