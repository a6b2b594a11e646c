/*
 * Feeds a RecyclerView grid of TV cards: an optional live now-playing card at adapter position 0,
 * followed by the regular items list. Every position lookup goes through featuredOffset, so list
 * indices shift by one while a featured item is set and by zero otherwise. The featured holder
 * shows the shared ExoPlayer, taken from the static FenbeNorService instance, in its PlayerView
 * and hides its thumbnail once a video frame renders. The adapter keeps the bound featured holder
 * so the host can attach or detach that player later. Normal cards compare their media id with the
 * service's now-playing video id to choose a highlighted or plain style, and the host drives
 * content, the featured card and card height through the public methods.
 */
package com.fenbenor.app.ui.tv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.NowPlaying;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.MiniEqualizerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import coil.Coil;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Timeline;
import kotlin.collections.CollectionsKt;
import androidx.core.content.ContextCompat;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.DeviceInfo;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import coil.util.CoilUtils;
import coil.request.ImageRequest;
import kotlin.jvm.internal.Intrinsics;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import unnamed.MusicPlayerController;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import kotlinx.coroutines.flow.StateFlow;
import androidx.media3.common.Player.PositionInfo;
import coil.ImageLoader;
import kotlin.text.StringsKt;
import androidx.media3.common.Metadata;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import kotlin.Unit;
import androidx.media3.common.VideoSize;

/**
 * Adapter for the TV grid.
 *
 * View types:
 *   VIEW_TYPE_FEATURED  (0) — position 0 when featuredItem != null (Now Playing live card)
 *   VIEW_TYPE_NORMAL    (1) — all remaining cards
 *
 * The featured item is NOT stored in `items` — it is a separate [featuredItem] field that
 * occupies position 0 when non-null.
 */
