/*
 * Reacts to touch-exploration changes by setting accessibility importance on the owner's icon
 * view. It acts only when the autocomplete text view exists and is not editable. Equality and
 * hashing go through the owner, so two listeners built for the same owner count as equal.
 */
package unnamed;

import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import java.util.WeakHashMap;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
   public final TouchExplorationHandler owner;

   public TouchExplorationListener(TouchExplorationHandler owner) {
      this.owner = owner;
   }

   public void onTouchExplorationStateChanged(boolean enabled) {
      // The owner must actually be a ResultCallback3 whose target is an AlphaTarget, or this cast
      // throws.
      AlphaTarget target = (AlphaTarget)((ResultCallback3)this.owner).target;
      AutoCompleteTextView textView = target.autoCompleteTextView;
      if (textView != null && !Checks.isEditable(textView)) {
         // Uses the platform values, where 2 is IMPORTANT_FOR_ACCESSIBILITY_NO and 1 is YES. The
         // icon is hidden from accessibility while touch exploration is on and exposed otherwise.
         int importance = enabled ? 2 : 1;
         WeakHashMap viewMap = ViewCompatTags.viewMap;
         ViewAccessibility.setImportantForAccessibility(target.iconView, importance);
      }
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TouchExplorationListener)) {
         return false;
      } else {
         TouchExplorationListener otherListener = (TouchExplorationListener)other;
         return this.owner.equals(otherListener.owner);
      }
   }

   public int hashCode() {
      return this.owner.hashCode();
   }
}
