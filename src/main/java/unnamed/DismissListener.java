/*
 * Forwards a popup window's dismiss event to its PopupController, where handleDismiss does the
 * actual work.
 */
package unnamed;

import android.widget.PopupWindow;

public final class DismissListener implements PopupWindow.OnDismissListener {
   public final PopupController controller;

   public DismissListener(PopupController controller) {
      this.controller = controller;
   }

   @Override
   public void onDismiss() {
      this.controller.handleDismiss();
   }
}
