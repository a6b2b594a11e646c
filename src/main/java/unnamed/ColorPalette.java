package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of the avatar kinds (DiceBearAvatar, PhotoAvatar, InitialsAvatar) and the gradient
 * palette that nickname avatars are drawn with.
 */
public abstract class ColorPalette {
    public static final int[][] GRADIENT_COLORS;

    /** Saves the user's avatar (see AvatarStore). */
    public static void saveAvatar(android.content.Context context, ColorPalette avatar) {
        AvatarStore.save(context, avatar);
    }

    static {
        new ConcurrentHashMap<>();
        // Each row holds two color ints. Callers must keep row indexes within 0..11.
        GRADIENT_COLORS = new int[][]{
            new int[]{-14829228, -15889860},
            new int[]{-11890471, -14326872},
            new int[]{-6596170, -9685885},
            new int[]{-1499549, -4056997},
            new int[]{-1671646, -4233962},
            new int[]{-16728876, -16743537},
            new int[]{-12627531, -14142061},
            new int[]{-769226, -2937041},
            new int[]{-7617718, -11171025},
            new int[]{-26624, -1086464},
            new int[]{-16738680, -16750244},
            new int[]{-43230, -2604267},
        };
    }
}
