/*
 * Static sprite cache for particle effects. load decodes every named PNG under particles/ once,
 * scales it to 64 by 64 pixels and stores it by name. randomBitmap then picks a cached sprite from
 * one effect's name pool. load must run before randomBitmap, which otherwise yields null.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;

/**
 * Loads and caches sprite bitmaps from the particles/ assets folder.
 */
public abstract class ParticleAssets {

    private static final String TAG = "ParticleAssets";
    private static final int TARGET_SIZE = 64;
    public static final LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<>();
    public static boolean loaded = false;

    // Sprite pool per effect type
    public static final String[] fireNames = {"fire_01", "fire_02"};
    public static final String[] flameNames = {"flame_01", "flame_02", "flame_03", "flame_04"};
    public static final String[] smokeNames = {"smoke_01", "smoke_03", "smoke_05"};
    public static final String[] sparkNames = {"spark_01", "spark_02", "spark_04"};
    public static final String[] starNames = {"star_04", "star_06"};
    public static final String[] circleNames = {"circle_03"};
    public static final String[] flareNames = {"flare_01"};
    public static final String[] slashNames = {"slash_01", "slash_02"};
    public static final String[] scorchNames = {"scorch_01"};

    public static void load(Context context) {
        if (loaded) return;
        AssetManager am = context.getAssets();
        // Every sprite name across all effect types
        String[] all = (String[]) ArrayUtils.concat(ArrayUtils.concat(ArrayUtils.concat(ArrayUtils.concat(
                ArrayUtils.concat(ArrayUtils.concat(ArrayUtils.concat(ArrayUtils.concat(fireNames, flameNames),
                        smokeNames), sparkNames), starNames), circleNames), flareNames), slashNames), scorchNames);
        // The nine pools hold 19 names in all. A name whose asset fails to open, decode or scale
        // is logged and skipped, leaving no cache entry.
        for (String name : all) {
            try {
                InputStream is = am.open("particles/" + name + ".png");
                Bitmap decoded = BitmapFactory.decodeStream(is);
                is.close();
                Bitmap scaled = Bitmap.createScaledBitmap(decoded, TARGET_SIZE, TARGET_SIZE, true);
                bitmapCache.put(name, scaled);
                // createScaledBitmap returns the source itself when it is already 64 by 64, so
                // recycling it then would destroy the cached bitmap.
                if (!decoded.equals(scaled)) {
                    decoded.recycle();
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to load " + name + ": " + e.getMessage());
            }
        }
        // Set even when some sprites failed, so a later call does not retry them; the logged count
        // can then be below 19.
        loaded = true;
        Log.d(TAG, "Loaded " + bitmapCache.size() + " sprites");
    }

    public static Bitmap randomBitmap(String[] category) {
        if (category.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        // The index is uniform in 0 until length, for example 0 to 3 for the four flame names. A
        // name missing from the cache yields null.
        return bitmapCache.get(category[kotlin.random.Random.Default.nextInt(category.length)]);
    }
}
