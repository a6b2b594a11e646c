package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The seek bar of the playing row in MainActivity's list. Kind 5 is called with the chosen position
 * (ms) when the user lets go: it seeks the service's player there and writes the row's
 * "position / length" text at once; the length is the bar's max, or the saved position the row
 * was bound with while the bar has no max yet. Kind 6 is called with true when a drag starts and
 * false when it ends, and keeps MainActivity.userSeeking in step so the position poll leaves the
 * bar alone meanwhile.
 */
public final class SeekListener implements Function1<Object, Unit> {
    public final MainActivity activity;
    public final int savedPosition;
    public final RecyclerView.ViewHolder holder;
    public final int kind;

    public SeekListener(MainActivity activity, int savedPosition, RecyclerView.ViewHolder holder, int kind) {
        this.activity = activity;
        this.savedPosition = savedPosition;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object value) {
        switch (kind) {
            case 5:
                int position = (Integer) value;
                FenbeNorService service = FenbeNorService.instance;
                MusicPlayerController musicPlayer = service != null ? service.getMusicPlayer() : null;
                if (musicPlayer == null) {
                    break;
                }
                musicPlayer.player.seekTo(position);
                SongViewHolder songViewHolder = (SongViewHolder) holder;
                int max = songViewHolder.seekBar.getMax() > 0 ? songViewHolder.seekBar.getMax() : savedPosition;
                if (max > 0) {
                    songViewHolder.duration.setText(MainActivity.formatDuration(position) + " / " + MainActivity.formatDuration(max));
                }
                break;
            case 6:
                activity.userSeeking = (Boolean) value;
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
