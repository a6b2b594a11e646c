/*
 * One RecyclerView adapter serves two screens, and the constructor that runs decides which. In
 * mode 0 (MainActivity) it lists playlists below a header row; in mode 1 (PlayerActivity) it lists
 * the play queue. items holds ChatItemCallback entries in mode 0 and TrackItem entries in mode 1.
 * currentIndex is the count printed on the trash row in mode 0 and the highlighted queue position
 * in mode 1. onCreateViewHolder builds the views for each mode and view type, and onBindViewHolder
 * fills them, reading live player state from FenbeNorService.instance for the current row. Nothing
 * here reassigns items or currentIndex after construction, so whoever updates them must also
 * refresh the adapter.
 */
package unnamed;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import coil.request.ImageRequest;
import coil.util.CoilUtils;
import coil.ImageLoader;
import coil.Coil;
import kotlinx.coroutines.flow.StateFlow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.MiniEqualizerView;
import com.fenbenor.app.ui.PlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class TrackListAdapter2 extends RecyclerView.Adapter {
    /**
     * mode is 0 or 1. Every switch treats any value other than 0 as mode 1.
     */
    public final int mode;
    /**
     * onBindViewHolder casts host to MainActivity in mode 0 and to PlayerActivity otherwise, so
     * host must match the constructor that was used.
     */
    public final ScreenAwakeActivity host;
    public List items;
    /**
     * In mode 0 this starts at 0. The player constructor sets it to -1, so no queue row is
     * highlighted until a position is assigned.
     */
    public int currentIndex;

    public TrackListAdapter2(MainActivity activity) {
        super();
        this.mode = 0;
        this.items = CollectionsKt.emptyList();
        this.host = activity;
    }

    public TrackListAdapter2(PlayerActivity activity) {
        super();
        this.mode = 1;
        this.items = CollectionsKt.emptyList();
        this.currentIndex = -1;
        this.host = activity;
    }

    /**
     * Nothing is animated unless position is still the current index, so a row that has since
     * stopped being current gets no animation. Otherwise the glow dims to 0.3 alpha over 1200 ms,
     * and when that ends FadeOutRunnable runs with the same glow, position and adapter.
     */
    public static final void fadeOutIfStale(int position, TrackListAdapter2 adapter, View glow) {
        if (position != adapter.currentIndex) {
            return;
        }
        glow.animate().alpha(0.3f).setDuration(1200L).withEndAction(new FadeOutRunnable(glow, position, adapter)).start();
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            // Mode 0 adds one row for the header at position 0, so playlist entry i sits at
            // position i + 1.
            case 0: return this.items.size() + 1;
            default: return this.items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.mode) {
            case 0:
                return position == 0 ? 0 : 1;
            default:
                // The queue uses a single default view type.
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(holder, "holder");
                if (holder instanceof HeaderViewHolder) {
                    MainActivity activity = (MainActivity) this.host;
                    int size = this.items.size();
                    MainActivity.checkPlaylistLimit(activity, size);
                    String string = activity.getString(R.string.playlist_header_created_unlimited, size);
                    Intrinsics.checkNotNull(string);
                    String hint = activity.getString(R.string.playlist_header_hint_noassist);
                    Intrinsics.checkNotNullExpressionValue(hint, "getString(...)");
                    String baseText = StringUtils.concat(string, "\n", hint);
                    // An empty list gets different gravity, larger text and an extra empty-state
                    // paragraph; a non-empty list shows only the count line and the hint.
                    if (size != 0) {
                        TextView textView = ((HeaderViewHolder) holder).textView;
                        textView.setText(baseText);
                        textView.setGravity(8388611);
                        textView.setTextSize(14.0f);
                    } else {
                        String fullText = StringUtils.concat(baseText, "\n\n", activity.getString(R.string.playlist_header_empty));
                        TextView textView2 = ((HeaderViewHolder) holder).textView;
                        textView2.setText(fullText);
                        textView2.setGravity(17);
                        textView2.setTextSize(15.0f);
                    }
                } else if (holder instanceof PlaylistViewHolder) {
                    MainActivity activity2 = (MainActivity) this.host;
                    // One is subtracted to skip the header row at position 0.
                    ChatItemCallback entry = (ChatItemCallback) this.items.get(position - 1);
                    PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
                    String title = entry.title;
                    playlistViewHolder.title.setText(title);
                    // createdAt is read as epoch milliseconds and formatted in the device locale
                    // on every bind.
                    String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(entry.createdAt));
                    // Status "running" or "pending" counts as importing, and "paused" or "failed"
                    // counts as failed. Any other status, or importing with importTotal 0, falls
                    // through to the normal subtitle showing trackCount and the date.
                    boolean isImporting = Intrinsics.areEqual(entry.status, "running") || Intrinsics.areEqual(entry.status, "pending");
                    boolean isFailed = Intrinsics.areEqual(entry.status, "paused") || Intrinsics.areEqual(entry.status, "failed");
                    if (isImporting && entry.importTotal > 0) {
                        playlistViewHolder.subtitle.setText(activity2.getString(R.string.import_yt_banner_running_fmt, entry.importedCount, entry.importTotal));
                        playlistViewHolder.subtitle.setTextColor(-14829228);
                        playlistViewHolder.progressBar.setVisibility(View.VISIBLE);
                        // The maximum is never below 1, and progress is capped at it. For example,
                        // 12 imported out of a total of 10 shows a full bar rather than
                        // overflowing.
                        playlistViewHolder.progressBar.setMax(entry.importTotal >= 1 ? entry.importTotal : 1);
                        int pMax = playlistViewHolder.progressBar.getMax();
                        playlistViewHolder.progressBar.setProgress(entry.importedCount > pMax ? pMax : entry.importedCount);
                    } else if (isFailed) {
                        playlistViewHolder.subtitle.setText(activity2.getString(R.string.import_yt_banner_failed));
                        playlistViewHolder.subtitle.setTextColor(-38037);
                        playlistViewHolder.progressBar.setVisibility(View.GONE);
                    } else {
                        playlistViewHolder.subtitle.setText(activity2.getString(R.string.playlist_date_format, entry.trackCount, date));
                        playlistViewHolder.subtitle.setTextColor(-5000269);
                        playlistViewHolder.progressBar.setVisibility(View.GONE);
                    }
                    // The tint is cleared and any pending Coil request is disposed, so a recycled
                    // row cannot receive the previous entry's cover when that load finishes.
                    playlistViewHolder.cover.setImageTintList(null);
                    CoilUtils.dispose(playlistViewHolder.cover);
                    String thumbUrl = entry.coverUrl;
                    // A null or empty coverUrl shows the placeholder fit-centered without any
                    // request; a failed or null load also ends on the same placeholder.
                    if (thumbUrl != null && thumbUrl.length() != 0) {
                        playlistViewHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader loader = Coil.imageLoader(playlistViewHolder.cover.getContext());
                        ImageRequest.Builder builder = new ImageRequest.Builder(playlistViewHolder.cover.getContext());
                        builder.data(thumbUrl);
                        builder.target(playlistViewHolder.cover);
                        builder.crossfade(true);
                        builder.placeholder(R.drawable.playlist_placeholder);
                        builder.error(R.drawable.playlist_placeholder);
                        builder.fallback(R.drawable.playlist_placeholder);
                        loader.enqueue(builder.build());
                    } else {
                        playlistViewHolder.cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        playlistViewHolder.cover.setImageResource(R.drawable.playlist_placeholder);
                    }
                    // Listeners are reattached on every bind so that a recycled row acts on its
                    // current entry. The row uses MainActivityClickListener2 kind 0 and the menu
                    // button uses kind 1.
                    holder.itemView.setOnClickListener(new MainActivityClickListener2(activity2, entry, 0));
                    holder.itemView.setOnLongClickListener(new ItemLongClickListener(holder, activity2, entry, 0));
                    MainActivityClickListener2 menuListener = new MainActivityClickListener2(activity2, entry, 1);
                    playlistViewHolder.menuButton.setOnClickListener(menuListener);
                } else if (holder instanceof TrashViewHolder) {
                    MainActivity activity3 = (MainActivity) this.host;
                    ((TrashViewHolder) holder).label.setText(activity3.getString(R.string.playlist_trash_label, this.currentIndex));
                    holder.itemView.setOnClickListener(new ClickHandler(this, 10, activity3));
                    holder.itemView.setAlpha(this.currentIndex > 0 ? 1.0f : 0.5f);
                }
                break;
            }
            default: {
                // The holder is cast without a type check because mode 1 only ever creates
                // SongViewHolder3.
                SongViewHolder3 songHolder = (SongViewHolder3) holder;
                Intrinsics.checkNotNullParameter(songHolder, "holder");
                TrackItem item = (TrackItem) this.items.get(position);
                songHolder.title.setText(item.getTitle());
                String thumbnailUrl = item.getThumbnailUrl();
                ImageLoader loader = Coil.imageLoader(songHolder.thumbnail.getContext());
                ImageRequest.Builder builder = new ImageRequest.Builder(songHolder.thumbnail.getContext());
                // An empty thumbnail URL is replaced by the hqdefault image address built from the
                // item's video id.
                builder.data(thumbnailUrl.length() == 0
                        ? StringConcat.join("https://i.ytimg.com/vi/", item.getVideoId(), "/hqdefault.jpg")
                        : thumbnailUrl);
                StringUtils.loadInto(builder, songHolder.thumbnail, loader);
                boolean isCurrent = position == this.currentIndex;
                MiniEqualizerView mini = songHolder.itemView.findViewById(R.id.songEqualizer);
                View glow = songHolder.itemView.findViewById(R.id.songPlayingGlow);
                PlayerActivity activity4 = (PlayerActivity) this.host;
                if (isCurrent) {
                    // Each link in the service, player and flow chain may be null; if any is
                    // missing, the row is not shown as loading.
                    FenbeNorService service = FenbeNorService.instance;
                    boolean isQueueLoading = false;
                    if (service != null) {
                        MusicPlayerController musicPlayer = service.getMusicPlayer();
                        if (musicPlayer != null) {
                            StateFlow state = musicPlayer.isLoading();
                            if (state != null) {
                                isQueueLoading = (Boolean) state.getValue();
                            }
                        }
                    }
                    // Without a service or player, the label stays empty and the "now" text is
                    // formatted with an empty source.
                    String sourceLabelNow = "";
                    if (service != null) {
                        MusicPlayerController musicPlayer = service.getMusicPlayer();
                        if (musicPlayer != null) {
                            String label = musicPlayer.getSourceLabel();
                            if (label != null) {
                                sourceLabelNow = label;
                            }
                        }
                    }
                    songHolder.title.setTextColor(-14829228);
                    songHolder.subtitle.setText(isQueueLoading ? activity4.getString(R.string.player_queue_loading) : activity4.getString(R.string.player_queue_now, sourceLabelNow));
                    songHolder.subtitle.setTextColor(-14829228);
                    songHolder.itemView.setBackgroundColor(538818900);
                    mini.setVisibility(View.VISIBLE);
                    mini.startEqualizing();
                    // The stroke width is 2.5 scaled by screen density and then truncated, so a
                    // density of 3.0 gives 7 pixels.
                    float density = activity4.getResources().getDisplayMetrics().density;
                    GradientDrawable bg = new GradientDrawable();
                    bg.setShape(0);
                    bg.setColor(572373332);
                    bg.setStroke((int) (2.5f * density), -14829228);
                    bg.setCornerRadius(0.0f);
                    glow.setBackground(bg);
                    glow.setVisibility(View.VISIBLE);
                    glow.setAlpha(1.0f);
                    // The glow starts at full alpha, and fadeOutIfStale dims it only while this
                    // row is still current.
                    fadeOutIfStale(position, this, glow);
                } else {
                    songHolder.title.setTextColor(-1);
                    FenbeNorService service = FenbeNorService.instance;
                    String sourceLabel = null;
                    if (service != null) {
                        MusicPlayerController musicPlayer = service.getMusicPlayer();
                        if (musicPlayer != null) {
                            sourceLabel = musicPlayer.getSourceLabelFor(item.getVideoId());
                        }
                    }
                    // The subtitle shows only the channel name when there is no label or the label
                    // is "LIVE" or "?"; otherwise it reads "channel · label".
                    if (sourceLabel == null || sourceLabel.equals("LIVE") || sourceLabel.equals("?")) {
                        songHolder.subtitle.setText(item.getChannelName());
                    } else {
                        songHolder.subtitle.setText(StringUtils.concat(item.getChannelName(), " · ", sourceLabel));
                    }
                    songHolder.subtitle.setTextColor(-5000269);
                    // Every highlight set in the current branch is undone here, because this
                    // holder may have been recycled from the current row.
                    songHolder.itemView.setBackgroundColor(0);
                    mini.stopEqualizing();
                    mini.setVisibility(View.GONE);
                    glow.setVisibility(View.GONE);
                    // Any glow animation still running is cancelled, so its end action does not
                    // run on a row that is no longer current.
                    glow.animate().cancel();
                }
                // A non-positive duration shows the live label when the title is non-empty and
                // hides the duration when the title is empty.
                if (item.getDuration() <= 0 && item.getTitle().length() > 0) {
                    songHolder.duration.setText(songHolder.itemView.getContext().getString(R.string.common_live));
                    songHolder.duration.setVisibility(View.VISIBLE);
                } else if (item.getDuration() > 0) {
                    // Values under 1000 are treated as seconds and scaled to milliseconds. For
                    // example, 245 becomes 245000 ms and displays as "4:05", while 3725000
                    // displays as "1:02:05".
                    long durationMs = item.getDuration() < 1000 ? item.getDuration() * 1000 : item.getDuration();
                    long totalSec = durationMs / 1000;
                    long m = (totalSec % 3600) / 60;
                    long s = totalSec % 60;
                    long h = totalSec / 3600;
                    Object[] args = h > 0 ? new Object[]{Long.valueOf(h), Long.valueOf(m), Long.valueOf(s)} : new Object[]{Long.valueOf(m), Long.valueOf(s)};
                    String fmt = h > 0 ? "%d:%02d:%02d" : "%d:%02d";
                    songHolder.duration.setText(String.format(fmt, Arrays.copyOf(args, args.length)));
                    songHolder.duration.setVisibility(View.VISIBLE);
                } else {
                    songHolder.duration.setVisibility(View.GONE);
                }
                songHolder.extraView.setVisibility(View.GONE);
                // Queue rows use TrackClickListener2 kind 5 and ItemLongClickListener kind 2; the
                // playlist rows above use kind 0.
                songHolder.itemView.setOnClickListener(new TrackClickListener2(item, 5));
                songHolder.itemView.setOnLongClickListener(new ItemLongClickListener(songHolder, activity4, item, 2));
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                // The header is a plain TextView. setMargins takes raw pixels, so these margins do
                // not scale with density.
                if (viewType == 0) {
                    TextView tv = new TextView(parent.getContext());
                    ViewGroup.MarginLayoutParams headerParams = new ViewGroup.MarginLayoutParams(-1, -2);
                    headerParams.setMargins(48, 32, 48, 16);
                    tv.setLayoutParams(headerParams);
                    tv.setTextColor(-5000269);
                    tv.setTextSize(13.0f);
                    tv.setGravity(17);
                    return new HeaderViewHolder(tv);
                } else if (viewType == 2) {
                    Context context = parent.getContext();
                    LinearLayout row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -2);
                    params.setMargins(0, 32, 0, 0);
                    row.setLayoutParams(params);
                    row.setPadding(48, 28, 48, 28);
                    row.setGravity(16);
                    row.setClickable(true);
                    row.setFocusable(true);
                    row.setBackgroundResource(android.R.drawable.list_selector_background);
                    Context context2 = parent.getContext();
                    ImageView icon = new ImageView(context2);
                    icon.setLayoutParams(new LinearLayout.LayoutParams(52, 52));
                    icon.setImageResource(android.R.drawable.ic_menu_delete);
                    icon.setColorFilter(-7829368);
                    row.addView(icon);
                    Context context3 = parent.getContext();
                    TextView trashLabel = new TextView(context3);
                    trashLabel.setPadding(28, 0, 0, 0);
                    trashLabel.setTextColor(-7829368);
                    trashLabel.setTextSize(14.0f);
                    row.addView(trashLabel);
                    return new TrashViewHolder(row, trashLabel);
                } else {
                    // Any other view type inflates item_playlist without attaching it, because
                    // RecyclerView adds the view itself.
                    Context context4 = parent.getContext();
                    LayoutInflater inflater = LayoutInflater.from(context4);
                    android.view.View inflate = inflater.inflate(R.layout.item_playlist, parent, false);
                    Intrinsics.checkNotNull(inflate);
                    return new PlaylistViewHolder(inflate);
                }
            }
            default: {
                // Mode 1 ignores viewType and always inflates item_song.
                Intrinsics.checkNotNullParameter(parent, "parent");
                Context context = parent.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                android.view.View inflate = inflater.inflate(R.layout.item_song, parent, false);
                Intrinsics.checkNotNull(inflate);
                return new SongViewHolder3(inflate);
            }
        }
    }
}
