package unnamed;

import android.view.View;
import android.widget.ImageButton;

import com.fenbenor.app.R;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final ImageButton button;
    public final ActivityCallbacks listener;
    public final RecognizedSong item;

    public ButtonClickListener(ImageButton button, ActivityCallbacks listener, RecognizedSong item, int mode) {
        this.mode = mode;
        this.button = button;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Mode 0 triggers the primary action and mode 1 the favorite action. Any other value falls
        // to the secondary action.
        switch (mode) {
            case 0:
                // The tint is applied even when no listener is set.
                button.setColorFilter(0xFF1DB954);
                if (listener != null) {
                    // item is read only when a listener exists, but it must then be non-null.
                    listener.onPrimaryAction(item.title, item.artist);
                }
                return;
            case 1:
                // Only the favorite mode also swaps the icon to the heart drawable.
                button.setImageResource(R.drawable.ic_recognize_heart);
                button.setColorFilter(0xFF1DB954);
                if (listener != null) {
                    listener.onFavorite(item.title, item.artist);
                }
                return;
            default:
                button.setColorFilter(0xFF1DB954);
                if (listener != null) {
                    listener.onSecondaryAction(item.title, item.artist);
                }
                return;
        }
    }
}
