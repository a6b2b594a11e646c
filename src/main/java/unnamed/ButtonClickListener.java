/*
 * Click handler for a song result button, with one instance per action chosen by mode. Each click
 * tints the button and, when a listener is present, forwards the item's title and artist to the
 * matching callback.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;

import com.fenbenor.app.R;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final ImageButton button;
    public final ActivityCallbacks listener;
    public final SongMatchResult item;

    public ButtonClickListener(ImageButton button, ActivityCallbacks listener, SongMatchResult item, int mode) {
        this.mode = mode;
        this.button = button;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Mode 0 plays the song and mode 1 adds it to favorites. Any other value falls to the
        // download action.
        switch (mode) {
            case 0:
                button.setColorFilter(0xFF1DB954);
                // The item is read only when a listener exists, so a null item is tolerated only
                // alongside a null listener. The tint is applied either way.
                if (listener != null) {
                    listener.onPlaySong(item.getTitle(), item.getArtist());
                }
                return;
            case 1:
                // Only the favorite action also swaps the icon to the heart drawable.
                button.setImageResource(R.drawable.ic_recognize_heart);
                button.setColorFilter(0xFF1DB954);
                if (listener != null) {
                    listener.onFavoriteSong(item.getTitle(), item.getArtist());
                }
                return;
            default:
                button.setColorFilter(0xFF1DB954);
                if (listener != null) {
                    listener.onDownloadSong(item.getTitle(), item.getArtist());
                }
                return;
        }
    }
}
