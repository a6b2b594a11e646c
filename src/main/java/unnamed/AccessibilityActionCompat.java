/*
 * Wraps a platform AccessibilityNodeInfo.AccessibilityAction together with its integer id, a U0
 * converter and an argument class, and predefines a table of standard actions. The static block
 * runs the constructors once per action at class load and keeps some results in the public
 * constants. Every constructor funnels into the five-argument one, which either keeps a supplied
 * platform action or builds a new one from the id and label. Equality, hashing and getActionId all
 * go through the platform action, while toString names the action from the stored actionId.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {
    /**
     * Constants filled by the static block: click, scroll forward/backward, expand, collapse and
     * dismiss wrap a platform action built here from their id, while the four scroll directions
     * keep the platform's own predefined actions.
     */
    public static final AccessibilityActionCompat ACTION_CLICK;
    public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;
    public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;
    public static final AccessibilityActionCompat ACTION_EXPAND;
    public static final AccessibilityActionCompat ACTION_COLLAPSE;
    public static final AccessibilityActionCompat ACTION_DISMISS;
    public static final AccessibilityActionCompat ACTION_SCROLL_UP;
    public static final AccessibilityActionCompat ACTION_SCROLL_LEFT;
    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;
    public static final AccessibilityActionCompat ACTION_SCROLL_RIGHT;
    /**
     * Id given at construction; toString reads this field, whereas getActionId reads the platform
     * action.
     */
    public final int actionId;
    public final U0 converter;
    /**
     * Never null after construction, because the constructor creates an AccessibilityAction when
     * none is passed; getActionId and toString cast it to AccessibilityAction, so any other object
     * passed in would throw ClassCastException there.
     */
    public final Object platformAction;
    /**
     * Argument class passed through the constructor, such as fadeOutAnimator.class for ids 256 and
     * 512; null for most entries.
     */
    public final Class targetClass;

    static {
        // The (String) null cast picks the label constructor; a bare null would match both
        // two-argument constructors and not compile.
        new AccessibilityActionCompat(1, (String) null);
        new AccessibilityActionCompat(2, (String) null);
        new AccessibilityActionCompat(4, (String) null);
        new AccessibilityActionCompat(8, (String) null);
        ACTION_CLICK = new AccessibilityActionCompat(16, (String) null);
        new AccessibilityActionCompat(32, (String) null);
        new AccessibilityActionCompat(64, (String) null);
        new AccessibilityActionCompat(0x80, (String) null);
        // A Class second argument selects the other two-argument constructor, which stores the
        // class in targetClass and leaves the label null.
        new AccessibilityActionCompat(256, fadeOutAnimator.class);
        new AccessibilityActionCompat(512, fadeOutAnimator.class);
        new AccessibilityActionCompat(1024, slideAnimator.class);
        new AccessibilityActionCompat(0x800, slideAnimator.class);
        ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(0x1000, (String) null);
        ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(0x2000, (String) null);
        new AccessibilityActionCompat(0x4000, (String) null);
        new AccessibilityActionCompat(0x8000, (String) null);
        new AccessibilityActionCompat(0x10000, (String) null);
        new AccessibilityActionCompat(0x20000, selectionAnimator.class);
        ACTION_EXPAND = new AccessibilityActionCompat(0x40000, (String) null);
        ACTION_COLLAPSE = new AccessibilityActionCompat(0x80000, (String) null);
        ACTION_DISMISS = new AccessibilityActionCompat(0x100000, (String) null);
        new AccessibilityActionCompat(0x200000, LazyHolderBase.class);
        // Read once so the entries below can pass a platform action only on levels that define it.
        int sdkInt = Build.VERSION.SDK_INT;
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN,
                android.R.id.accessibilityActionShowOnScreen, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION,
                android.R.id.accessibilityActionScrollToPosition, null, null, ScrollPositionArgs.class);
        ACTION_SCROLL_UP = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP,
                android.R.id.accessibilityActionScrollUp, null, null, null);
        ACTION_SCROLL_LEFT = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT,
                android.R.id.accessibilityActionScrollLeft, null, null, null);
        ACTION_SCROLL_DOWN = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN,
                android.R.id.accessibilityActionScrollDown, null, null, null);
        ACTION_SCROLL_RIGHT = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT,
                android.R.id.accessibilityActionScrollRight, null, null, null);
        // Below SDK 29 this passes null, so the constructor builds a fresh AccessibilityAction
        // from the android.R.id value with no label.
        new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null,
                android.R.id.accessibilityActionPageUp, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null,
                android.R.id.accessibilityActionPageDown, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null,
                android.R.id.accessibilityActionPageLeft, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null,
                android.R.id.accessibilityActionPageRight, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK,
                android.R.id.accessibilityActionContextClick, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS,
                android.R.id.accessibilityActionSetProgress, null, null, ProgressArgs.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW,
                android.R.id.accessibilityActionMoveWindow, null, null, WindowMoveArgs.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP,
                android.R.id.accessibilityActionShowTooltip, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP,
                android.R.id.accessibilityActionHideTooltip, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null,
                android.R.id.accessibilityActionPressAndHold, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null,
                android.R.id.accessibilityActionImeEnter, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null,
                android.R.id.accessibilityActionDragStart, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null,
                android.R.id.accessibilityActionDragDrop, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null,
                android.R.id.accessibilityActionDragCancel, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null,
                android.R.id.accessibilityActionShowTextSuggestions, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 34 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION : null,
                android.R.id.accessibilityActionScrollInDirection, null, null, null);
    }

    public AccessibilityActionCompat(int actionId, String label) {
        this(null, actionId, label, null, null);
    }

    public AccessibilityActionCompat(int actionId, Class viewCommandArgumentClass) {
        this(null, actionId, null, null, viewCommandArgumentClass);
    }

    /**
     * Keeps a non-null platformAction as given and ignores label; otherwise creates one from
     * actionId and label, so label only matters when platformAction is null.
     */
    public AccessibilityActionCompat(Object platformAction, int actionId, String label, U0 converter, Class viewCommandArgumentClass) {
        super();
        AccessibilityNodeInfo.AccessibilityAction action;
        this.actionId = actionId;
        this.converter = converter;
        if (platformAction != null) {
            this.platformAction = platformAction;
        } else {
            action = new AccessibilityNodeInfo.AccessibilityAction(this.actionId, label);
            this.platformAction = action;
        }
        this.targetClass = viewCommandArgumentClass;
    }

    /**
     * Reads the id from the platform action, not the field; for actions built in the constructor
     * both agree, but a supplied platform action's own id wins.
     */
    public final int getActionId() {
        return ((AccessibilityNodeInfo.AccessibilityAction)this.platformAction).getId();
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!(other instanceof AccessibilityActionCompat)) {
            return false;
        }
        // Only platformAction is compared, so two wrappers differing in converter or targetClass
        // still count as equal.
        Object platformActionOther = ((AccessibilityActionCompat)other).platformAction;
        if (this.platformAction == null) {
            if (platformActionOther != null) {
                return false;
            }
        } else {
            if (!this.platformAction.equals(platformActionOther)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the same single field that equals compares, so equal objects get equal hashes; a
        // null field would hash to 0.
        int hash = this.platformAction != null ? this.platformAction.hashCode() : 0;
        return hash;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AccessibilityActionCompat: ");
        // Looks the name up by the stored actionId; when that gives ACTION_UNKNOWN and the
        // platform action has a label, the label is shown instead, e.g. an id mapping to
        // ACTION_UNKNOWN with label Archive prints AccessibilityActionCompat: Archive.
        String name = ActionNames.actionName(this.actionId);
        if ((name.equals("ACTION_UNKNOWN")) && (((AccessibilityNodeInfo.AccessibilityAction)this.platformAction).getLabel() != null)) {
            name = ((AccessibilityNodeInfo.AccessibilityAction)this.platformAction).getLabel().toString();
        }
        builder.append(name);
        return builder.toString();
    }
}
