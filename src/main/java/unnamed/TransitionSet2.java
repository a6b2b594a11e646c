/*
 * Groups child transitions into one transition and forwards most operations to them. Settings
 * applied to the set (duration, interpolator, propagation, epicenter callback, startChildren) are
 * pushed to existing children and, through changeFlags, replayed on any child added later by
 * addTransition. Value capture involves only children that accept the view, and createAnimators
 * spreads the set's start delay into its children. start() runs the children all at once or one
 * after another, depending on sequential.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TransitionSet2 extends Transition2 {
    /**
     * Each child's parent points back to this set; clone rebuilds the list so a clone holds its
     * own child copies.
     */
    public ArrayList<Transition2> children = new ArrayList<>();
    public boolean hasPendingStart = false;
    /**
     * Set by start() to the number of children.
     */
    public int pendingChildren;
    /**
     * When true, start() starts every child together and each child gets the set's start delay;
     * when false, only the first starts and each child gets a listener holding its successor.
     */
    public boolean sequential = true;
    // Bits for properties set on this set, applied again to children added later.
    public int changeFlags = 0;

    @Override
    public final void setEpicenterCallback(EpicenterProvider transitionListener) {
        this.epicenterCallback = transitionListener;
        // Bit 8 records the epicenter callback for children added later.
        this.changeFlags |= 8;
        int numChildren = this.children.size();
        for (int i = 0; i < numChildren; ++i) {
            this.children.get(i).setEpicenterCallback(transitionListener);
        }
    }

    @Override
    public final void setInterpolator(TimeInterpolator timeInterpolator) {
        // Bit 1; the interpolator is stored only after the children have been updated.
        this.changeFlags |= 1;
        ArrayList<Transition2> arrayList = this.children;
        if (arrayList != null) {
            int numChildren = arrayList.size();
            for (int i = 0; i < numChildren; ++i) {
                this.children.get(i).setInterpolator(timeInterpolator);
            }
        }
        this.interpolator = timeInterpolator;
    }

    @Override
    public final void setPropagation(PropagationModel transitionPropagation) {
        super.setPropagation(transitionPropagation);
        // Bit 4, set after the superclass call.
        this.changeFlags |= 4;
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); ++i) {
                this.children.get(i).setPropagation(transitionPropagation);
            }
        }
    }

    @Override
    public final void startChildren() {
        // Bit 2, so addTransition also calls startChildren on later children.
        this.changeFlags |= 2;
        int numChildren = this.children.size();
        for (int i = 0; i < numChildren; ++i) {
            this.children.get(i).startChildren();
        }
    }

    @Override
    public final void setStartDelay(long startDelay) {
        // Only this set's value changes; children receive it in createAnimators.
        this.startDelay = startDelay;
    }

    @Override
    public final String describe(String indent) {
        String result = super.describe(indent);
        for (int i = 0; i < this.children.size(); ++i) {
            // Each child's description follows on its own line, indented two more spaces than this
            // set's.
            result = Log2.concat(result, "\n").append(this.children.get(i).describe(indent + "  ")).toString();
        }
        return result;
    }

    public final void addTransition(Transition2 transition) {
        // Replays settings in a fixed order (duration first, then each flagged property), so a
        // child added late is configured like the earlier ones.
        this.children.add(transition);
        transition.parent = this;
        long duration = this.duration;
        // A negative duration is not passed on, so the child keeps its own.
        if (duration >= 0) {
            transition.setDuration(duration);
        }
        if ((this.changeFlags & 1) != 0) {
            transition.setInterpolator(this.interpolator);
        }
        if ((this.changeFlags & 2) != 0) {
            transition.startChildren();
        }
        if ((this.changeFlags & 4) != 0) {
            transition.setPropagation(this.propagation);
        }
        if ((this.changeFlags & 8) != 0) {
            transition.setEpicenterCallback(this.epicenterCallback);
        }
    }

    @Override
    public final void addTarget(View view) {
        for (int i = 0; i < this.children.size(); ++i) {
            this.children.get(i).addTarget(view);
        }
        this.targets.add(view);
    }

    @Override
    public final void captureStartValues(TransitionValues transitionValues) {
        // A view the set rejects is offered to no child; each child that captures the view is also
        // added to transitionValues.targets.
        if (this.isValidTarget(transitionValues.view)) {
            for (Transition2 current : this.children) {
                if (!current.isValidTarget(transitionValues.view)) continue;
                current.captureStartValues(transitionValues);
                transitionValues.targets.add(current);
            }
        }
    }

    @Override
    public final void capturePropagationValues(TransitionValues transitionValues) {
        int numChildren = this.children.size();
        for (int i = 0; i < numChildren; ++i) {
            this.children.get(i).capturePropagationValues(transitionValues);
        }
    }

    @Override
    public final void captureEndValues(TransitionValues transitionValues) {
        // Same filtering as captureStartValues, applied to end values.
        if (this.isValidTarget(transitionValues.view)) {
            for (Transition2 current : this.children) {
                if (!current.isValidTarget(transitionValues.view)) continue;
                current.captureEndValues(transitionValues);
                transitionValues.targets.add(current);
            }
        }
    }

    @Override
    public final Transition2 clone() {
        // Children are cloned one by one and re-parented to the clone, so changing the clone
        // leaves this set's children untouched.
        TransitionSet2 clone = (TransitionSet2) super.clone();
        clone.children = new ArrayList<>();
        int numChildren = this.children.size();
        for (int i = 0; i < numChildren; ++i) {
            Transition2 childTransition = this.children.get(i).clone();
            clone.children.add(childTransition);
            childTransition.parent = clone;
        }
        return clone;
    }

    @Override
    public final void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues, TransitionValuesMaps endValues, ArrayList startValuesList, ArrayList endValuesList) {
        long startDelay = this.startDelay;
        int numChildren = this.children.size();
        for (int i = 0; i < numChildren; ++i) {
            Transition2 child = this.children.get(i);
            // Example: with a set delay of 100, a child with delay 50 becomes 150 and a child with
            // 0 becomes 100. When sequential is false, only the first child gets the offset.
            if (startDelay > 0 && (this.sequential || i == 0)) {
                long childStartDelay = child.startDelay;
                if (childStartDelay > 0) {
                    child.setStartDelay(childStartDelay + startDelay);
                } else {
                    child.setStartDelay(startDelay);
                }
            }
            child.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }
    }

    @Override
    public final void playTransition(ViewGroup sceneRoot) {
        // The set plays first, then each child on the same scene root.
        super.playTransition(sceneRoot);
        int numChildren = this.children.size();
        for (int i = 0; i < numChildren; ++i) {
            this.children.get(i).playTransition(sceneRoot);
        }
    }

    @Override
    public final void removeTarget(View view) {
        for (int i = 0; i < this.children.size(); ++i) {
            this.children.get(i).removeTarget(view);
        }
        // Removes the view from the children first, then from this set's own targets, in the same
        // order as addTarget.
        this.targets.remove(view);
    }

    @Override
    public final void onViewAttached(View view) {
        super.onViewAttached(view);
        int numChildren = this.children.size();
        for (int i = 0; i < numChildren; ++i) {
            this.children.get(i).onViewAttached(view);
        }
    }

    @Override
    public final void start() {
        // With no children, begin and end are called back to back so the set still completes.
        if (this.children.isEmpty()) {
            this.begin();
            this.end();
        } else {
            // One shared listener owned by this set is attached to every child, and
            // pendingChildren starts at the child count.
            ChainListener teds = new ChainListener();
            teds.owner = this;
            for (Transition2 child : this.children) {
                child.addListener(teds);
            }
            this.pendingChildren = this.children.size();
            if (!this.sequential) {
                // Child i-1 gets a listener holding child i, and only the first child is started
                // here.
                for (int i = 1; i < this.children.size(); ++i) {
                    Transition2 oldChild = this.children.get(i - 1);
                    Transition2 nextChild = this.children.get(i);
                    oldChild.addListener(new ChainListener(nextChild, 1));
                }
                Transition2 firstChild = this.children.get(0);
                if (firstChild != null) {
                    firstChild.start();
                }
            } else {
                // Every child is started here in list order.
                for (Transition2 child : this.children) {
                    child.start();
                }
            }
        }
    }

    @Override
    public final void setDuration(long duration) {
        // The value is stored even when negative, but only non-negative durations reach the
        // children.
        this.duration = duration;
        if (duration >= 0) {
            ArrayList<Transition2> arrayList = this.children;
            if (arrayList != null) {
                int numChildren = arrayList.size();
                for (int i = 0; i < numChildren; ++i) {
                    this.children.get(i).setDuration(duration);
                }
            }
        }
    }
}
