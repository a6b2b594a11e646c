/*
 * Loads, caches and tints drawables for one shared instance. getDrawableInternal first checks once
 * that vector drawables load correctly. It then tries a per-context cache of weakly held constant
 * states and falls back to loading the resource. Last, it tints the result by the ids and theme
 * attributes supplied through the hooks. Tint lists are cached per context, and colour filters are
 * cached globally by colour and mode. Public entry points synchronize on the instance or the
 * class, because the caches and the reused TypedValue are shared.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

import com.fenbenor.app.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class DrawableManager {
    public static DrawableManager INSTANCE = null;
    public static final PorterDuff.Mode OPTIMIZED_MODE = PorterDuff.Mode.SRC_IN;
    /**
     * Shared by every instance and guarded by the class lock taken in getPorterDuffColorFilter. It
     * is constructed with 6.
     */
    public static final ColorFilterCache sPorterDuffColorFilterCache = new ColorFilterCache(6);
    /**
     * Nearly all special-case drawing and tinting, and the custom drawables built in
     * getCachedDrawable, are skipped while this is null.
     */
    public TintHooks mHooks;
    public boolean mHasCheckedVectorDrawableSetup;
    public WeakHashMap mTintLists;
    public TypedValue mTypedValue;
    public final WeakHashMap mDrawableCaches = new WeakHashMap(0);

    public static synchronized DrawableManager getInstance() {
        DrawableManager drawableManager;
        synchronized (DrawableManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new DrawableManager();
            }
            drawableManager = INSTANCE;
        }
        return drawableManager;
    }

    public static synchronized PorterDuffColorFilter getPorterDuffColorFilter(int i, PorterDuff.Mode mode) {
        SizedCache cache = sPorterDuffColorFilterCache;
        cache.getClass();
        // The key mixes colour and mode. For example, colour 1 gives (1 + 31) * 31 = 992, plus the
        // mode's hash.
        int hashCode = ((i + 31) * 31) + mode.hashCode();
        PorterDuffColorFilter filter = (PorterDuffColorFilter) cache.get(hashCode);
        if (filter == null) {
            filter = new PorterDuffColorFilter(i, mode);
            cache.put(hashCode, filter);
        }
        return filter;
    }

    /**
     * Returns a fresh drawable from a cached constant state when one is still reachable. Otherwise
     * it builds the layered or rating-bar drawables the hooks know about and caches their state.
     * For any other id it returns null, so the caller loads the resource itself.
     */
    public final Drawable getCachedDrawable(Context context, int i) {
        if (this.mTypedValue == null) {
            this.mTypedValue = new TypedValue();
        }
        TypedValue typedValue = this.mTypedValue;
        context.getResources().getValue(i, typedValue, true);
        // The key packs the asset cookie into the high 32 bits and the resource data into the low
        // 32 bits. For example, cookie 2 and data 0x10 give 0x0000000200000010.
        long j = (((long) typedValue.assetCookie) << 32) | ((long) typedValue.data);
        Drawable drawable = null;
        synchronized (this) {
            IndexedCollection indexedCollection = (IndexedCollection) this.mDrawableCaches.get(context);
            Drawable drawable2;
            if (indexedCollection != null) {
                WeakReference weakReference = (WeakReference) indexedCollection.get(j);
                if (weakReference != null) {
                    Drawable.ConstantState constantState = (Drawable.ConstantState) weakReference.get();
                    if (constantState != null) {
                        // newDrawable gives each caller its own drawable over the shared state, so
                        // later mutation does not reach the cache entry.
                        drawable2 = constantState.newDrawable(context.getResources());
                    } else {
                        // The cached state was collected: mark its slot as deleted
                        int index = DialogUtils.binarySearch(indexedCollection.keys, indexedCollection.size, j);
                        if (index >= 0) {
                            Object[] values = indexedCollection.values;
                            Object deleted = SparseConstants.DELETED;
                            if (values[index] != deleted) {
                                values[index] = deleted;
                                indexedCollection.garbage = true;
                            }
                        }
                        drawable2 = null;
                    }
                } else {
                    drawable2 = null;
                }
            } else {
                drawable2 = null;
            }
            if (drawable2 != null) {
                return drawable2;
            }
        }
        TintHooks hooks = this.mHooks;
        if (hooks != null) {
            if (i == R.drawable.abc_cab_background_top_material) {
                // The layers are fetched through getDrawable, so they pass through the same
                // caching and tinting pipeline.
                drawable = new LayerDrawable(new Drawable[]{getDrawable(context, R.drawable.abc_cab_background_internal_bg), getDrawable(context, R.drawable.abc_cab_background_top_mtrl_alpha)});
            } else if (i == R.drawable.abc_ratingbar_material) {
                drawable = TintHooks.createRatingBarDrawable(this, context, R.dimen.abc_star_big);
            } else if (i == R.drawable.abc_ratingbar_indicator_material) {
                drawable = TintHooks.createRatingBarDrawable(this, context, R.dimen.abc_star_medium);
            } else if (i == R.drawable.abc_ratingbar_small_material) {
                drawable = TintHooks.createRatingBarDrawable(this, context, R.dimen.abc_star_small);
            }
        }
        if (drawable != null) {
            // The result inherits the resource's changing configurations, so it is reloaded when
            // those configurations change.
            drawable.setChangingConfigurations(typedValue.changingConfigurations);
            synchronized (this) {
                Drawable.ConstantState constantState2 = drawable.getConstantState();
                if (constantState2 != null) {
                    WeakHashMap weakHashMap = this.mDrawableCaches;
                    IndexedCollection indexedCollection2 = (IndexedCollection) weakHashMap.get(context);
                    if (indexedCollection2 == null) {
                        indexedCollection2 = new IndexedCollection();
                        weakHashMap.put(context, indexedCollection2);
                    }
                    // The state is held weakly, so the cache never keeps a drawable alive. A
                    // collected entry is later marked deleted on lookup.
                    indexedCollection2.put(new WeakReference(constantState2), j);
                }
            }
        }
        return drawable;
    }

    public final synchronized Drawable getDrawable(Context context, int i) {
        return getDrawableInternal(context, i, false);
    }

    public final synchronized Drawable getDrawableInternal(Context context, int i, boolean z) {
        Drawable result;
        if (!this.mHasCheckedVectorDrawableSetup) {
            // The flag is set before the recursive getDrawable call, so that nested call skips
            // this check instead of recursing forever.
            this.mHasCheckedVectorDrawableSetup = true;
            Drawable drawable = getDrawable(context, R.drawable.abc_vector_test);
            if (drawable == null || (!(drawable instanceof CompatVectorDrawable) && !"android.graphics.drawable.VectorDrawable".equals(drawable.getClass().getName()))) {
                // The flag is reset before throwing, so any later call repeats the check rather
                // than silently passing.
                this.mHasCheckedVectorDrawableSetup = false;
                throw new IllegalStateException("This app has been built with an incorrect configuration. Please configure your build for VectorDrawableCompat.");
            }
        }
        // The cache is tried first, then a plain resource load. Tinting applies to either source,
        // and a null from both is returned as null.
        result = getCachedDrawable(context, i);
        if (result == null) {
            result = ContextDrawables.get(context, i);
        }
        if (result != null) {
            result = tintDrawable(context, i, z, result);
        }
        if (result != null) {
            DrawableFixer.fix(result);
        }
        return result;
    }

    public final synchronized ColorStateList getTintList(Context context, int i) {
        ColorStateList colorStateList;
        IntSparseMap sparseMap;
        ColorStateList colorStateList2 = null;
        WeakHashMap weakHashMap = this.mTintLists;
        // The outer map is keyed weakly by context, and each context gets its own sparse map from
        // resource id to tint list.
        if (weakHashMap != null && (sparseMap = (IntSparseMap) weakHashMap.get(context)) != null) {
            colorStateList2 = (ColorStateList) sparseMap.get(i);
        }
        if (colorStateList2 == null) {
            TintHooks hooks = this.mHooks;
            if (hooks != null) {
                colorStateList2 = hooks.getTintList(context, i);
            }
            // Only non-null results are cached, so ids without a tint list are asked of the hooks
            // again on every call.
            if (colorStateList2 != null) {
                if (this.mTintLists == null) {
                    this.mTintLists = new WeakHashMap();
                }
                IntSparseMap sparseMap2 = (IntSparseMap) this.mTintLists.get(context);
                if (sparseMap2 == null) {
                    sparseMap2 = new IntSparseMap();
                    this.mTintLists.put(context, sparseMap2);
                }
                sparseMap2.append(i, colorStateList2);
            }
        }
        colorStateList = colorStateList2;
        return colorStateList;
    }

    /**
     * Tint is applied in three tiers. A cached or hook-provided tint list wins. Next, seek-bar and
     * rating-bar layer drawables get per-layer colour filters. Last, hook id arrays map the id to
     * a theme colour attribute. With failIfNoTint set, null is returned when the last tier applies
     * nothing.
     */
    public final Drawable tintDrawable(Context context, int id, boolean failIfNoTint, Drawable drawable) {
        ColorStateList tintList = getTintList(context, id);
        if (tintList != null) {
            // The drawable is mutated first so that tinting does not leak into other drawables
            // sharing its constant state.
            drawable = drawable.mutate();
            DrawableTints.setTintList(drawable, tintList);
            PorterDuff.Mode tintMode = null;
            if (this.mHooks != null && id == R.drawable.abc_switch_thumb_material) {
                tintMode = PorterDuff.Mode.MULTIPLY;
            }
            if (tintMode != null) {
                DrawableTints.setTintMode(drawable, tintMode);
            }
            return drawable;
        }
        if (this.mHooks != null) {
            if (id == R.drawable.abc_seekbar_track_material) {
                // This cast assumes the seek-bar track resource is a LayerDrawable with
                // background, secondary-progress and progress layers.
                LayerDrawable layer = (LayerDrawable) drawable;
                Drawable background = layer.findDrawableByLayerId(android.R.id.background);
                int controlNormal = ThemeColors.getColor(context, R.attr.colorControlNormal);
                PorterDuff.Mode tintMode2 = TintHelper.DEFAULT_MODE;
                TintHooks.setColorFilter(background, controlNormal, tintMode2);
                TintHooks.setColorFilter(layer.findDrawableByLayerId(android.R.id.secondaryProgress), ThemeColors.getColor(context, R.attr.colorControlNormal), tintMode2);
                TintHooks.setColorFilter(layer.findDrawableByLayerId(android.R.id.progress), ThemeColors.getColor(context, R.attr.colorControlActivated), tintMode2);
                return drawable;
            }
            if (id == R.drawable.abc_ratingbar_material || id == R.drawable.abc_ratingbar_indicator_material || id == R.drawable.abc_ratingbar_small_material) {
                LayerDrawable layer2 = (LayerDrawable) drawable;
                Drawable background2 = layer2.findDrawableByLayerId(android.R.id.background);
                int disabled = ThemeColors.getDisabledColor(context, R.attr.colorControlNormal);
                PorterDuff.Mode tintMode3 = TintHelper.DEFAULT_MODE;
                TintHooks.setColorFilter(background2, disabled, tintMode3);
                TintHooks.setColorFilter(layer2.findDrawableByLayerId(android.R.id.secondaryProgress), ThemeColors.getColor(context, R.attr.colorControlActivated), tintMode3);
                TintHooks.setColorFilter(layer2.findDrawableByLayerId(android.R.id.progress), ThemeColors.getColor(context, R.attr.colorControlActivated), tintMode3);
                return drawable;
            }
        }
        boolean tinted = false;
        TintHooks hooks = this.mHooks;
        if (hooks != null) {
            PorterDuff.Mode mode = TintHelper.DEFAULT_MODE;
            int colorAttr;
            int alpha = -1;
            if (TintHooks.arrayContains((int[]) hooks.controlNormalIds, id)) {
                colorAttr = R.attr.colorControlNormal;
            } else if (TintHooks.arrayContains((int[]) hooks.controlActivatedIds, id)) {
                colorAttr = R.attr.colorControlActivated;
            } else if (TintHooks.arrayContains((int[]) hooks.backgroundMultiplyIds, id)) {
                mode = PorterDuff.Mode.MULTIPLY;
                colorAttr = android.R.attr.colorBackground;
            } else if (id == R.drawable.abc_list_divider_mtrl_alpha) {
                // Math.round(40.8f) gives an alpha of 41 out of 255 for the divider.
                alpha = Math.round(40.8f);
                colorAttr = android.R.attr.colorForeground;
            } else if (id == R.drawable.abc_dialog_material_background) {
                colorAttr = android.R.attr.colorBackground;
            } else {
                // Zero means no rule matched, so the drawable is left untinted.
                colorAttr = 0;
            }
            if (colorAttr != 0) {
                Drawable mutate = drawable.mutate();
                mutate.setColorFilter(TintHelper.getColorFilter(ThemeColors.getColor(context, colorAttr), mode));
                if (alpha != -1) {
                    mutate.setAlpha(alpha);
                }
                tinted = true;
            }
        }
        if (!tinted && failIfNoTint) {
            return null;
        }
        return drawable;
    }
}
