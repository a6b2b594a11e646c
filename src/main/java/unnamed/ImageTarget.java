/*
 * Receives drawable loading outcomes; only onStart has a default, empty body.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ImageTarget {
    void onError(Drawable drawable);

    default void onStart(Drawable drawable) {
    }

    void onSuccess(Drawable drawable);
}
