/*
 * When a transition ends, removes it from the list of transitions kept for the listener's scene
 * root, then unregisters this listener from the transition.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;

public final class ViewHolderRecycler extends ViewHolderDetacher {
    public final TransitionListener listener;
    public final ColorMap transitionsMap;

    public ViewHolderRecycler(TransitionListener listener, ColorMap transitionsMap) {
        this.listener = listener;
        this.transitionsMap = transitionsMap;
    }

    @Override
    public final void onTransitionEnd(BaseTransition transition) {
        ViewGroup sceneRoot = this.listener.sceneRoot;
        ColorMap colorMap = this.transitionsMap;
        ((ArrayList) colorMap.get(sceneRoot)).remove(transition);
        transition.removeListener(this);
    }
}
