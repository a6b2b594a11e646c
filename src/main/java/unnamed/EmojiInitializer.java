/*
 * Does two unrelated jobs around a stored Context. As an AsyncInitializer, initialize hands the
 * work to a short-lived background pool. build wires a ServiceComponent, whose factories share one
 * context provider and memoized providers. Mode 2 stores the given context, and any other mode
 * stores its application context. The no-argument constructor leaves context null, so build then
 * throws IllegalStateException.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EmojiInitializer implements AsyncInitializer {
    public Context context;

    public EmojiInitializer(Context context, int mode) {
        switch (mode) {
            case 2:
                this.context = context;
                break;
            default:
                this.context = context.getApplicationContext();
                break;
        }
    }

    @Override
    public void initialize(Dialog dialog) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer", 0);
        // With core size 0, maximum 1 and an unbounded deque, the pool creates at most one worker
        // on demand and runs queued tasks one at a time. That idle worker ends after 15 seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The task receives this initializer, the dialog and the pool itself.
        threadPoolExecutor.execute(new SwitchRunnable(this, dialog, threadPoolExecutor, 5));
    }

    public ServiceComponent build() {
        Context context = this.context;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        ServiceComponent component = new ServiceComponent();
        // Lazies.memoize wraps a factory so that its value is made once and then shared by every
        // consumer of the provider.
        component.executorProvider = Lazies.memoize(DefaultFactory.INSTANCE);
        ContextProvider contextProvider = new ContextProvider(context);
        component.contextProvider = contextProvider;
        DerivedFactory registryFactory = new DerivedFactory(contextProvider, 0);
        component.registryProvider = Lazies.memoize(new CallbackCompleter(contextProvider, 11, registryFactory));
        ContextProvider sharedContext = component.contextProvider;
        component.schemaProvider = new DerivedFactory(sharedContext, 2);
        MemoizedProvider derivedProvider = Lazies.memoize(new DerivedFactory(sharedContext, 1));
        DerivedFactory schemaProvider = component.schemaProvider;
        // One memoized store is built from the schema and derived providers. It is passed into
        // several slots of the scheduler, uploader and initializer below, so they all use the same
        // instance.
        MemoizedProvider storeProvider = Lazies.memoize(new CallbackCompleter(schemaProvider, 13, derivedProvider));
        component.storeProvider = storeProvider;
        IndexedFactory indexedFactory = new IndexedFactory(29);
        ContextProvider uploaderContext = component.contextProvider;
        CompositeFactory workScheduler = new CompositeFactory(uploaderContext, storeProvider, indexedFactory, 12);
        MemoizedProvider executorProvider = component.executorProvider;
        MemoizedProvider registryProvider = component.registryProvider;
        SchedulerFactory scheduler = new SchedulerFactory(executorProvider, registryProvider, workScheduler, storeProvider, storeProvider);
        UploaderFactory uploader = new UploaderFactory();
        uploader.contextProvider = uploaderContext;
        uploader.registryProvider = registryProvider;
        uploader.storeProvider = storeProvider;
        uploader.schedulerProvider = workScheduler;
        uploader.executorProvider = executorProvider;
        uploader.guardProvider = storeProvider;
        uploader.metricsProvider = storeProvider;
        InitializerFactory initializer = new InitializerFactory(executorProvider, storeProvider, workScheduler, storeProvider);
        // The runtime combines the scheduler, uploader and initializer. It is memoized, so each
        // component builds at most one runtime.
        component.runtimeProvider = Lazies.memoize(new CompositeFactory(scheduler, uploader, initializer, 15));
        return component;
    }

    public EmojiInitializer() {
    }
}
