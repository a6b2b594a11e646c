/*
 * Bitmap transformation that scales a source bitmap to cover a target size, centres it, and clips
 * it to a rounded rectangle with one radius for all corners. The target size has three cases. When
 * size equals hZ.c it keeps the source dimensions. When both axes are Gj it uses their pixel
 * values. Otherwise it scales the source by the FILL factor from FlowMerge.h. b returns a key
 * built from the class name and the radii, and equals and hashCode use the same four values.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;

public final class JU implements f50 {
    public final float topLeft;
    public final float topRight;
    public final float bottomLeft;
    public final float bottomRight;
    public final String cacheKey;

    public JU(float f) {
        this.topLeft = f;
        this.topRight = f;
        this.bottomLeft = f;
        this.bottomRight = f;
        // Rejects negative radii. NaN also fails the >= test and is rejected. All four checks test
        // the same value.
        if (!(f >= 0.0f) || !(f >= 0.0f) || !(f >= 0.0f) || !(f >= 0.0f)) {
            throw new IllegalArgumentException("All radii must be >= 0.");
        }
        // For radius 8 the key is "unnamed.JU-8.0,8.0,8.0,8.0".
        this.cacheKey = JU.class.getName() + "-" + f + "," + f + "," + f + "," + f;
    }

    @Override // unnamed.f50
    public final Bitmap a(Bitmap bitmap, hZ size) {
        int intValue;
        Integer num;
        Integer num2;
        // Flags 3 combine ANTI_ALIAS_FLAG (1) and FILTER_BITMAP_FLAG (2), which smooth the curved
        // edge and the scaled pixels.
        Paint paint = new Paint(3);
        if (Nc.d(size, hZ.c)) {
            num2 = Integer.valueOf(bitmap.getWidth());
            num = Integer.valueOf(bitmap.getHeight());
        } else {
            cv width1 = size.a;
            if ((width1 instanceof Gj) && (size.b instanceof Gj)) {
                int pixels = ((Gj) width1).x;
                Gj gj = (Gj) size.b;
                num2 = Integer.valueOf(pixels);
                num = Integer.valueOf(gj.x);
            } else {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                cv width2 = size.a;
                if (width2 instanceof Gj) {
                    intValue = ((Gj) width2).x;
                } else {
                    // An axis without a Gj pixel value is passed to FlowMerge.h as
                    // Integer.MIN_VALUE.
                    intValue = Integer.MIN_VALUE;
                }
                cv height2 = size.b;
                int pixels2 = height2 instanceof Gj ? ((Gj) height2).x : Integer.MIN_VALUE;
                double h = FlowMerge.h(width, height, intValue, pixels2, yV.FILL);
                num = Integer.valueOf(ImageLoaderProvider.Q(bitmap.getHeight() * h));
                num2 = Integer.valueOf(ImageLoaderProvider.Q(bitmap.getWidth() * h));
            }
        }
        int intValue2 = num2.intValue();
        int intValue3 = num.intValue();
        Bitmap.Config config = bitmap.getConfig();
        // Bitmap.getConfig can return null, so ARGB_8888 is the fallback that keeps createBitmap
        // valid.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap createBitmap = Bitmap.createBitmap(intValue2, intValue3, config);
        Canvas canvas = new Canvas(createBitmap);
        // Clears to transparent, so the corners outside the rounded path stay see-through.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Matrix matrix = new Matrix();
        // The image is offset by half the leftover space on each axis. For example, with a 100x50
        // source, an 80x80 target and h2 = 1.6, the scaled image is 160x80 and the translation is
        // (-40, 0).
        float h2 = (float) FlowMerge.h(bitmap.getWidth(), bitmap.getHeight(), intValue2, intValue3, yV.FILL);
        matrix.setTranslate((intValue2 - (bitmap.getWidth() * h2)) / 2, (intValue3 - (bitmap.getHeight() * h2)) / 2);
        // preScale applies the scale before the translation, so the offset above is in output
        // pixels.
        matrix.preScale(h2, h2);
        // CLAMP repeats the edge pixels wherever the scaled image does not reach the output edges.
        Shader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        float f = this.topRight;
        float f2 = this.bottomRight;
        float f3 = this.bottomLeft;
        float f4 = this.topLeft;
        // Path.addRoundRect takes x and y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left.
        float[] fArr = {f4, f4, f, f, f2, f2, f3, f3};
        RectF rectF = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
        Path path = new Path();
        path.addRoundRect(rectF, fArr, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return createBitmap;
    }

    @Override // unnamed.f50
    public final String b() {
        return this.cacheKey;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JU)) {
            return false;
        }
        JU other = (JU) obj;
        if (!(this.topLeft == other.topLeft) || !(this.topRight == other.topRight) || !(this.bottomLeft == other.bottomLeft) || !(this.bottomRight == other.bottomRight)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return Float.hashCode(this.bottomRight) + LogUtil.e(this.bottomLeft, LogUtil.e(this.topRight, Float.hashCode(this.topLeft) * 31, 31), 31);
    }
}
