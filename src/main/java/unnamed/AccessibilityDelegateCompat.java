/*
 * Wraps a platform View.AccessibilityDelegate and passes event, node-info and child-event requests
 * straight through to it. Action handling is layered: performAccessibilityAction2 first looks for
 * a matching entry in the view's action-tag list, then asks r0.b with the wrapped delegate, and
 * finally handles the clickable-span action by finding a span through a tag SparseArray of weak
 * references. The node-provider lookup likewise goes through r0.a and wraps any non-null result.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.fenbenor.app.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

public class AccessibilityDelegateCompat {
    /**
     * Shared fallback used by the no-argument constructor, a plain platform delegate.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final View.AccessibilityDelegate delegate;
    /**
     * Built from this instance in the constructor, so it is never null after construction.
     */
    public final q0 bridge;

    public AccessibilityDelegateCompat() {
        this(DEFAULT_DELEGATE);
    }

    public AccessibilityDelegateCompat(View.AccessibilityDelegate originalDelegate) {
        this.delegate = originalDelegate;
        this.bridge = new q0(this);
    }

    public void sendAccessibilityEvent(View view, int i) {
        this.delegate.sendAccessibilityEvent(view, i);
    }

    public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.sendAccessibilityEventUnchecked(view, accessibilityEvent);
    }

    public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        return this.delegate.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.onPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    public void onInitializeAccessibilityEvent2(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
    }

    public void onInitializeAccessibilityNodeInfo2(View view, I0 i0) {
        AccessibilityNodeInfo accessibilityNodeInfo = i0.a;
        this.delegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
    }

    /**
     * Returns true as soon as one of three stages handles the action, and each later stage runs
     * only while the result is still false.
     */
    public boolean performAccessibilityAction2(View view, int i, Bundle bundle) {
        ClickableSpan[] spans;
        boolean zB;
        // A missing tag is treated as an empty list, so the loop ends at once and the result
        // starts false.
        List list = (List) view.getTag(R.id.tag_accessibility_actions);
        if (list == null) {
            list = Collections.emptyList();
        }
        int i2 = 0;
        while (true) {
            if (!(i2 < list.size())) {
                zB = false;
                break;
            }
            // Only the first entry whose a() equals the requested action id is used, because the
            // loop breaks there; later entries with the same id are ignored.
            if (((C0) list.get(i2)).a() == i) {
                U0 u0 = ((C0) list.get(i2)).d;
                // A matching entry without a d value ends the search with false, so the delegate
                // stage gets to try next.
                if (u0 != null) {
                    Class clsValue = ((C0) list.get(i2)).c;
                    if (clsValue != null) {
                        try {
                            Constructor<?> declaredConstructor = clsValue.getDeclaredConstructor(new Class[0]);
                            Object objNewInstance = declaredConstructor.newInstance(new Object[0]);
                            if (objNewInstance == null) {
                                throw null;
                            }
                            throw new ClassCastException();
                        } catch (Exception e) {
                            String name = clsValue == null ? "null" : clsValue.getName();
                            StringBuilder sb = new StringBuilder();
                            sb.append("Failed to execute command with argument class ViewCommandArgument: ");
                            sb.append(name);
                            Log.e("A11yActionCompat", sb.toString(), e);
                        }
                    }
                    zB = u0.b(view);
                } else {
                    zB = false;
                }
                break;
            } else {
                i2++;
            }
        }
        if (!zB) {
            zB = r0.b(this.delegate, view, i, bundle);
        }
        // The clickable-span stage needs both the dedicated action id and an argument bundle, so a
        // null bundle skips it.
        if (!zB && i == R.id.accessibility_action_clickable_span && bundle != null) {
            // A missing id key yields -1, which finds a span only if one was stored under -1.
            int i3 = bundle.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            SparseArray sparseArray = (SparseArray) view.getTag(R.id.tag_accessibility_clickable_spans);
            if (sparseArray != null) {
                WeakReference weakReference = (WeakReference) sparseArray.get(i3);
                // The span is held weakly, so a collected span reads as null and the action stays
                // unhandled.
                ClickableSpan clickableSpan = weakReference != null ? (ClickableSpan) weakReference.get() : null;
                if (clickableSpan != null) {
                    // The stored span is clicked only if it is still among the ClickableSpans of
                    // the view's current accessibility text. Text that is not Spanned yields no
                    // spans, so nothing is clicked.
                    CharSequence text = view.createAccessibilityNodeInfo().getText();
                    if (text instanceof Spanned) {
                        spans = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
                    } else {
                        spans = null;
                    }
                    int i4 = 0;
                    while (true) {
                        if (spans == null || i4 >= spans.length) {
                            break;
                        }
                        if (clickableSpan.equals(spans[i4])) {
                            clickableSpan.onClick(view);
                            zB = true;
                            break;
                        }
                        i4++;
                    }
                }
            }
        }
        return zB;
    }

    public K0 getAccessibilityNodeProvider(View view) {
        // A null provider from r0.a gives null; otherwise the call wraps it in a new K0 each time.
        AccessibilityNodeProvider accessibilityNodeProviderA = r0.a(this.delegate, view);
        if (accessibilityNodeProviderA != null) {
            return new K0(accessibilityNodeProviderA, 0);
        }
        return null;
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        return this.delegate.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
    }
}
