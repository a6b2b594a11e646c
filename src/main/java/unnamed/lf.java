package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;

/** androidx.appcompat AppCompatResources under its short name. */
public final class lf {
    private lf() {
    }

    /** getDrawable. */
    public static Drawable b(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
