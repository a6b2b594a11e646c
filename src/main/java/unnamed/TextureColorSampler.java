/*
 * Coroutine body that snapshots a TextureView into a 16 by 16 bitmap and extracts a colour with
 * Palette. It takes the vibrant colour, else the dominant one, else the fixed fallback 0xFF1DB954.
 * It returns null when no bitmap is available or when any step throws.
 */
package unnamed;
import androidx.palette.graphics.Palette;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.graphics.Bitmap;
import android.view.TextureView;

public final class TextureColorSampler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TextureView textureView;

    public TextureColorSampler(TextureView textureView, Continuation continuation) {
        super(2, continuation);
        this.textureView = textureView;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TextureColorSampler(this.textureView, continuation);
    }

    @Override // unnamed.SuspendFunction2
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance for the given continuation and runs it at once with
        // Unit.
        return ((TextureColorSampler) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Integer num = null;
        CoroutineSingletons suspendState = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before any work starts.
        ResultKt.throwOnFailure(obj);
        try {
            // a small snapshot is enough to pick a representative color
            Bitmap bitmap = this.textureView.getBitmap(16, 16);
            if (bitmap == null) {
                return null;
            }
            Palette colors = new Palette.Builder(bitmap).generate();
            // The bitmap is recycled as soon as the palette is generated, since only the palette
            // is used afterwards.
            bitmap.recycle();
            num = new Integer(colors.getVibrantColor(colors.getDominantColor(0xFF1DB954)));
            return num;
        } catch (Exception unused) {
            return num;
        }
    }
}
