/*
 * Paints a full-width vertical scrim in three bands scaled to the given height: a gradient over
 * the top 30%, a flat semi-transparent black over the middle 40%, and a gradient over the bottom
 * 30%. With height 1000 the bands span 0–300, 300–700 and 700–1000.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class GradientScrimDrawable extends Drawable {
    public final float height;
    public final float width;

    public GradientScrimDrawable(float f, float f2) {
        this.height = f;
        this.width = f2;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, this.height * 0.3f, -587202560, 1610612736, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, this.width, this.height * 0.3f, paint);
        // The shader must be cleared here, otherwise it would override the flat color set next.
        paint.setShader(null);
        paint.setColor(1879048192);
        canvas.drawRect(0.0f, this.height * 0.3f, this.width, this.height * 0.7f, paint);
        paint.setShader(new LinearGradient(0.0f, this.height * 0.7f, 0.0f, this.height, 1610612736, -301989888, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, this.height * 0.7f, this.width, this.height, paint);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, matching bands that are all partly transparent.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
