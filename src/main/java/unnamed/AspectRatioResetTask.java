package unnamed;

import androidx.media3.ui.AspectRatioFrameLayout;

/**
 * A Runnable that clears its pending flag when run and leaves the layout unchanged.
 */
public final class AspectRatioResetTask implements Runnable {
  public final AspectRatioFrameLayout layout;
  public boolean pending;

  public AspectRatioResetTask(AspectRatioFrameLayout layout) {
    this.layout = layout;
  }

  @Override
  public final void run() {
    pending = false;
    // Only touches the layout class and null-checks the layout.
    int value = AspectRatioFrameLayout.j;
    layout.getClass();
  }
}
