/*
 * Resolves fragment class names to Class objects through a static two-level cache: the outer map
 * is keyed by ClassLoader and the inner one by class name. loadFragmentClassOrThrow wraps lookup
 * failures in FragmentInstantiationException with an explanatory message.
 */
package unnamed;

public final class FragmentClassResolver {
    public static final LruMap classCache = new LruMap(0);
    public final androidx.fragment.app.q host;

    public FragmentClassResolver(androidx.fragment.app.q host) {
        this.host = host;
    }

    public static Class loadFragmentClass(String className, ClassLoader classLoader) throws ClassNotFoundException {
        LruMap cache = classCache;
        LruMap loaderCache = (LruMap) cache.get(classLoader);
        if (loaderCache == null) {
            loaderCache = new LruMap(0);
            cache.put(classLoader, loaderCache);
        }
        Class cls = (Class) loaderCache.get(className);
        if (cls == null) {
            // Passing false loads the class without running its static initializers. If loading
            // throws, nothing is stored, so an unknown name is retried on the next call.
            cls = Class.forName(className, false, classLoader);
            loaderCache.put(className, cls);
        }
        return cls;
    }

    public static Class loadFragmentClassOrThrow(String fname, ClassLoader classLoader) {
        try {
            return loadFragmentClass(fname, classLoader);
        } catch (ClassNotFoundException e) {
            throw new FragmentInstantiationException(StringUtils.concat("Unable to instantiate fragment ", fname, ": make sure class name exists"), e);
        } catch (ClassCastException e) {
            throw new FragmentInstantiationException(StringUtils.concat("Unable to instantiate fragment ", fname, ": make sure class is a valid subclass of Fragment"), e);
        }
    }
}
