package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.core.graphics.drawable.DrawableKt;
import coil.Coil;
import coil.ImageLoader;

/** coil's singleton ImageLoader getter, a media3 log line and core-ktx Drawable.toBitmap(). */
public final class ImageLoaderProvider {
    private ImageLoaderProvider() {
    }

    public static ImageLoader get(Context context) {
        return Coil.imageLoader(context);
    }

    public static ImageLoader getLoader(Context context) {
        return Coil.imageLoader(context);
    }

    public static ImageLoader imageLoader(Context context) {
        return Coil.imageLoader(context);
    }

    /** Drawable.toBitmap() with its defaults: the intrinsic size and no forced config. */
    public static Bitmap toBitmap(Drawable drawable) {
        return DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
    }

    /** androidx.media3.common.util.Log.d. */
    public static void log(String tag, String message) {
        androidx.media3.common.util.Log.d(tag, message);
    }
}
