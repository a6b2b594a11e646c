/*
 * Starts a pending transition on a scene root once, just before the next frame is drawn, or
 * cancels it if the root leaves the window first. On pre-draw it unregisters itself, checks that
 * the root is still in the shared pending list, records the transition in the shared per-root
 * running list and pauses earlier transitions on that root. It then pairs captured start and end
 * values view by view, cancels or drops still-running animators this transition supersedes, and
 * creates and runs new animators. The detach path instead unregisters itself, pauses running
 * transitions and clears captured values.
 */
package unnamed;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowId;

import java.util.ArrayList;
import java.util.Iterator;

public final class TransitionListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    /**
     * Both fields must be set before the listener is registered; both callbacks dereference them
     * with no null check.
     */
    public Transition2 transition;
    public ViewGroup sceneRoot;

    @Override
    public final boolean onPreDraw() {
        ArrayList previousTransitions;
        int[] matchOrder;
        ArrayList transitions;
        AnimatorInfo animatorInfo;
        View target;
        View view = this.sceneRoot;
        // Removing both registrations first makes this run at most once per registration, even
        // though pre-draw fires every frame.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        view.removeOnAttachStateChangeListener(this);
        ArrayList pending = TransitionRegistry.pendingTransitions;
        ViewGroup viewGroup = this.sceneRoot;
        // If the root is no longer pending, for example because the detach callback already
        // removed it, the transition is not started. Returning true lets the frame draw as usual.
        if (!pending.remove(viewGroup)) {
            return true;
        }
        ColorMap runningTransitions = TransitionRegistry.getRunningTransitions();
        ArrayList existing = (ArrayList) runningTransitions.get(viewGroup);
        if (existing == null) {
            transitions = new ArrayList();
            runningTransitions.put(viewGroup, transitions);
            previousTransitions = null;
        } else {
            // The earlier transitions are copied before the new one is added, so only those get
            // paused below and the new one is left running.
            if (existing.size() > 0) {
                previousTransitions = new ArrayList(existing);
            } else {
                previousTransitions = null;
            }
            transitions = existing;
        }
        Transition2 transition = this.transition;
        transitions.add(transition);
        // The listener gets the shared running map so it can update the list kept for this root.
        transition.addListener(new ViewHolderRecycler(this, runningTransitions));
        transition.captureValues(viewGroup, false);
        if (previousTransitions != null) {
            Iterator it = previousTransitions.iterator();
            while (it.hasNext()) {
                ((Transition2) it.next()).pause(viewGroup);
            }
        }
        // The lists are started empty for this run and are filled in pairs, so index i in each
        // list refers to the same view, or null for a side that has no value.
        transition.startValuesList = new ArrayList();
        transition.endValuesList = new ArrayList();
        CapturedValueMaps startMaps = transition.startValues;
        CapturedValueMaps endMaps = transition.endValues;
        // These are working copies of the per-view maps; matched entries are removed from them so
        // each captured value joins at most one pair.
        IndexedMap unmatchedStart = new ColorMap((ColorMap) startMaps.viewValues);
        IndexedMap unmatchedEnd = new ColorMap((ColorMap) endMaps.viewValues);
        // Pair start and end values by each match type in turn
        for (int i = 0; i < (matchOrder = transition.matchOrder).length; i++) {
            // Match types run in the order matchOrder gives. An earlier type takes views first,
            // and later types only see what is left. Values not listed in any branch are skipped.
            int matchType = matchOrder[i];
            if (matchType == 1) {
                // Pairs entries captured under the same view on both sides. It goes backwards
                // because removeAt shifts the later indices.
                for (int k = unmatchedStart.size - 1; k >= 0; k--) {
                    View startView = (View) unmatchedStart.keyAt(k);
                    if (startView != null && transition.isValidTarget(startView)) {
                        CapturedValues endValues = (CapturedValues) unmatchedEnd.remove(startView);
                        if (endValues != null && transition.isValidTarget(endValues.view)) {
                            CapturedValues startValues = (CapturedValues) unmatchedStart.removeAt(k);
                            transition.startValuesList.add(startValues);
                            transition.endValuesList.add(endValues);
                        }
                    }
                }
            } else if (matchType != 2) {
                // Pairs views registered under the same numeric key in the id maps, but only while
                // both views still have unmatched captured values.
                if (matchType == 3) {
                    SparseArray startIds = (SparseArray) startMaps.idValues;
                    SparseArray endIds = (SparseArray) endMaps.idValues;
                    int size = startIds.size();
                    for (int k = 0; k < size; k++) {
                        View startView = (View) startIds.valueAt(k);
                        if (startView != null && transition.isValidTarget(startView)) {
                            View endView = (View) endIds.get(startIds.keyAt(k));
                            if (endView != null && transition.isValidTarget(endView)) {
                                CapturedValues startValues = (CapturedValues) unmatchedStart.get(startView);
                                CapturedValues endValues = (CapturedValues) unmatchedEnd.get(endView);
                                if (startValues != null && endValues != null) {
                                    transition.startValuesList.add(startValues);
                                    transition.endValuesList.add(endValues);
                                    unmatchedStart.remove(startView);
                                    unmatchedEnd.remove(endView);
                                }
                            }
                        }
                    }
                } else if (matchType == 4) {
                    // Same as the id match, but keyed by a long item id from the item id
                    // collections.
                    IndexedCollection startItems = (IndexedCollection) startMaps.itemIdValues;
                    int count = startItems.size();
                    for (int k = 0; k < count; k++) {
                        View startView = (View) startItems.valueAt(k);
                        if (startView != null && transition.isValidTarget(startView)) {
                            long itemId = startItems.keyAt(k);
                            View endView = (View) ((IndexedCollection) endMaps.itemIdValues).get(itemId);
                            if (endView != null && transition.isValidTarget(endView)) {
                                CapturedValues startValues = (CapturedValues) unmatchedStart.get(startView);
                                CapturedValues endValues = (CapturedValues) unmatchedEnd.get(endView);
                                if (startValues != null && endValues != null) {
                                    transition.startValuesList.add(startValues);
                                    transition.endValuesList.add(endValues);
                                    unmatchedStart.remove(startView);
                                    unmatchedEnd.remove(endView);
                                }
                            }
                        }
                    }
                }
            } else {
                // Pairs views by the name key in nameValues; each end view is looked up under the
                // start view's name.
                IndexedMap startNames = (ColorMap) startMaps.nameValues;
                int nameCount = startNames.size;
                for (int k = 0; k < nameCount; k++) {
                    View startView = (View) startNames.valueAt(k);
                    if (startView != null && transition.isValidTarget(startView)) {
                        Object name = startNames.keyAt(k);
                        View endView = (View) ((ColorMap) endMaps.nameValues).get(name);
                        if (endView != null && transition.isValidTarget(endView)) {
                            CapturedValues startValues = (CapturedValues) unmatchedStart.get(startView);
                            CapturedValues endValues = (CapturedValues) unmatchedEnd.get(endView);
                            if (startValues != null && endValues != null) {
                                transition.startValuesList.add(startValues);
                                transition.endValuesList.add(endValues);
                                unmatchedStart.remove(startView);
                                unmatchedEnd.remove(endView);
                            }
                        }
                    }
                }
            }
        }
        // Start values left unmatched get a null end, so the view counts as disappearing. Example:
        // start A,B and end A,C, matched by view, give start [A,B,null] and end [A,null,C].
        for (int k = 0; k < unmatchedStart.size; k++) {
            CapturedValues startValues = (CapturedValues) unmatchedStart.valueAt(k);
            if (transition.isValidTarget(startValues.view)) {
                transition.startValuesList.add(startValues);
                transition.endValuesList.add(null);
            }
        }
        // End values left unmatched get a null start, so the view counts as appearing, and both
        // lists stay the same length.
        for (int k = 0; k < unmatchedEnd.size; k++) {
            CapturedValues endValues = (CapturedValues) unmatchedEnd.valueAt(k);
            if (transition.isValidTarget(endValues.view)) {
                transition.endValuesList.add(endValues);
                transition.startValuesList.add(null);
            }
        }
        IndexedMap runningAnimators = Transition2.getRunningAnimators();
        int animatorCount = runningAnimators.size;
        AnimatorCompat animatorCompat = TransitionCompat.impl;
        WindowId windowId = viewGroup.getWindowId();
        // Goes backwards because entries may be removed from the running-animator map inside the
        // loop.
        for (int k = animatorCount - 1; k >= 0; k--) {
            Animator animator = (Animator) runningAnimators.keyAt(k);
            // Only animators whose target is in the same window as this root are considered.
            if (animator != null && (animatorInfo = (AnimatorInfo) runningAnimators.get(animator)) != null && (target = animatorInfo.view) != null && animatorInfo.windowRef.windowId.equals(windowId)) {
                CapturedValues startValues = transition.getTransitionValues(target, true);
                CapturedValues endValues = transition.getMatchedTransitionValues(target, true);
                // When neither lookup finds values for the target, it falls back to the target's
                // raw end values, so a view that is still present can supersede its old animator.
                if (startValues == null && endValues == null) {
                    endValues = (CapturedValues) ((ColorMap) transition.endValues.viewValues).get(target);
                }
                // An old animator is stopped only if its own transition says its stored values
                // differ from the new end values. A running or started one is cancelled; an idle
                // one is simply dropped from the map.
                if ((startValues != null || endValues != null) && animatorInfo.transition.isTransitionRequired(animatorInfo.values, endValues)) {
                    if (animator.isRunning() || animator.isStarted()) {
                        animator.cancel();
                    } else {
                        runningAnimators.remove(animator);
                    }
                }
            }
        }
        // Animators are built from both the full captured maps and the aligned pair lists, then
        // started together.
        transition.createAnimators(viewGroup, transition.startValues, transition.endValues, transition.startValuesList, transition.endValuesList);
        transition.runAnimators();
        return true;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // This mirrors the start of onPreDraw, so after a detach the pre-draw callback can no
        // longer fire and the root no longer counts as pending.
        View root = this.sceneRoot;
        root.getViewTreeObserver().removeOnPreDrawListener(this);
        root.removeOnAttachStateChangeListener(this);
        ArrayList pending = TransitionRegistry.pendingTransitions;
        ViewGroup viewGroup = this.sceneRoot;
        pending.remove(viewGroup);
        ArrayList transitions = (ArrayList) TransitionRegistry.getRunningTransitions().get(viewGroup);
        // Transitions already running on this root are paused, not ended.
        if (transitions != null && transitions.size() > 0) {
            Iterator it = transitions.iterator();
            while (it.hasNext()) {
                ((Transition2) it.next()).pause(viewGroup);
            }
        }
        // The captured values of this transition are discarded because it will not be started.
        this.transition.clearValues(true);
    }
}
