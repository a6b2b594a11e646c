/*
 * A dialog that sends its content, title, menu and view lookups through a lazily built
 * DialogDelegateImpl, and links the platform dialog callbacks to a lifecycle tracker, a
 * saved-state controller and a back-press dispatcher. The constructor resolves the theme, creates
 * the delegate, stores the resolved theme id on it and calls create. onCreate then runs
 * beforeCreate, performCreate (restore state, then ON_CREATE) and create again. onStop sends
 * ON_DESTROY and drops the tracker, so the next getLifecycleRegistry call builds a new one, then
 * stops the delegate. Key events pass through KeyDispatchHelper and come back to
 * superDispatchKeyEvent.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.window.OnBackInvokedDispatcher;

import com.fenbenor.app.R;

public class AppCompatDialog extends Dialog implements DelegateCallback, LifecycleHost, BackDispatcherHost, SavedStateHost {
    public DialogDelegateImpl delegate;
    public final KeyDispatchHelper dispatcherHelper;
    public LifecycleTracker lifecycleRegistry;
    /**
     * Built during field initialisation, before the constructor body runs, so
     * getOnBackPressedDispatcher returns a dispatcher as soon as the object exists.
     */
    public final BackPressedDispatcher backPressedDispatcher = new BackPressedDispatcher(new IndexedRunnable(this, 6));
    public final SavedStateController savedStateController = new SavedStateController(this);

    public AppCompatDialog(Context context, int themeResId) {
        // The theme is resolved before super, so the platform Dialog is itself built with the
        // resolved theme: an id of 0 becomes the resourceId of the current theme's dialogTheme
        // attribute.
        super(context, resolveThemeResId(context, themeResId));
        // dispatchKeyEvent checks this field for null and returns false while it is unset.
        this.dispatcherHelper = new KeyDispatchHelper(this);

        DialogDelegate delegate = getDelegate();
        // The parameter still holds the caller's value, so the same resolution runs again here;
        // with 0 passed in, the delegate receives the dialogTheme resourceId, not 0.
        if (themeResId == 0) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.dialogTheme, value, true);
            themeResId  = value.resourceId;
        }

        ((DialogDelegateImpl) delegate).themeResId = themeResId;

        // create runs here once the theme id is stored, and onCreate calls it again after
        // performCreate.
        delegate.create();
    }

    // Falls back to the theme's dialogTheme when no theme is given.
    private static final int resolveThemeResId(Context context, int themeResId) {
        if (themeResId == 0) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.dialogTheme, value, true);
            themeResId = value.resourceId;
        }

        Intrinsics.checkNotNullParameter(context, "context");

        return themeResId;
    }

    /**
     * Static route to the private superOnBackPressed, so code outside the class can reach the
     * platform back handling that onBackPressed bypasses.
     */
    public static void callSuperOnBackPressed(AppCompatDialog dialog) {
        dialog.superOnBackPressed();
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        DialogDelegateImpl delegate = (DialogDelegateImpl)this.getDelegate();
        // The sub-decor must exist before android.R.id.content can be found in it; after the view
        // is added, the delegate's window callback is wrapped around whatever callback the window
        // holds now.
        delegate.ensureSubDecor();
        ViewGroup content = (ViewGroup) delegate.subDecor.findViewById(android.R.id.content);
        content.addView(view, params);
        delegate.windowCallback.wrap(delegate.window.getCallback());
    }

    public final DialogDelegate getDelegate() {
        // Built on first use; this dialog is passed as both of the last two constructor arguments.
        if (this.delegate == null) {
            // Touches the delegate class so its static state is set up first.
            SerialExecutor executor = DialogDelegate.executor;
            DialogDelegateImpl delegate = new DialogDelegateImpl(this.getContext(), this.getWindow(), this, this);
            this.delegate = delegate;
        }

        return this.delegate;
    }

    public final LifecycleTracker getLifecycleRegistry() {
        LifecycleTracker registry = this.lifecycleRegistry;
        // Created lazily because performDestroy sets the field to null; the next access after a
        // stop yields a fresh tracker.
        if (registry == null) {
            registry = new LifecycleTracker(this);
            this.lifecycleRegistry = registry;
        }

        return registry;
    }

    public final void performCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 33 and above, the platform OnBackInvokedDispatcher is handed to the back
        // dispatcher, and its registration is brought in line with whether any enabled callbacks
        // exist.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher invoker = this.getOnBackInvokedDispatcher();
            Intrinsics.checkNotNullExpressionValue(invoker, "onBackInvokedDispatcher");
            BackPressedDispatcher dispatcher = this.backPressedDispatcher;
            dispatcher.invoker = invoker;
            dispatcher.updateInvokerCallback(dispatcher.hasEnabledCallbacks);
        }

        // Saved state is restored before the ON_CREATE event is sent.
        this.savedStateController.performRestore(savedInstanceState);
        this.getLifecycleRegistry().handleEvent(LifecycleEvent.ON_CREATE);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // The delegate is destroyed after the platform dismiss has run.
        getDelegate().destroy();
    }

    @Override
    public final LifecycleBase getLifecycle() {
        return this.getLifecycleRegistry();
    }

    @Override
    public final BackPressedDispatcher getOnBackPressedDispatcher() {
        return this.backPressedDispatcher;
    }

    @Override
    public final StateRegistry getSavedStateRegistry() {
        return this.savedStateController.registry;
    }

    @Override
    public final void invalidateOptionsMenu() {
        this.getDelegate().invalidateOptionsMenu();
    }

    @Override
    public final void onBackPressed() {
        // Back presses go to the dispatcher, not to the platform Dialog.
        this.backPressedDispatcher.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getDelegate().beforeCreate();
        performCreate(savedInstanceState);
        this.getDelegate().create();
    }

    @Override
    public final Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        Intrinsics.checkNotNullExpressionValue(state, "super.onSaveInstanceState()");
        // The registry's saved state is written into the same bundle that super produced, and that
        // bundle is returned.
        this.savedStateController.performSave(state);
        return state;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart sends the ON_RESUME event to the tracker.
        this.getLifecycleRegistry().handleEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    public final void onStop() {
        // performDestroy runs first: ON_DESTROY, dropping the tracker and the platform onStop.
        // Then the delegate is stopped, action bar animation is turned off and any running
        // animation is cancelled.
        this.performDestroy();
        DialogDelegateImpl delegate = (DialogDelegateImpl)this.getDelegate();
        delegate.onStop();
        DecorActionBar actionBar = delegate.actionBar;
        if (actionBar != null) {
            actionBar.animationEnabled = false;
            ViewAnimationSet animation = actionBar.currentAnimation;
            if (animation != null) {
                animation.cancel();
            }
        }
    }

    public final void performDestroy() {
        this.getLifecycleRegistry().handleEvent(LifecycleEvent.ON_DESTROY);
        this.lifecycleRegistry = null;
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public final void setTitle(int titleId) {
        super.setTitle(titleId);
        // The platform receives the resource id, while the delegate receives the resolved string.
        getDelegate().setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        getDelegate().setTitle(title);
    }

    public final boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final View findViewById(int id) {
        DialogDelegateImpl delegate = (DialogDelegateImpl)getDelegate();
        // The sub-decor is built first, so lookups also find views that the delegate adds to the
        // window.
        delegate.ensureSubDecor();
        return delegate.window.findViewById(id);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        KeyDispatchHelper dispatcherHelper = this.dispatcherHelper;
        // The helper's owner is this dialog, so the event ends in the platform dispatchKeyEvent;
        // the result is false when no helper is set.
        return dispatcherHelper == null ? false : dispatcherHelper.owner.superDispatchKeyEvent(event);

    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
