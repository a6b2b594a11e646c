/*
 * Looks up t50 backends by name and caches them. getBackend asks nj for a CctBackendFactory,
 * builds an l7 from the three dg config values plus the name, and stores the created backend in
 * factories.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
    public final HashMap factories;
    public final nj registry;
    public final dg config;

    public BackendRegistry(Context applicationContext, dg config) {
        nj finder = new nj(applicationContext);
        this.factories = new HashMap();
        this.registry = finder;
        this.config = config;
    }

    // Backends are created once per name and cached.
    public final synchronized t50 getBackend(String backendName) {
        // The method is synchronized, so two threads asking for the same name cannot both create
        // and store a backend.
        t50 product;
        HashMap hashMap = this.factories;
        // A cache hit returns the stored backend. A name with no factory returns null and is not
        // cached, so the lookup is repeated on the next call.
        if (hashMap.containsKey(backendName)) {
            return (t50) hashMap.get(backendName);
        }
        CctBackendFactory backendFactoryProvider = this.registry.B(backendName);
        if (backendFactoryProvider == null) {
            return null;
        }
        l7 backendCreationContext = new l7(this.config.a,
                this.config.b, this.config.c, backendName);
        product = backendFactoryProvider.create(backendCreationContext);
        hashMap.put(backendName, product);
        return product;
    }
}
