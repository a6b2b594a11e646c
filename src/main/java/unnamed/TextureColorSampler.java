package unnamed;

import android.graphics.Bitmap;
import android.view.TextureView;

/**
 * Takes a 16x16 snapshot of the TextureView and returns its palette color as an Integer, or null.
 */
public final class TextureColorSampler extends ArityLambda implements SuspendFunction2 {
    public final TextureView textureView;

    public TextureColorSampler(TextureView textureView, ContinuationHandle continuation) {
        super(2, continuation);
        this.textureView = textureView;
    }

    @Override
    public final ContinuationHandle create(Object obj, ContinuationHandle continuation) {
        return new TextureColorSampler(this.textureView, continuation);
    }

    @Override // unnamed.SuspendFunction2
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation builds a fresh instance bound to the given continuation, so no state
        // carries between runs.
        return ((TextureColorSampler) create((LaunchScope) obj, (ContinuationHandle) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Integer num = null;
        SuspendState suspendState = SuspendState.COROUTINE_SUSPENDED;
        RuntimeHelpers.throwOnFailure(obj);
        try {
            // a small snapshot is enough to pick a representative color
            Bitmap bitmap = this.textureView.getBitmap(16, 16);
            // getBitmap returns null when there is nothing to sample yet. The result is then null.
            if (bitmap == null) {
                return null;
            }
            ParticleSystem colors = new PaletteBuilder(bitmap).generate();
            // Safe to recycle here, because the palette has already been generated from the
            // bitmap.
            bitmap.recycle();
            num = new Integer(colors.getColor(colors.getFallbackColor()));
            return num;
        } catch (Exception unused) {
            return num;
        }
    }
}
