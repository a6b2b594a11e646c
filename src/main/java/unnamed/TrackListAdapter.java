/*
 * Adapts a single list of feed entries to a RecyclerView for the main activity, mixing song rows
 * with artist strips, mood and decade chip rows, a mix card and expandable section headers. Each
 * position's entry type picks both the view type and the stable id, and onCreateViewHolder maps
 * view types back to layouts and holder classes. Song rows read playback state held on
 * MainActivity, such as the current video id, whether playback is live, the bound video surface
 * and selection state, to decide highlighting, controls and click handlers. Payload rebinds
 * refresh only subscribe state or track info, and other payloads fall through to the full bind.
 */
package unnamed;
import coil.request.ImageRequest;
import coil.ImageLoader;
import coil.Coil;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.MiniEqualizerView;
import com.fenbenor.app.ui.FenbeNorSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class TrackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the entries the adapter shows, as a List. The constructor starts it empty and
     * submitItems replaces it. Every lookup here casts its elements to FeedEntry or
     * TrackFeedEntry, so it must hold only feed entries.
     */
    public Object items;
    /**
     * Owner of the shared view-type constants, the playback and selection state read while
     * binding, and the static helpers for subscribe state and the artist sidebar.
     */
    public final MainActivity activity;

    /**
     * Handles payload rebinds without redoing the whole row. The subscribe payload is checked
     * first and returns, so if both payloads arrive together only the subscribe state is updated
     * in that pass. Any other payload, or a holder that is not a SongViewHolder, goes to super,
     * which runs the full two-argument bind.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List<Object> payloads) {
        boolean isSongHolder = holder instanceof SongViewHolder;
        // Partial rebind: only the subscribe state
        if (isSongHolder && payloads.contains(this.activity.subscribeStatePayload)) {
            SongViewHolder songViewHolder = (SongViewHolder) holder;
            TrackItem trackItem = getTrackItem(i);
            // A position that no longer holds a track entry, for example after the list was
            // replaced, is ignored rather than bound.
            if (trackItem == null) {
                return;
            }
            MainActivity.setSubscribeState(this.activity, songViewHolder, trackItem);
            return;
        }
        // Partial rebind: title, artist, thumbnail and playing highlight
        if (isSongHolder && payloads.contains(this.activity.trackInfoPayload)) {
            TrackItem trackItem = getTrackItem(i);
            if (trackItem == null) {
                return;
            }
            SongViewHolder songViewHolder = (SongViewHolder) holder;
            String title = trackItem.getTitle();
            TextView titleView = songViewHolder.title;
            titleView.setText(title);
            String channelName = trackItem.getChannelName();
            songViewHolder.artist.setText(channelName);
            String thumbnailUrl = trackItem.getThumbnailUrl();
            // Fall back to the YouTube thumbnail when the track has none
            String imageUrl = thumbnailUrl.length() == 0
                    ? StringConcat.join("https://i.ytimg.com/vi/", trackItem.getVideoId(), "/hqdefault.jpg")
                    : thumbnailUrl;
            // The request reuses the same placeholder and fallback drawable so the thumbnail never
            // shows stale art from a recycled row while the image loads.
            ImageView thumbnail = songViewHolder.thumbnail;
            ImageLoader pipeline = Coil.imageLoader(thumbnail.getContext());
            ImageRequest.Builder request = new ImageRequest.Builder(thumbnail.getContext());
            request.data(imageUrl);
            request.target(thumbnail);
            request.crossfade(true);
            request.placeholder(R.drawable.artist_thumb_default_bg);
            request.fallback(R.drawable.artist_thumb_default_bg);
            request.listener(new ImageLoadListener(holder, trackItem, 11, false));
            pipeline.enqueue(request.build());
            // Only the large layout has a video surface, so the sidebar check below can only pass
            // for large rows.
            boolean hasVideoSurface = songViewHolder.videoSurface != null;
            // The title turns the accent color when this row's video id matches
            // activity.currentVideoId2. This path does not touch the row background, glow or
            // equalizer; those change only on a full bind.
            boolean isCurrent = Checks.areEqual(trackItem.getVideoId(), this.activity.currentVideoId2);
            titleView.setTextColor(isCurrent ? -14829228 : -1);
            if (hasVideoSurface && isCurrent && !this.activity.refreshNowPlaying
                    && MainActivity.canShowArtistSidebar(this.activity)) {
                MainActivity.showArtistSidebar(this.activity, songViewHolder, trackItem);
            }
            return;
        }
        // No payload this method knows, or a non-song holder: fall back to the default, which
        // performs the full bind.
        super.onBindViewHolder(holder, i, payloads);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        MainActivity mainActivity = this.activity;
        if (viewType == mainActivity.stripViewType) {
            View v = inflater.inflate(R.layout.item_feed_strip, parent, false);
            return new FeedStripViewHolder(v);
        } else if (viewType != mainActivity.moodViewType && viewType != mainActivity.trendingLimit) {
            if (viewType == mainActivity.mixViewType) {
                View v = inflater.inflate(R.layout.item_feed_mix_card, parent, false);
                return new FeedMixViewHolder(v);
            } else if (viewType == mainActivity.maxRows) {
                View v = inflater.inflate(R.layout.item_feed_expand_header, parent, false);
                return new FeedHeaderViewHolder(v);
            } else {
                View v = inflater.inflate(
                        viewType == mainActivity.largeSongViewType ? R.layout.item_song_large : R.layout.item_song,
                        parent, false);
                return new SongViewHolder(v);
            }
        }
        // Mood and decade chip rows reuse the strip layout but wrap it in FeedChipsViewHolder.
        View v = inflater.inflate(R.layout.item_feed_strip, parent, false);
        return new FeedChipsViewHolder(v);
    }

    /**
     * Stable ids are enabled here, before the adapter can be attached to a RecyclerView, because
     * RecyclerView rejects that change once observers are registered. getItemId supplies the ids.
     */
    public TrackListAdapter(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
        setHasStableIds(true);
        this.items = kotlin.collections.CollectionsKt.emptyList();
    }

    // Fades the glow out while the track is still the playing one
    public static final void pulseGlow(View glow, TrackItem track, MainActivity mainActivity) {
        // Starts only when the track is still the current video and playback is live. The 0.3
        // alpha animation runs for 1200 ms, and the end action gets the same glow, track and
        // activity so it can check again.
        if (Checks.areEqual(track.getVideoId(), mainActivity.currentVideoId2) && mainActivity.nowPlayingLive) {
            glow.animate().alpha(0.3F).setDuration(1200L).withEndAction(new FadeEndAction(glow, track, mainActivity)).start();
        }
    }

    /**
     * Returns the adapter position of the first track entry whose video id matches, or -1 for a
     * null id or no match. Non-track entries still count toward the index, so the result can be
     * passed straight to notifyItemChanged and similar calls.
     */
    public final int indexOfVideoId(String videoId) {
        if (videoId == null) {
            return -1;
        }
        Iterator iterator = ((List) this.items).iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if ((next instanceof TrackFeedEntry) && Checks.areEqual(((TrackFeedEntry) next).item.getVideoId(), videoId)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Collects the TrackItem of every track entry in list order, skipping strips, chips, mixes and
     * headers. A new list is built on each call.
     */
    public final ArrayList getTrackItems() {
        Object items = this.items;
        ArrayList destination = new ArrayList();
        Iterator iterator = ((Iterable) items).iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            TrackItem item = null;
            TrackFeedEntry trackFeedEntry = (TrackFeedEntry) (next instanceof TrackFeedEntry ? next : null);
            if (trackFeedEntry != null) {
                item = trackFeedEntry.item;
            }
            if (item != null) {
                destination.add(item);
            }
        }
        return destination;
    }

    /**
     * Replaces the whole list with track entries only. Unless skipFilter is set, the list first
     * goes through AppUtils' broken-item filter, keyed by each item's video id. Every element must
     * be a TrackItem, because each one is cast while being wrapped in a TrackFeedEntry.
     */
    public final void submitItems(List newItems, boolean skipFilter) {
        if (!skipFilter) {
            newItems = AppUtils.Companion.filterBrokenItems(this.activity, (List<Object>) newItems, item -> ((com.fenbenor.app.data.model.TrackItem) item).getVideoId());
        }
        List list = (List) newItems;
        // The initial capacity comes from the list size, with 10 as the default.
        ArrayList destination = new ArrayList(CollectionUtils.sizeOrDefault(list, 10));
        for (Object next : list) {
            destination.add(new TrackFeedEntry((TrackItem) next));
        }
        this.items = destination;
        // A full refresh. Because ids are stable, RecyclerView can match old and new rows by video
        // id hash.
        this.notifyDataSetChanged();
    }

    /**
     * Returns the track at position i, or null when the lookup gives nothing or the entry there is
     * not a track entry. Binding code uses this null to skip stale positions.
     */
    public final TrackItem getTrackItem(int i) {
        Object entry = CollectionsKt.getOrNull(i, (List) this.items);
        TrackItem item = null;
        TrackFeedEntry trackFeedEntry = (TrackFeedEntry) (entry instanceof TrackFeedEntry ? entry : null);
        if (trackFeedEntry != null) {
            item = trackFeedEntry.item;
        }
        return item;
    }

    @Override
    public final int getItemCount() {
        return ((List) this.items).size();
    }

    @Override
    public final long getItemId(int i) {
        FeedEntry feedEntry = (FeedEntry) CollectionsKt.getOrNull(i, (List) this.items);
        if (feedEntry instanceof TrackFeedEntry) {
            return ((TrackFeedEntry) feedEntry).item.getVideoId().hashCode();
        }
        if (feedEntry instanceof FeedArtistsEntry) {
            return ("feed_as_" + ((FeedArtistsEntry) feedEntry).id).hashCode();
        }
        if (feedEntry instanceof MoodStrip) {
            return ("feed_ms_" + ((MoodStrip) feedEntry).stripId).hashCode();
        }
        if (feedEntry instanceof FeedDecadeEntry) {
            return ("feed_ds_" + ((FeedDecadeEntry) feedEntry).id).hashCode();
        }
        if (feedEntry instanceof FeedMixEntry) {
            return ("feed_mx_" + ((FeedMixEntry) feedEntry).id).hashCode();
        }
        if (feedEntry instanceof FeedExpandEntry) {
            return ("feed_eh_" + ((FeedExpandEntry) feedEntry).id).hashCode();
        }
        if (feedEntry != null) {
            throw new kotlin.NoWhenBranchMatchedException();
        }
        return -1L;
    }

    @Override
    public final int getItemViewType(int i) {
        FeedEntry feedEntry = (FeedEntry) CollectionsKt.getOrNull(i, (List) this.items);
        if (feedEntry instanceof FeedArtistsEntry) {
            return this.activity.stripViewType;
        }
        if (feedEntry instanceof MoodStrip) {
            return this.activity.moodViewType;
        }
        if (feedEntry instanceof FeedDecadeEntry) {
            return this.activity.trendingLimit;
        }
        if (feedEntry instanceof FeedMixEntry) {
            return this.activity.mixViewType;
        }
        if (feedEntry instanceof FeedExpandEntry) {
            return this.activity.maxRows;
        }
        String displayMode = this.activity.getSharedPreferences("fenbenor_prefs", 0).getString("list_display_mode", "large");
        boolean isLarge = (displayMode == null ? "large" : displayMode).equals("large");
        return isLarge ? this.activity.largeSongViewType : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof FeedStripViewHolder) {
            Object entry = CollectionsKt.getOrNull(i, (List) this.items);
            FeedArtistsEntry feedArtistsEntry = (FeedArtistsEntry) (entry instanceof FeedArtistsEntry ? entry : null);
            if (feedArtistsEntry == null) {
                return;
            }
            FeedStripViewHolder feedStripViewHolder = (FeedStripViewHolder) holder;
            String string = this.activity.getString(R.string.feed_artists_title);
            feedStripViewHolder.title.setText(string);
            View itemView = feedStripViewHolder.itemView;
            Context context = itemView.getContext();
            // Sizes are in dp and converted with the display density. For example, with density
            // 2.0, the 72 dp column becomes 144 px and the 60 dp avatar becomes 120 px.
            float density = context.getResources().getDisplayMetrics().density;
            // Recycled holders keep the columns they had before, so the strip is cleared before
            // rebuilding. Without this, artists would pile up on each bind.
            feedStripViewHolder.items.removeAllViews();
            for (Object next : feedArtistsEntry.artists) {
                FeedArtist feedArtist = (FeedArtist) next;
                // The selected artist, chosen by channelKey against the entry's selectedKey, gets
                // the search_bg_main frame and the accent name color. The others get the yellow
                // square frame and a grey name.
                boolean selected = Checks.areEqual(feedArtistsEntry.selectedKey, feedArtist.channelKey);
                LinearLayout column = new LinearLayout(context);
                column.setOrientation(1);
                column.setGravity(1);
                LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams((int) (72 * density), -2);
                columnParams.setMarginEnd((int) (12 * density));
                column.setLayoutParams(columnParams);
                column.setClickable(true);
                // The click handler gets the activity, the code 4 and this artist.
                column.setOnClickListener(new ClickHandler(this.activity, 4, feedArtist));
                FrameLayout avatarFrame = new FrameLayout(context);
                avatarFrame.setLayoutParams(new LinearLayout.LayoutParams((int) (60 * density), (int) (60 * density)));
                avatarFrame.setBackground(this.activity.getDrawable(selected
                        ? R.drawable.search_bg_main
                        : R.drawable.feed_artist_square_yellow));
                // The 2 dp padding leaves a visible ring of the frame's background around the
                // clipped avatar.
                int padding = (int) (2 * density);
                avatarFrame.setPadding(padding, padding, padding, padding);
                ImageView avatar = new ImageView(context);
                avatar.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                avatar.setBackground(this.activity.getDrawable(R.drawable.feed_artist_avatar_bg));
                // Clipping to the outline lets the avatar's background drawable shape the image.
                avatar.setClipToOutline(true);
                ImageLoader pipeline = Coil.imageLoader(avatar.getContext());
                ImageRequest.Builder request = new ImageRequest.Builder(avatar.getContext());
                request.data(feedArtist.thumbnailUrl);
                request.target(avatar);
                request.crossfade(true);
                pipeline.enqueue(request.build());
                avatarFrame.addView(avatar);
                TextView nameView = new TextView(context);
                nameView.setText(feedArtist.name);
                nameView.setTextColor(selected ? -14829228 : -5000269);
                nameView.setTextSize(11.0f);
                nameView.setMaxLines(1);
                nameView.setEllipsize(TextUtils.TruncateAt.END);
                nameView.setGravity(17);
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams((int) (72 * density), -2);
                nameParams.topMargin = (int) (5 * density);
                nameView.setLayoutParams(nameParams);
                column.addView(avatarFrame);
                column.addView(nameView);
                feedStripViewHolder.items.addView(column);
            }
            return;
        }
        if (holder instanceof FeedChipsViewHolder) {
            FeedChipsViewHolder feedChipsViewHolder = (FeedChipsViewHolder) holder;
            View itemView = feedChipsViewHolder.itemView;
            Context context = itemView.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            // Chips are rebuilt from scratch on each bind, for the same recycling reason as the
            // artist strip.
            feedChipsViewHolder.chipContainer.removeAllViews();
            // The entry is read from activity.feedAdapter's items. A MoodStrip supplies its moods
            // and expandedId, and a FeedDecadeEntry supplies its chips and selectedKey. Any other
            // entry leaves chips null, so the container stays empty.
            Object entry = CollectionsKt.getOrNull(i, (List) this.activity.feedAdapter.items);
            Iterable chips = null;
            String selectedKey = null;
            String chipKind = null;
            if (entry instanceof MoodStrip) {
                MoodStrip moodStrip = (MoodStrip) entry;
                chips = moodStrip.moods;
                feedChipsViewHolder.title.setText(this.activity.getString(R.string.feed_mood_title));
                selectedKey = moodStrip.expandedId;
                chipKind = "mood";
            } else if (entry instanceof FeedDecadeEntry) {
                FeedDecadeEntry feedDecadeEntry = (FeedDecadeEntry) entry;
                chips = feedDecadeEntry.chips;
                feedChipsViewHolder.title.setText(this.activity.getString(R.string.feed_decade_title));
                selectedKey = feedDecadeEntry.selectedKey;
                chipKind = "decade";
            }
            if (chips != null) {
                Iterator iterator = chips.iterator();
                while (iterator.hasNext()) {
                    ChipItem chipItem = (ChipItem) iterator.next();
                    // A chip is selected when its key equals the strip's selected or expanded key.
                    // Selection swaps both the text color and the background drawable.
                    boolean selected = Checks.areEqual(selectedKey, chipItem.key);
                    TextView chipView = new TextView(context);
                    chipView.setText(this.activity.getString(chipItem.labelResId));
                    chipView.setTextColor(selected ? -16378868 : -1509908);
                    chipView.setTextSize(13.0f);
                    int horizontalPadding = (int) (16 * density);
                    int verticalPadding = (int) (8 * density);
                    chipView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    chipView.setBackground(this.activity.getDrawable(selected ? R.drawable.feed_chip_selected : R.drawable.feed_chip_bg));
                    chipView.setClickable(true);
                    LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(-2, -2);
                    // The end margin reuses the 8 dp vertical padding value as chip spacing.
                    chipParams.setMarginEnd(verticalPadding);
                    chipView.setLayoutParams(chipParams);
                    // chipKind tells the shared listener whether a mood or a decade chip was
                    // tapped. The listener gets the activity, the kind, the chip and the code 3.
                    chipView.setOnClickListener(new ClickActionListener(this.activity, chipKind, chipItem, 3));
                    feedChipsViewHolder.chipContainer.addView(chipView);
                }
                return;
            }
            return;
        }
        if (holder instanceof FeedMixViewHolder) {
            Object entry = CollectionsKt.getOrNull(i, (List) this.items);
            FeedMixEntry feedMixEntry = (FeedMixEntry) (entry instanceof FeedMixEntry ? entry : null);
            if (feedMixEntry == null) {
                return;
            }
            FeedMixViewHolder feedMixViewHolder = (FeedMixViewHolder) holder;
            String mixTitle = this.activity.getString(R.string.feed_mix_title);
            feedMixViewHolder.title.setText(mixTitle);
            String mixSubtitle = this.activity.getString(R.string.feed_mix_subtitle);
            feedMixViewHolder.subtitle.setText(mixSubtitle);
            ImageView background = feedMixViewHolder.background;
            ImageLoader pipeline = Coil.imageLoader(background.getContext());
            ImageRequest.Builder request = new ImageRequest.Builder(background.getContext());
            // The card background loads from the mix entry's thumbnail URL. A tap hands the entry
            // to the click handler with code 8.
            request.data(feedMixEntry.thumbnailUrl);
            request.target(background);
            request.crossfade(true);
            pipeline.enqueue(request.build());
            feedMixViewHolder.card.setOnClickListener(new ClickHandler(this.activity, 8, feedMixEntry));
            return;
        }
        if (holder instanceof FeedHeaderViewHolder) {
            Object entry = CollectionsKt.getOrNull(i, (List) this.items);
            FeedExpandEntry feedExpandEntry = (FeedExpandEntry) (entry instanceof FeedExpandEntry ? entry : null);
            if (feedExpandEntry == null) {
                return;
            }
            FeedHeaderViewHolder feedHeaderViewHolder = (FeedHeaderViewHolder) holder;
            String headerTitle = feedExpandEntry.title;
            feedHeaderViewHolder.title.setText(headerTitle);
            // The play-all label prefixes a play glyph and two spaces to the localized text. A tap
            // passes the header entry to the handler with code 7.
            String playAllLabel = StringConcat.concat("\u25b6  ", this.activity.getString(R.string.main_play_all));
            feedHeaderViewHolder.playAllButton.setText(playAllLabel);
            feedHeaderViewHolder.playAllButton.setOnClickListener(
                    new ClickHandler(this.activity, 7, feedExpandEntry));
            return;
        }
        if (!(holder instanceof SongViewHolder)) {
            return;
        }
        // Song rows only from here. A stale position with no track entry leaves the row as it was.
        TrackItem trackItem = getTrackItem(i);
        if (trackItem == null) {
            return;
        }
        SongViewHolder songViewHolder = (SongViewHolder) holder;
        String title = trackItem.getTitle();
        TextView titleView = songViewHolder.title;
        titleView.setText(title);
        String channelName = trackItem.getChannelName();
        songViewHolder.artist.setText(channelName);
        String thumbnailUrl = trackItem.getThumbnailUrl();
        ImageView thumbnail = songViewHolder.thumbnail;
        ImageLoader pipeline = Coil.imageLoader(thumbnail.getContext());
        ImageRequest.Builder request = new ImageRequest.Builder(thumbnail.getContext());
        // An empty thumbnail URL is replaced with a hqdefault.jpg URL built from the video id.
        request.data(thumbnailUrl.length() == 0
                ? StringConcat.join("https://i.ytimg.com/vi/", trackItem.getVideoId(), "/hqdefault.jpg")
                : thumbnailUrl);
        request.target(thumbnail);
        request.crossfade(true);
        pipeline.enqueue(request.build());
        boolean isCurrent = Checks.areEqual(trackItem.getVideoId(), this.activity.currentVideoId2);
        titleView.setTextColor(isCurrent ? -14829228 : -1);
        // The current row gets a tinted background. 0 clears it, so recycled rows lose the tint.
        holder.itemView.setBackgroundColor(isCurrent ? 538818900 : 0);
        TextureView textureView = songViewHolder.videoSurface;
        boolean hasVideoSurface = textureView != null;
        TextView durationView = songViewHolder.duration;
        // Only large rows carry the video surface, scrim, seek bar, fullscreen button and play
        // overlay. Each of these except the surface is null-checked on its own.
        if (hasVideoSurface) {
            View thumbScrim = songViewHolder.thumbScrim;
            FenbeNorSeekBar seekBar = songViewHolder.seekBar;
            View fullscreenButton = songViewHolder.fullscreenButton;
            ImageView playOverlay = songViewHolder.playOverlay;
            // The current row shows live video in place of the thumbnail. The scrim, overlay and
            // fullscreen button are hidden, but they keep their listeners and stay clickable. The
            // overlay icon follows nowPlayingLive: pause while live, play otherwise.
            if (isCurrent) {
                textureView.setVisibility(View.VISIBLE);
                if (thumbScrim != null) {
                    thumbScrim.setVisibility(View.GONE);
                }
                if (playOverlay != null) {
                    playOverlay.setVisibility(View.GONE);
                }
                if (playOverlay != null) {
                    playOverlay.setAlpha(0.0f);
                }
                if (playOverlay != null) {
                    playOverlay.setImageResource(this.activity.nowPlayingLive ? R.drawable.ic_fenbenor_pause : R.drawable.ic_fenbenor_play);
                }
                if (playOverlay != null) {
                    playOverlay.setClickable(true);
                }
                if (fullscreenButton != null) {
                    fullscreenButton.setVisibility(View.GONE);
                }
                if (fullscreenButton != null) {
                    fullscreenButton.setAlpha(0.0f);
                }
                if (fullscreenButton != null) {
                    fullscreenButton.setClickable(true);
                }
                if (fullscreenButton != null) {
                    fullscreenButton.setOnClickListener(new MainActivityClickListener(this.activity, 22));
                }
                if (playOverlay != null) {
                    playOverlay.setOnClickListener(new ClickHandler(this.activity, 11, holder));
                }
                if (seekBar != null) {
                    seekBar.setVisibility(View.VISIBLE);
                    seekBar.setAlpha(1.0f);
                    seekBar.setPlaying(this.activity.nowPlayingLive);
                    // The service or its player may not exist yet, in which case the saved
                    // position and current position both fall back to 0.
                    FenbeNorService service = FenbeNorService.instance;
                    MusicPlayerController musicPlayer;
                    if (service != null) {
                        musicPlayer = service.getMusicPlayer();
                    } else {
                        musicPlayer = null;
                    }
                    int savedPosition = (int) (musicPlayer != null ? musicPlayer.getSavedPosition() : 0L);
                    if (savedPosition < 0) {
                        savedPosition = 0;
                    }
                    // A seek bar with no max yet borrows the saved position as its max. For
                    // example, with max 0 and a saved position of 180000, max becomes 180000, and
                    // a player position of 200000 is clamped to 180000.
                    if (seekBar.getMax() == 0 && savedPosition > 0) {
                        seekBar.setMax(savedPosition);
                    }
                    int max = seekBar.getMax() > 0 ? seekBar.getMax() : savedPosition;
                    long position = musicPlayer != null ? musicPlayer.player.getCurrentPosition() : 0L;
                    int progress = RangeUtils.coerceIn((int) position, 0, max);
                    seekBar.setProgress(progress);
                    // The duration text becomes "progress / max" only when a positive max is
                    // known. Otherwise it is set by the duration logic further down.
                    if (max > 0) {
                        String formattedProgress = MainActivity.formatDuration(progress)
                                + " / "
                                + MainActivity.formatDuration(max);
                        durationView.setText(formattedProgress);
                        durationView.setVisibility(View.VISIBLE);
                    }
                    // Both the seek and tracking callbacks get the saved position and this holder.
                    // They differ only by the codes 5 and 6.
                    seekBar.setOnSeekListener(new SeekListener(this.activity, savedPosition, holder, 5));
                    seekBar.setOnTrackingChanged(new SeekListener(this.activity, savedPosition, holder, 6));
                }
                // Attach the player's video output to this row's surface once
                if (this.activity.boundSurface != textureView) {
                    FenbeNorService service = FenbeNorService.instance;
                    if (service != null) {
                        MusicPlayerController musicPlayer = service.getMusicPlayer();
                        if (musicPlayer != null) {
                            androidx.media3.exoplayer.ExoPlayer engine = musicPlayer.player;
                            if (engine != null) {
                                engine.setVideoTextureView(textureView);
                            }
                        }
                    }
                    this.activity.boundSurface = textureView;
                }
                // The activity remembers this holder as the current row's card. When dynamic
                // ambient is enabled, AmbientColorManager also gets this surface.
                this.activity.artistCard = songViewHolder;
                if (AmbientColorManager.isDynamicAmbientEnabled(this.activity)) {
                    AmbientColorManager.textureView = textureView;
                }
            } else {
                // A non-current large row returns to thumbnail mode. Listeners, clickability and
                // focus are removed from the overlay and fullscreen button, and the seek bar loses
                // its seek listener, so a recycled row cannot act on the player.
                textureView.setVisibility(View.GONE);
                if (thumbScrim != null) {
                    thumbScrim.setVisibility(View.VISIBLE);
                }
                if (playOverlay != null) {
                    playOverlay.setVisibility(View.VISIBLE);
                }
                if (playOverlay != null) {
                    playOverlay.setAlpha(1.0f);
                }
                if (playOverlay != null) {
                    playOverlay.setImageResource(R.drawable.ic_fenbenor_play);
                }
                if (playOverlay != null) {
                    playOverlay.setOnClickListener(null);
                }
                if (playOverlay != null) {
                    playOverlay.setClickable(false);
                }
                if (playOverlay != null) {
                    playOverlay.setFocusable(false);
                }
                if (fullscreenButton != null) {
                    fullscreenButton.setVisibility(View.GONE);
                }
                if (fullscreenButton != null) {
                    fullscreenButton.setOnClickListener(null);
                }
                if (fullscreenButton != null) {
                    fullscreenButton.setClickable(false);
                }
                if (fullscreenButton != null) {
                    fullscreenButton.setFocusable(false);
                }
                if (seekBar != null) {
                    seekBar.setOnSeekListener(null);
                }
                if (seekBar != null) {
                    seekBar.setVisibility(View.GONE);
                }
                if (seekBar != null) {
                    seekBar.setAlpha(0.0f);
                }
            }
        }
        MiniEqualizerView miniEqualizerView = songViewHolder.equalizer;
        // The equalizer has three states: animating for the current live track, shown but stopped
        // for a current track that is not live, and stopped and hidden for every other row.
        if (isCurrent && this.activity.nowPlayingLive) {
            miniEqualizerView.setVisibility(View.VISIBLE);
            miniEqualizerView.startEqualizing();
        } else if (isCurrent) {
            miniEqualizerView.setVisibility(View.VISIBLE);
            miniEqualizerView.stopEqualizing();
        } else {
            miniEqualizerView.stopEqualizing();
            miniEqualizerView.setVisibility(View.GONE);
        }
        // Both song layouts must contain songPlayingGlow, because the glow is used without a null
        // check.
        View glow = holder.itemView.findViewById(R.id.songPlayingGlow);
        if (isCurrent) {
            float density = this.activity.getResources().getDisplayMetrics().density;
            // A fresh rectangle drawable with a 2 dp accent stroke is built on each bind of the
            // current row.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(1947988);
            gradientDrawable.setStroke((int) (density * 2.0f), -14829228);
            gradientDrawable.setCornerRadius(0.0f);
            glow.setBackground(gradientDrawable);
            glow.setVisibility(View.VISIBLE);
            // While live, the glow starts at full alpha and pulseGlow animates it. Otherwise any
            // running animation is cancelled, so the glow stays at a steady 0.6.
            if (this.activity.nowPlayingLive) {
                glow.setAlpha(1.0f);
                pulseGlow(glow, trackItem, this.activity);
            } else {
                glow.animate().cancel();
                glow.setAlpha(0.6f);
            }
        } else {
            // Cancelling the animation on non-current rows stops a recycled view from continuing
            // the pulse.
            glow.setVisibility(View.GONE);
            glow.animate().cancel();
        }
        // A duration of zero or less on a track with a title shows the live label. A track with
        // neither a duration nor a title hides the duration view. On the current large row, this
        // overwrites the progress text set above.
        if (trackItem.getDuration() <= 0 && trackItem.getTitle().length() > 0) {
            durationView.setText(holder.itemView.getContext().getString(R.string.common_live));
            durationView.setVisibility(View.VISIBLE);
        } else if (trackItem.getDuration() > 0) {
            // Durations are in milliseconds. For example, 3725000 ms is 3725 s, which gives 1
            // hour, a remainder of 125, 2 minutes and 5 seconds, shown as "1:02:05". 185000 ms has
            // no hours and shows as "3:05".
            long totalSeconds = trackItem.getDuration() / 1000;
            long hours = totalSeconds / 3600;
            long remainder = totalSeconds % 3600;
            long secondsPerMinute = 60;
            long minutes = remainder / secondsPerMinute;
            long seconds = totalSeconds % secondsPerMinute;
            String formatted = hours > 0
                    ? String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{hours, minutes, seconds}, 3))
                    : String.format("%d:%02d", Arrays.copyOf(new Object[]{minutes, seconds}, 2));
            durationView.setText(formatted);
            durationView.setVisibility(View.VISIBLE);
        } else {
            durationView.setVisibility(View.GONE);
        }
        // The new badge shows only on tab 5, and only for tracks whose video id is in
        // selectedTrackIds.
        songViewHolder.newBadge.setVisibility(
                this.activity.currentTab == 5 && this.activity.selectedTrackIds.contains(trackItem.getVideoId())
                        ? View.VISIBLE : View.GONE);
        CheckBox checkBox = songViewHolder.checkBox;
        ImageButton likeButton = songViewHolder.likeButton;
        View rowView = holder.itemView;
        // Selection mode applies while refreshNowPlaying is set on tab 6. The like button is
        // replaced by a checkbox that reflects pendingIds, and the row and checkbox share one
        // listener so either one toggles the selection.
        if (this.activity.refreshNowPlaying && this.activity.currentTab == 6) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(this.activity.pendingIds.contains(trackItem.getVideoId()));
            likeButton.setVisibility(View.GONE);
            ClickActionListener selectClick = new ClickActionListener(this.activity, holder, trackItem, 5);
            rowView.setOnClickListener(selectClick);
            checkBox.setOnClickListener(selectClick);
            rowView.setOnLongClickListener(new SelectionLongClickListener());
        } else {
            checkBox.setVisibility(View.GONE);
            likeButton.setVisibility(View.VISIBLE);
            // Normal mode: a row tap goes to the track listener, which gets whether the row has a
            // surface, whether it is current, the holder and this adapter. A long press and the
            // like button get their own handlers.
            rowView.setOnClickListener(new TrackClickListener3(hasVideoSurface, isCurrent, this.activity, holder, trackItem, this));
            rowView.setOnLongClickListener(new ItemLongClickListener(holder, this.activity, trackItem, 1));
            likeButton.setOnClickListener(new TrackMenuClickListener(this.activity, trackItem, 1));
        }
        // The condition matches the payload path, so the sidebar shows only on the current large
        // row outside refreshNowPlaying, and only when the activity allows it.
        if (hasVideoSurface && isCurrent && !this.activity.refreshNowPlaying
                && MainActivity.canShowArtistSidebar(this.activity)) {
            MainActivity.showArtistSidebar(this.activity, songViewHolder, trackItem);
        } else {
            // Otherwise the sidebar and artist row are hidden.
            View artistSidebar = songViewHolder.artistSidebar;
            if (artistSidebar != null) {
                artistSidebar.setVisibility(View.GONE);
            }
            View artistRow = songViewHolder.artistRow;
            if (artistRow != null) {
                artistRow.setVisibility(View.GONE);
            }
            View thumbContainer = songViewHolder.thumbContainer;
            // Any anchor left on a recycled row's thumbnail container is removed. setLayoutParams
            // is only called when anchorGravity is nonzero, which avoids a needless layout pass.
            ViewGroup.LayoutParams layoutParams = thumbContainer != null ? thumbContainer.getLayoutParams() : null;
            androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams anchoredLayoutParams = layoutParams instanceof androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams
                    ? (androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) layoutParams : null;
            if (anchoredLayoutParams != null && anchoredLayoutParams.anchorGravity != 0) {
                anchoredLayoutParams.setAnchorId(-1);
                anchoredLayoutParams.anchorGravity = 0;
                thumbContainer.setLayoutParams(anchoredLayoutParams);
            }
        }
        // Subscribe state is refreshed on every full bind, in both selection and normal mode.
        MainActivity.setSubscribeState(this.activity, songViewHolder, trackItem);
        // While refreshNowPlaying is set, the like star is not updated.
        if (this.activity.refreshNowPlaying) {
            return;
        }
        String videoId = trackItem.getVideoId();
        // The star is on when the video id is in likedIds and off otherwise.
        likeButton.setImageResource(
                this.activity.likedIds.contains(videoId) ? android.R.drawable.star_on : android.R.drawable.star_off);
    }
}