public final class TvGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_FEATURED = 0;
    public static final int VIEW_TYPE_NORMAL   = 1;
    /**
     * Holds no state or members; it exists only as the static Companion instance.
     */
    public static final Companion Companion = new Companion();

    private final Context context;
    /**
     * Regular cards only; adapter position p maps to index p - featuredOffset(). Filled by
     * submitList, add and clear, and never holds the featured item.
     */
    private final List<TvMediaItem> items = new ArrayList<>();
    /**
     * Host callback; both holder kinds route their card click to it with the bound item.
     */
    private final Function1<TvMediaItem, Unit> onItemClick;
    /**
     * The featured holder last bound, or null. It is set only in onBindViewHolder and cleared by
     * onViewRecycled or detachFeaturedPlayer, so attachFeaturedPlayerIfNeeded has something to act
     * on only while a featured card is bound.
     */
    private FeaturedViewHolder featuredHolder;
    /**
     * Null means no featured card and no position 0 offset; any non-null value makes position 0
     * the featured view type.
     */
    private TvMediaItem featuredItem = null;

    /** Cell size set by the host; only the height is applied to bound cards. */
    private int cellWidth = 0;
    /**
     * Zero until setCellSize is called; while either dimension is zero or less, applyCellSize
     * leaves the inflated layout height alone.
     */
    private int cellHeight = 0;

    public TvGridAdapter(Context context, Function1<TvMediaItem, Unit> onItemClick) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        this.context = context;
        this.onItemClick = onItemClick;
    }

    public static final class Companion {
        private Companion() {}
    }

    // =========================================================================
    // Featured ViewHolder
    // =========================================================================

    public static final class FeaturedViewHolder extends RecyclerView.ViewHolder {
        /**
         * Receives the service's ExoPlayer in attach() and is given null in detach(), so the
         * player surface is only tied to this card while it is bound.
         */
        private final PlayerView playerView;
        private final MiniEqualizerView equalizer;
        /**
         * Shown on every bind and hidden once the player reports a rendered frame, so the card
         * never sits blank before video appears.
         */
        private final ImageView thumbnail;
        private final TextView title;
        private final TextView artist;
        private final ConstraintLayout root;

        // Stored so it can be removed from the player again in attach() / detach().
        private Player.Listener firstFrameListener;

        public FeaturedViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.featuredPlayerView);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.playerView = (PlayerView) findViewById;
            View findViewById2 = view.findViewById(R.id.featuredThumbnail);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.thumbnail = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.featuredTitle);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.title = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.featuredArtist);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
            this.artist = (TextView) findViewById4;
            View findViewById5 = view.findViewById(R.id.featuredEqualizer);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
            this.equalizer = (MiniEqualizerView) findViewById5;
            // The cast requires the featured layout's root view to be a ConstraintLayout,
            // otherwise construction throws ClassCastException.
            this.root = (ConstraintLayout) view;

            // Grows the focused card by 5% over 160 ms and raises its elevation, so it draws above
            // its neighbours; losing focus restores scale 1 and elevation 0.
            this.root.setOnFocusChangeListener((v, hasFocus) -> {
                float scale = hasFocus ? 1.05f : 1.0f;
                v.animate().scaleX(scale).scaleY(scale).setDuration(160L).start();
                v.setElevation(hasFocus ? 20.0f : 0.0f);
            });
        }

        /**
         * Wires the shared player into this card. If no service instance exists yet, it returns
         * with nothing attached and the thumbnail stays visible.
         */
        public final void attach() {
            FenbeNorService.Companion.getClass();
            FenbeNorService fenbeNorService = FenbeNorService.instance;
            if (fenbeNorService == null) return;
            ExoPlayer player = fenbeNorService.getMusicPlayer().getPlayer();
            // Setting the same player again is skipped, so a rebind does not reset a PlayerView
            // that already shows this player.
            if (this.playerView.getPlayer() != player) {
                this.playerView.setPlayer(player);
            }
            // Drops the listener from any earlier attach() first; without this, each rebind would
            // stack another listener on the long-lived player.
            final Player.Listener playerEventListener = this.firstFrameListener;
            if (playerEventListener != null) {
                player.removeListener(playerEventListener);
            }
            // Every callback is empty except onRenderedFirstFrame, which hides the thumbnail once
            // the first video frame is drawn.
            Player.Listener listener = new Player.Listener() {
                public void onAudioAttributesChanged(AudioAttributes audioAttributes) {}
                public void onAudioSessionIdChanged(int audioSessionId) {}
                @Override
                public void onAvailableCommandsChanged(Player.Commands availableCommands) {}
                @Override @Deprecated
                public void onCues(List list) {}
                @Override
                public void onCues(CueGroup cueGroup) {}
                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {}
                public void onDeviceVolumeChanged(int volume, boolean muted) {}
                @Override
                public void onEvents(Player player2, Player.Events events) {}
                @Override
                public void onIsLoadingChanged(boolean isLoading) {}
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {}
                @Override @Deprecated
                public void onLoadingChanged(boolean isLoading) {}
                public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {}
                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {}
                @Override
                public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}
                @Override
                public void onMetadata(Metadata metadata) {}
                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}
                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
                @Override
                public void onPlaybackStateChanged(int playbackState) {}
                @Override @Deprecated
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
                @Override
                public void onPlaybackSuppressionReasonChanged(int suppressionReason) {}
                @Override
                public void onPlayerError(PlaybackException error) {}
                @Override
                public void onPlayerErrorChanged(PlaybackException error) {}
                public void onPlaylistMetadataChanged(MediaMetadata playlistMetadata) {}
                @Override @Deprecated
                public void onPositionDiscontinuity(int reason) {}
                @Override
                public void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {}
                @Override
                public void onRenderedFirstFrame() {
                    FeaturedViewHolder.this.thumbnail.setVisibility(View.GONE);
                }
                @Override
                public void onRepeatModeChanged(int repeatMode) {}
                public void onSeekBackIncrementChanged(long seekBackIncrementMs) {}
                public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {}
                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
                @Override
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {}
                @Override
                public void onSurfaceSizeChanged(int width, int height) {}
                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {}
                @Override
                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}
                @Override
                public void onTracksChanged(Tracks tracks) {}
                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {}
                public void onVolumeChanged(float volume) {}
            };
            // Stored so that the next attach() or detach() can remove exactly this listener
            // instance.
            this.firstFrameListener = listener;
            player.addListener(listener);
            // A frame is already on screen: hide the thumbnail right away.
            if (player.getVideoFormat() != null && player.getPlaybackState() == 3) {
                this.thumbnail.setVisibility(View.GONE);
            }
        }

        /**
         * Fills text and thumbnail, then sets the equalizer from the player's state at this moment
         * and calls attach(). The equalizer does not follow later play or pause changes until the
         * card is rebound, for example through refreshFeaturedState.
         */
        public final void bind(TvMediaItem item, Function0<Unit> onClick) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(onClick, "onClick");
            this.title.setText(item.getTitle());
            String sub = item.getSubtitle();
            // A null subtitle becomes an empty string, so no stale artist text from a previous
            // binding remains.
            this.artist.setText(sub != null ? sub : "");
            // Made visible again before attach(), so a new item shows its artwork until the player
            // renders a fresh frame.
            this.thumbnail.setVisibility(View.VISIBLE);
            // Cancels any image request still in flight for this view, so a slow load for an
            // earlier item cannot land on the new one.
            CoilUtils.dispose(this.thumbnail);
            String thumbUrl = item.getThumbnailUrl();
            // A null or empty URL skips the loader and sets the placeholder directly. A non-empty
            // URL loads with crossfade and falls back to the same placeholder on error.
            if (thumbUrl != null && thumbUrl.length() != 0) {
                ImageView imageView = this.thumbnail;
                String thumbnailUrl = item.getThumbnailUrl();
                ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
                ImageRequest.Builder builder = new ImageRequest.Builder(imageView.getContext());
                builder.data(thumbnailUrl);
                builder.target(imageView);
                builder.crossfade(true);
                builder.placeholder(R.drawable.playlist_placeholder);
                builder.error(R.drawable.playlist_placeholder);
                builder.fallback(R.drawable.playlist_placeholder);
                imageLoader.enqueue(builder.build());
            } else {
                this.thumbnail.setImageResource(R.drawable.playlist_placeholder);
            }
            boolean isPlaying = false;
            FenbeNorService.Companion.getClass();
            FenbeNorService fenbeNorService = FenbeNorService.instance;
            if (fenbeNorService != null) {
                MusicPlayerController musicPlayer = fenbeNorService.getMusicPlayer();
                Player player = musicPlayer != null ? musicPlayer.getPlayer() : null;
                if (player != null) {
                    isPlaying = player.isPlaying();
                }
            }
            if (isPlaying) {
                this.equalizer.startEqualizing();
            } else {
                this.equalizer.stopEqualizing();
            }
            // Runs after the thumbnail is reset to visible, so its immediate check can hide it
            // again right away when a frame is already on screen.
            attach();
            // Replaced on every bind, so the click always targets the item bound most recently.
            this.root.setOnClickListener(v -> onClick.invoke());
        }

        /** Card click, through ActionClickListener kind 3. */
        public static void invokeClick(Function0<?> action, View view) {
            action.invoke();
        }

        /**
         * Undoes attach(): stops the animation, removes the first-frame listener from the player
         * if both still exist, then releases the PlayerView's player.
         */
        public final void detach() {
            this.equalizer.stopEqualizing();

            // Remove the listener added in attach() before clearing the player.
            FenbeNorService.Companion.getClass();
            FenbeNorService fenbeNorService = FenbeNorService.instance;
            Player.Listener listener = this.firstFrameListener;
            if (listener != null && fenbeNorService != null) {
                MusicPlayerController musicPlayer = fenbeNorService.getMusicPlayer();
                ExoPlayer player = musicPlayer != null ? musicPlayer.getPlayer() : null;
                if (player != null) {
                    player.removeListener(listener);
                }
            }
            // Cleared even when the service or player was gone, so the next attach() does not try
            // to remove a listener from a different player.
            this.firstFrameListener = null;
            this.playerView.setPlayer(null);
        }
    }

    // =========================================================================
    // Normal ViewHolder
    // =========================================================================

    public static final class NormalViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView title;
        private final TextView artist;
        private final TextView duration;
        private final View border;
        private final View scrim;
        private final MiniEqualizerView equalizer;
        private final View badge;
        /**
         * The foreground chosen by the last bind, either a subscribed outline or null; the focus
         * listener restores it when focus leaves the card.
         */
        private Drawable defaultForeground;

        public NormalViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.gridCardImage);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.image = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.gridCardTitle);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.title = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.gridCardArtist);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.artist = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.gridCardDuration);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
            this.duration = (TextView) findViewById4;
            View findViewById5 = view.findViewById(R.id.gridCardNowPlayingBorder);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
            this.border = findViewById5;
            View findViewById6 = view.findViewById(R.id.gridCardThumbScrim);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
            this.scrim = findViewById6;
            View findViewById7 = view.findViewById(R.id.gridCardEqualizer);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
            this.equalizer = (MiniEqualizerView) findViewById7;
            View findViewById8 = view.findViewById(R.id.gridCardNowPlayingBadge);
            Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
            this.badge = findViewById8;
        }

        /**
         * Chooses one of three looks. The current track gets the playing background, border,
         * scrim, badge and equalizer. A subscribed item gets a subscribed label and an outline
         * foreground. Any other item gets the plain style. Duration and thumbnail are filled the
         * same way in all cases.
         */
        public final void bind(final Context context, TvMediaItem item, final Function0<Unit> onClick) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(onClick, "onClick");
            this.title.setText(item.getTitle());
            // This text may be replaced below with the subscribed label, but only when the card is
            // not the current track.
            this.artist.setText(item.getSubtitle());

            FenbeNorService.Companion.getClass();
            FenbeNorService fenbeNorService = FenbeNorService.instance;
            GradientDrawable foreground = null;
            String videoId = null;
            if (fenbeNorService != null) {
                MusicPlayerController musicPlayer = fenbeNorService.getMusicPlayer();
                if (musicPlayer != null) {
                    // Each link in the chain is null-checked, so a missing service, controller,
                    // flow or value simply leaves videoId null and no card is marked current.
                    StateFlow<NowPlaying> nowPlayingFlow = musicPlayer.getNowPlayingFlow();
                    if (nowPlayingFlow != null) {
                        NowPlaying nowPlaying = nowPlayingFlow.getValue();
                        if (nowPlaying != null) {
                            videoId = nowPlaying.getVideoId();
                        }
                    }
                }
            }
            // Media ids may carry a "prefix:" before the video id.
            String mediaId = item.getMediaId();
            // Only the mediaId side is stripped, up to the last colon as TvMainActivity does:
            // "yt:abc" becomes "abc", "PLAY_PL:12:abc" becomes "abc", and an id without a colon is
            // compared whole against the now-playing video id.
            String itemVideoId = StringsKt.contains(mediaId, ":", false) ? StringsKt.substringAfterLast(mediaId, ":", mediaId) : mediaId;
            // A null now-playing id never matches, so an item is current only when its stripped id
            // equals a real video id.
            boolean isCurrentTrack = videoId != null && Intrinsics.areEqual(itemVideoId, videoId);
            boolean isPlaying = false;
            // The player is queried only for the current track, since the equalizer of any other
            // card is hidden and stopped regardless.
            if (isCurrentTrack && fenbeNorService != null) {
                MusicPlayerController musicPlayer2 = fenbeNorService.getMusicPlayer();
                Player player = musicPlayer2 != null ? musicPlayer2.getPlayer() : null;
                isPlaying = player != null && player.isPlaying();
            }
            // Every view toggled in one branch is reset in the other, which matters because
            // recycled holders keep the visibility and colours left by their previous item.
            if (isCurrentTrack) {
                this.itemView.setBackgroundResource(R.drawable.tv_card_normal_playing_bg);
                this.title.setTextColor(-14829228);
                this.artist.setTextColor(-5000269);
                this.border.setVisibility(View.VISIBLE);
                this.scrim.setVisibility(View.VISIBLE);
                this.equalizer.setVisibility(View.VISIBLE);
                this.badge.setVisibility(View.VISIBLE);
                if (isPlaying) {
                    this.equalizer.startEqualizing();
                } else {
                    this.equalizer.stopEqualizing();
                }
            } else {
                this.border.setVisibility(View.GONE);
                this.scrim.setVisibility(View.GONE);
                this.equalizer.setVisibility(View.GONE);
                this.equalizer.stopEqualizing();
                this.badge.setVisibility(View.GONE);
                this.itemView.setBackgroundResource(R.drawable.tv_card_normal_bg);
                if (item.isSubscribed()) {
                    this.title.setTextColor(-1);
                    this.artist.setText(context.getString(R.string.podcast_status_subscribed));
                    this.artist.setTextColor(-14829228);
                } else {
                    this.title.setTextColor(-1);
                    this.artist.setTextColor(-5000269);
                }
            }
            // The outline applies only to subscribed items that are not current; every other case
            // sets a null foreground, which clears an outline left from a previous binding.
            if (item.isSubscribed() && !isCurrentTrack) {
                foreground = new GradientDrawable();
                foreground.setStroke(3, -14829228);
                // Multiplying by density gives 8 dp in pixels: on a density of 2.0 the radius is
                // 16 px. The stroke width of 3 is in raw pixels.
                foreground.setCornerRadius(context.getResources().getDisplayMetrics().density * 8.0f);
            }
            this.defaultForeground = foreground;
            this.itemView.setForeground(foreground);
            // The listener reads this.defaultForeground when focus changes, not when it is
            // created, so it always restores the foreground set by the latest bind. Focused cards
            // scale to 1.1 and show the focus glow drawable.
            this.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                float scale = hasFocus ? 1.1f : 1.0f;
                v.animate().scaleX(scale).scaleY(scale).setDuration(160L).start();
                v.setElevation(hasFocus ? 18.0f : 0.0f);
                v.setForeground(hasFocus ? ContextCompat.getDrawable(context, R.drawable.tv_card_focus_glow) : this.defaultForeground);
            });

            TextView textView = this.duration;
            String durationText;
            // The duration is in milliseconds. For 3,725,000 ms: 3725 s gives 1 hour, 2 minutes
            // and 5 seconds, so "1:02:05"; 185,000 ms gives "3:05". Zero or negative values show
            // an empty label.
            if (item.getDuration() > 0) {
                long seconds = item.getDuration() / 1000;
                long secondsPerHour = 3600;
                long hours = seconds / secondsPerHour;
                long minutes = (seconds % secondsPerHour) / 60;
                long secs = seconds % 60;
                durationText = hours > 0
                        ? String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(secs)}, 3))
                        : String.format("%d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(secs)}, 2));
            } else {
                durationText = "";
            }
            textView.setText(durationText);

            // Same reasoning as the featured card: cancel a pending load, then use the placeholder
            // directly for a null or empty URL.
            CoilUtils.dispose(this.image);
            String thumbUrl = item.getThumbnailUrl();
            if (thumbUrl != null && thumbUrl.length() != 0) {
                ImageView imageView = this.image;
                String thumbnailUrl = item.getThumbnailUrl();
                ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
                ImageRequest.Builder builder = new ImageRequest.Builder(imageView.getContext());
                builder.data(thumbnailUrl);
                builder.target(imageView);
                builder.crossfade(true);
                builder.placeholder(R.drawable.playlist_placeholder);
                builder.error(R.drawable.playlist_placeholder);
                builder.fallback(R.drawable.playlist_placeholder);
                imageLoader.enqueue(builder.build());
            } else {
                this.image.setImageResource(R.drawable.playlist_placeholder);
            }
            this.itemView.setOnClickListener(v -> onClick.invoke());
        }

        /** Card click, through ActionClickListener kind 4. */
        public static void invokeClick(Function0<?> action, View view) {
            action.invoke();
        }

        /**
         * Called from onViewRecycled: it cancels the image load, drops the bitmap reference and
         * stops the animation so a pooled card does not keep running.
         */
        public final void recycle() {
            CoilUtils.dispose(this.image);
            this.image.setImageDrawable(null);
            this.equalizer.stopEqualizing();
        }
    }

    // =========================================================================
    // Adapter implementation
    // =========================================================================

    /**
     * Number of adapter positions taken by the featured card (0 or 1); used to
     * resolve position indices to `items`.
     */
    private final int featuredOffset() {
        // Featured present with 10 items: getItemCount is 11, and adapter position 3 maps to items
        // index 2.
        return featuredItem != null ? 1 : 0;
    }

    /**
     * Returns the item at adapter [position] — handles the featured offset.
     * Returns null if position isn't backed by an item.
     */
    public final TvMediaItem getItem(int position) {
        // Position 0 with a featured item returns it. Positions past the end of items give null
        // through getOrNull instead of throwing.
        int offset = featuredOffset();
        if (position < offset) return featuredItem;
        return (TvMediaItem) CollectionsKt.getOrNull(items, position - offset);
    }

    @Override
    public int getItemCount() {
        return items.size() + featuredOffset();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be featured, and only while featuredItem is set; every other
        // position, including 0 without one, is a normal card.
        return (position == 0 && featuredItem != null) ? VIEW_TYPE_FEATURED : VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Height is applied before binding, so a recycled holder also picks up a cell size changed
        // by setCellSize.
        applyCellSize(holder, getItemViewType(position));
        if (holder instanceof FeaturedViewHolder) {
            // A featured holder bound after featuredItem was cleared gets no update, and the field
            // is not recorded in that case.
            TvMediaItem fe = featuredItem;
            if (fe != null) {
                ((FeaturedViewHolder) holder).bind(fe, () -> {
                    this.onItemClick.invoke(fe);
                    return Unit.INSTANCE;
                });
                // Keep a reference so the player can be attached / detached later.
                this.featuredHolder = (FeaturedViewHolder) holder;
            }
        } else if (holder instanceof NormalViewHolder) {
            // Uses getOrNull so a stale position after a list change binds nothing instead of
            // throwing.
            TvMediaItem item = (TvMediaItem) CollectionsKt.getOrNull(items, position - featuredOffset());
            if (item == null) return;
            ((NormalViewHolder) holder).bind(this.context, item, () -> {
                this.onItemClick.invoke(item);
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        // Any view type other than featured gets the normal layout, matching the two values
        // getItemViewType can return.
        if (viewType == VIEW_TYPE_FEATURED) {
            View inflate = from.inflate(R.layout.tv_grid_card_featured, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
            return new FeaturedViewHolder(inflate);
        }
        View inflate2 = from.inflate(R.layout.tv_grid_card_normal, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate2, "inflate(...)");
        return new NormalViewHolder(inflate2);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onViewRecycled(holder);
        // A featured holder releases the player surface and its listener when the RecyclerView
        // recycles it.
        if (holder instanceof FeaturedViewHolder) {
            ((FeaturedViewHolder) holder).detach();
            // The reference is cleared only if it points at this holder, so a newer featured
            // holder bound meanwhile stays reachable.
            if (this.featuredHolder == holder) {
                this.featuredHolder = null;
            }
        } else if (holder instanceof NormalViewHolder) {
            ((NormalViewHolder) holder).recycle();
        }
    }

    /**
     * Unchanged values return early to avoid a full rebind. A change rebinds everything so that
     * cards already on screen get the new height.
     */
    public final void setCellSize(int w, int h) {
        if (this.cellWidth == w && this.cellHeight == h) return;
        this.cellWidth  = w;
        this.cellHeight = h;
        notifyDataSetChanged();
    }

    /**
     * Applies the current [cellHeight] to the card's layout params once a cell size has been set.
     */
    private final void applyCellSize(RecyclerView.ViewHolder holder, int viewType) {
        // Until both dimensions are positive the card keeps the height from its inflated layout.
        if (cellWidth <= 0 || cellHeight <= 0) return;
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Without layout params there is nothing to adjust, so the height is left as it is.
        if (lp == null) return;
        lp.height = cellHeight;
        holder.itemView.setLayoutParams(lp);
    }

    // =========================================================================
    // State refresh helpers
    // =========================================================================

    /**
     * Rebinds all normal cards, so cards that match the currently-playing track get their
     * now-playing treatment.
     */
    public final void refreshNormalRange() {
        // With an empty list nothing is notified, which avoids a zero-length range.
        if (items.isEmpty()) return;
        // Starts after the featured card so it is not rebound: with a featured item and 10 items
        // this covers positions 1 to 10.
        notifyItemRangeChanged(featuredOffset(), items.size());
    }

    // =========================================================================
    // Public API
    // =========================================================================

    /** Replace all items EXCEPT the featured item (caller manages that separately). */
    public final void submitList(List<TvMediaItem> newItems) {
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the grid until submitList is called again.
        Intrinsics.checkNotNullParameter(newItems, "newItems");
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    /** Append an item to the grid. */
    public final void add(TvMediaItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The notified position is the new last index plus the offset: with a featured card and
        // five items after adding, it is position 5.
        this.items.add(item);
        notifyItemInserted((this.items.size() - 1) + featuredOffset());
    }

    /** Clear the grid. */
    public final void clear() {
        // The featured card is left as it is, so getItemCount can still be 1 afterwards.
        this.items.clear();
        notifyDataSetChanged();
    }

    /** Number of regular items (excluding featured). */
    public final int size() {
        return this.items.size();
    }

    /**
     * Update the now-playing card. Passing null removes the featured card and the grid
     * reverts to pure list mode.
     */
    public final void setNowPlayingFeatured(TvMediaItem featured) {
        // featuredItem is assigned before any notify call, so getItemCount and getItemViewType
        // already reflect the new state when the RecyclerView asks. Going from null to null
        // notifies nothing.
        boolean hadFeatured = (this.featuredItem != null);
        boolean hasFeatured = (featured != null);
        this.featuredItem = featured;

        if (!hadFeatured && hasFeatured) {
            notifyItemInserted(0);
        } else if (hadFeatured && !hasFeatured) {
            // The player and its listener are released from the bound holder before position 0 is
            // removed, rather than waiting for the RecyclerView to recycle it.
            detachFeaturedPlayer();
            notifyItemRemoved(0);
        } else if (hadFeatured && hasFeatured) {
            // Replacing one featured item with another rebinds position 0 in place, and bind()
            // resets the thumbnail and calls attach() again.
            notifyItemChanged(0);
        }
    }

    /**
     * Rebind only the featured card, e.g. to refresh its equalizer state.
     */
    public final void refreshFeaturedState() {
        // With no featured item there is no position 0 featured card, so nothing is notified.
        if (featuredItem != null) {
            notifyItemChanged(0);
        }
    }

    /**
     * Attach the shared player surface to the featured card, if one is bound.
     */
    public final void attachFeaturedPlayerIfNeeded() {
        // Does nothing until onBindViewHolder has recorded a featured holder; after
        // detachFeaturedPlayer it stays a no-op until the next featured bind.
        FeaturedViewHolder h = this.featuredHolder;
        if (h != null) h.attach();
    }

    /**
     * Detach the shared player surface from the featured card.
     * Safe to call when no featured card is currently bound.
     */
    public final void detachFeaturedPlayer() {
        // The reference is cleared either way, so a later attach needs a fresh featured bind
        // first.
        FeaturedViewHolder h = this.featuredHolder;
        if (h != null) h.detach();
        this.featuredHolder = null;
    }

    /**
     * Span size for GridLayoutManager. Featured card spans up to 2 columns (wide card),
     * normal items span 1.
     */
    public final int spanSize(int position, int totalSpanCount) {
        if (getItemViewType(position) == VIEW_TYPE_FEATURED) {
            // The featured card takes two columns when the grid has them: a span count of 4 gives
            // 2, and a span count of 1 gives 1, so the span never exceeds the grid width.
            return totalSpanCount >= 2 ? 2 : totalSpanCount;
        }
        return 1;
    }
}
