/*
 * Callback that receives a view together with its current InsetsSnapshot and returns an
 * InsetsSnapshot in response.
 */
package unnamed;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    InsetsSnapshot onApplyWindowInsets(View v, InsetsSnapshot insets);
}
