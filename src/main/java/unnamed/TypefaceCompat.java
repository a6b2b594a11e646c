/*
 * Loads a Typeface for a font entry and stores any non-null result in typefaceCache under a key
 * from createCacheKey. File-style entries first try a named system family. If that fails, they go
 * through FontRequestCache, either blocking on the calling thread or handing the build to its
 * executor. Resource entries go through the loader picked once at class load by API level. Results
 * for a DialogUtils callback are posted to the main looper, while the executor path returns null
 * and delivers only through callbacks.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class TypefaceCompat {
    public static final TypefaceCache typefaceCache;
    public static TypefaceLoader loader;

    static {
        TypefaceLoader apiP29Loader;
        // API 29 and above use ApiP29Loader; lower levels use LegacyLoader.
        if (Build.VERSION.SDK_INT >= 29) {
            apiP29Loader = new ApiP29Loader();
        } else {
            apiP29Loader = new LegacyLoader();
        }
        loader = apiP29Loader;
        typefaceCache = new TypefaceCache(16);
    }

    public static Typeface loadTypeface(
            Context context, FontEntry fontEntry, Resources resources, int id, String str, int weight, int style, DialogUtils dialogUtils, boolean isAsync) {
        Typeface typefaceFinalize = null;
        if (fontEntry instanceof FontFileEntry) {
            FontFileEntry fileEntry = (FontFileEntry) fontEntry;
            String fileFamily = fileEntry.familyName;
            // A named system family that only resolves to the default typeface counts as missing.
            Typeface fileTf = null;
            if (fileFamily != null && !fileFamily.isEmpty()) {
                fileTf = Typeface.create(fileFamily, 0);
                // Typeface.create falls back to the default typeface for an unknown family, so
                // equality with DEFAULT marks the name as unresolved.
                Typeface defaultTf = Typeface.create(Typeface.DEFAULT, 0);
                if (fileTf == null || fileTf.equals(defaultTf)) {
                    fileTf = null;
                }
            }
            if (fileTf != null) {
                // A resolved system family is posted to the callback on the main thread and
                // returned at once, without being written to typefaceCache.
                if (dialogUtils != null) {
                    new Handler(Looper.getMainLooper()).post(
                            new SwitchRunnable2(dialogUtils, 23, fileTf)
                    );
                }
                return fileTf;
            }
            // skipMain chooses the blocking path. For async calls it does so when fetchStrategy is
            // 0; for sync calls it does so when there is no callback. For example, isAsync false
            // with a non-null dialogUtils takes the executor path and returns null.
            boolean skipMain = isAsync
                    ? fileEntry.fetchStrategy == 0
                    : dialogUtils == null;

            // -1 means no bound, so a sync call that blocks always waits without a timeout.
            int timeout = isAsync ? fileEntry.timeoutMs : -1;

            Handler mainHandler = new Handler(Looper.getMainLooper());
            ActivityHolder holder = new ActivityHolder();
            holder.callback = dialogUtils;

            ComponentRegistryBuilder reqObj = fileEntry.request;
            // cb carries holder and mainHandler; the timeout path below reads both back to post
            // its failure.
            ImageLoadListener cb = new ImageLoadListener(holder, mainHandler, 4, false);

            if (skipMain) {
                // Loads on the calling thread, optionally bounded by the timeout.
                TypefaceCache cache = FontRequestCache.cache;
                // The key is the request identifier, a dash, then the style; identifier "fam" with
                // style 1 gives "fam-1".
                String cacheKey = ((String) reqObj.identifier) + "-" + style;
                Typeface typeface = (Typeface) FontRequestCache.cache.get(cacheKey);

                if (typeface == null) {
                    // Without a timeout, the load runs inline and its result goes straight to cb.
                    if (timeout == -1) {
                        FontLoadResult result = FontRequestCache.load(cacheKey, context, reqObj, style);
                        cb.onLoaded(result);
                        typefaceFinalize = result.typeface;
                    } else {
                        FontBuildTask task = new FontBuildTask(cacheKey, context, reqObj, style, 0);
                        try {
                            // With a timeout, the load runs on the shared executor while this
                            // thread waits at most timeout milliseconds.
                            Future future = FontRequestCache.executor.submit(task);
                            Object result;
                            try {
                                result = future.get((long) timeout, TimeUnit.MILLISECONDS);
                            } catch (ExecutionException e) {
                                // A failure inside the task is rethrown unchecked and escapes
                                // loadTypeface; only interruption and timeout reach the outer
                                // catch.
                                throw new RuntimeException(e);
                            } catch (InterruptedException e) {
                                throw e;
                            } catch (TimeoutException e2) {
                                // A timeout is turned into InterruptedException so it shares the
                                // failure handling below.
                                throw new InterruptedException("timeout");
                            }
                            cb.onLoaded((FontLoadResult) result);
                            typefaceFinalize = ((FontLoadResult) result).typeface;
                        } catch (InterruptedException e3) {
                            // On timeout or interruption, a -3 result is posted to the holder
                            // through cb's handler and the return value stays null.
                            DeferredCallback deferred = new DeferredCallback(-3, 0, (ActivityHolder) cb.activityHolder);
                            ((Handler) cb.handler).post(deferred);
                        }
                    }
                } else {
                    // A cache hit is posted to holder on the main thread and also returned
                    // directly.
                    mainHandler.post(new HandlerRunnable(holder, typeface, 2, false));
                    typefaceFinalize = typeface;
                }
            } else {
                String cacheKey2;
                Typeface cached;
                TypefaceCache cache2 = FontRequestCache.cache;
                cacheKey2 = ((String) reqObj.identifier) + "-" + style;
                cached = (Typeface) FontRequestCache.cache.get(cacheKey2);

                if (cached == null) {
                    FontCallbackTask notifyTask = new FontCallbackTask(cb, 0);
                    // Holding the lock makes the lookup-then-insert on lruMap atomic, so only the
                    // first caller for a key starts a build.
                    synchronized (FontRequestCache.lock) {
                        LruMap lruMap = FontRequestCache.lruMap;
                        ArrayList pendingList = (ArrayList) lruMap.get(cacheKey2);
                        if (pendingList != null) {
                            // A request for this key is already running; it will notify this callback too.
                            pendingList.add(notifyTask);
                            // A joined request returns null and skips typefaceCache; its result
                            // reaches it only through notifyTask.
                            return null;
                        } else {
                            ArrayList newList = new ArrayList();
                            newList.add(notifyTask);
                            lruMap.put(cacheKey2, newList);
                        }
                    }
                    FontBuildTask buildTask = new FontBuildTask(cacheKey2, context, reqObj, style, 1);
                    ThreadPoolExecutor executor = FontRequestCache.executor;
                    FontCallbackTask notifyTask2 = new FontCallbackTask(cacheKey2, 1);
                    // Results come back on the calling thread's looper when it has one, otherwise
                    // on the main looper.
                    Handler cbHandler = Looper.myLooper() == null
                            ? new Handler(Looper.getMainLooper())
                            : new Handler();
                    // The executor receives the build task, the key-bound follow-up task and the
                    // handler together in one runnable.
                    TaskRunnable2 taskRunnable = new TaskRunnable2();
                    taskRunnable.secondary = buildTask;
                    taskRunnable.tertiary = notifyTask2;
                    taskRunnable.primary = cbHandler;
                    executor.execute(taskRunnable);
                } else {
                    mainHandler.post(new HandlerRunnable(holder, cached, 2, false));
                    typefaceFinalize = cached;
                }
            }
        } else {
            // Resource entries load synchronously through the loader chosen by API level.
            Typeface resourceTypeface = loader.loadFromResource(context, (FontResourceEntry) fontEntry, resources, style);
            if (dialogUtils != null) {
                if (resourceTypeface != null) {
                    new Handler(Looper.getMainLooper()).post(
                            new SwitchRunnable2(dialogUtils, 23, resourceTypeface));
                } else {
                    // A null resource result is reported as -3 directly on the calling thread, not
                    // posted to the main looper.
                    dialogUtils.onFailed(-3);
                }
            }
            typefaceFinalize = resourceTypeface;
        }
        // Only non-null results are cached, so both the executor path and failed loads leave
        // typefaceCache untouched.
        if (typefaceFinalize != null) {
            TypefaceCache cache2 = typefaceCache;
            String key2 = createCacheKey(resources, id, str, weight, style);
            cache2.put(key2, typefaceFinalize);
        }
        return typefaceFinalize;
    }

    /**
     * The key is package-name-weight-id-style. For example, package "app", name "bold", weight
     * 700, id 42 and style 1 give "app-bold-700-42-1". getResourcePackageName throws
     * Resources.NotFoundException for an unknown id.
     */
    public static String createCacheKey(Resources resources, int i, String str, int i2, int i3) {
        return new StringBuilder(resources.getResourcePackageName(i)).
                append('-').
                append(str).append('-').append(i2).
                append('-').append(i).append('-').append(i3).toString();
    }
}
