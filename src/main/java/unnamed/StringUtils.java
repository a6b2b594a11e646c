package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;
import coil.ImageLoader;
import coil.request.ImageRequest;
import java.util.Iterator;
import kotlin.text.StringsKt;

/**
 * Small helpers the compiler outlined from their callers: string joins, data-class toString and
 * hash steps, easing steps, toasts, log lines and image loads.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String i(String first, String second) {
        return first + second;
    }

    public static String plus(String first, String second) {
        return first + second;
    }

    public static String surround(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }

    /** contains(CharSequence, CharSequence, ignoreCase). */
    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** Appends the last value and the closing text of a data-class toString. */
    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendAndClose(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }

    public static String build(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }

    public static String endWith(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }

    public static String l(StringBuilder builder, Object value, String suffix) {
        return appendAndBuild(builder, value, suffix);
    }

    /** One data-class hash step: (hash + value.hashCode()) * multiplier. */
    public static int hashString(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }

    public static int hashCombine(int hash, int multiplier, String value) {
        return hashString(hash, multiplier, value);
    }

    public static int hashStep(int hash, int multiplier, String value) {
        return hashString(hash, multiplier, value);
    }

    public static int hashWithString(int hash, int multiplier, String value) {
        return hashString(hash, multiplier, value);
    }

    public static int hashWithBoolean(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }

    /** One easing step: (target - current) * factor + base. */
    public static float smooth(float target, float current, float factor, float base) {
        return (target - current) * factor + base;
    }

    public static float approach(float target, float current, float factor, float base) {
        return smooth(target, current, factor, base);
    }

    /** Shows the string resource as a toast. */
    public static void showToast(Context context, int resId, Context toastContext, int duration) {
        Toast.makeText(toastContext, context.getString(resId), duration).show();
    }

    public static void s(Context context, int resId, Context toastContext, int duration) {
        showToast(context, resId, toastContext, duration);
    }

    public static int logError(String prefix, String message, String tag) {
        return LogUtil.logError(prefix, message, tag);
    }

    public static int logWithPrefix(String prefix, String message, String tag) {
        return LogUtil.logWithPrefix(prefix, message, tag);
    }

    /** Targets the view and enqueues the request. */
    public static void loadInto(ImageRequest.Builder builder, ImageView view, ImageLoader loader) {
        builder.target(view);
        loader.enqueue(builder.build());
    }

    /** The element cannot be cast to the expected type: takes it and returns the error to throw. */
    public static ClassCastException iteratorCastError(Iterator<?> iterator) {
        Object element = iterator.next();
        return new ClassCastException(element == null ? "null" : element.getClass().getName());
    }
}
