/*
 * Shows one podcast channel: its header, a row of playlist filter chips, its episode list and a
 * now-playing bar, with playback sent to FenbeNorService's media session. onCreate reads the
 * channel from Intent extras, fills the header, connects a MediaBrowserCompat to the service and
 * starts coroutines on the main-dispatcher scope to load episodes, playlists and subscription
 * state. Tapping an episode leads to playEpisode, which packs the visible episodes into a queue
 * Bundle for playFromMediaId and then opens PlayerActivity. The static helpers redraw the
 * subscribe button and now-playing bar from shared state: the subscribed field and the
 * FenbeNorService.instance singleton. onDestroy undoes the session callback, the scope and the
 * browser connection.
 */
package com.fenbenor.app.ui;
import coil.request.ImageRequest;
import coil.ImageLoader;
import coil.Coil;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.NowPlaying;
import com.fenbenor.app.data.model.PodcastEpisode;
import com.fenbenor.app.data.model.PodcastPlaylist;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.service.FenbeNorService;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionClickListener;
import unnamed.DeleteAccountListener;
import android.support.v4.media.MediaBrowserCompat;
import androidx.media3.exoplayer.ExoPlayer;
import kotlin.jvm.functions.Function0;
import unnamed.ClickHandler;
import unnamed.CollectionSizes;
import unnamed.CollectionsKt;
import unnamed.CoroutineLauncher;
import kotlin.collections.EmptyList;
import unnamed.ImageLoaderProvider;
import kotlin.jvm.internal.Intrinsics;
import unnamed.EpisodeListAdapter;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import unnamed.MediaBrowserCallback;
import unnamed.MusicPlayerController;
import unnamed.PlatformUtils;
import unnamed.PlaybackControllerCallback;
import unnamed.PlaylistChipAction;
import unnamed.PodcastPlaylistsLoader;
import unnamed.PodcastChannelClickListener;
import unnamed.PodcastChannelLoader;
import unnamed.PodcastRepository;
import unnamed.PodcastSubscriptionChecker;
import unnamed.ScopeFactory;
import unnamed.ScreenAwakeActivity;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.CoroutineScope;

/**
 * Screen listing one podcast channel's episodes and playlists; playback goes through the media
 * session of FenbeNorService.
 */
public final class PodcastChannelActivity extends ScreenAwakeActivity {
    /**
     * Read by updateSubscribeButton to pick the label, colour and background of the subscribe
     * button.
     */
    public boolean subscribed;
    /**
     * Null means no playlist filter, so populatePlaylistChips highlights the "all episodes" chip
     * instead of a playlist chip.
     */
    public String selectedPlaylistId;
    public String selectedPlaylistTitle;
    public String selectedPlaylistThumb;
    public String channelTitle;
    public String episodesContinuation;
    public String playlistContinuation;
    /**
     * Stays null when onCreate finishes early for a missing channel id, which is why onDestroy
     * checks it before disconnecting.
     */
    public MediaBrowserCompat mediaConnection;
    /**
     * playEpisode refuses to play and shows a toast while this is null.
     */
    public MediaControllerCompat mediaController;
    public final CoroutineScope scope;
    public final PodcastRepository repository;
    public final EpisodeListAdapter episodeAdapter;
    public String channelId;
    public String filterTitle;
    /**
     * Starts as Kotlin's shared empty list, so the chip loop has nothing to iterate until a real
     * list replaces it; elements are read as PodcastPlaylist.
     */
    public List playlists;
    public final PlaybackControllerCallback playbackListener;

    public PodcastChannelActivity() {
        // Reading the dispatcher holders initializes them before the scope is built.
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        scope = ScopeFactory.createScope(mainDispatcher, mainDispatcher);
        repository = new PodcastRepository();
        episodeAdapter = new EpisodeListAdapter(this);
        channelId = "";
        filterTitle = "";
        playlists = EmptyList.INSTANCE;
        playbackListener = new PlaybackControllerCallback(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podcast_channel);

        // channel_id is the one required extra: without it the screen closes before any view,
        // listener or media connection is set up.
        String channelId = getIntent().getStringExtra("channel_id");
        if (channelId == null) {
            finish();
            return;
        }
        this.channelId = channelId;
        // Absent optional extras fall back to empty strings, so later code can call length() and
        // setText on them without null checks.
        String filterTitle = getIntent().getStringExtra("filter_title");
        this.filterTitle = filterTitle == null ? "" : filterTitle;

        String title = getIntent().getStringExtra("channel_title");
        if (title == null) {
            title = "";
        }
        String thumb = getIntent().getStringExtra("channel_thumb");
        if (thumb == null) {
            thumb = "";
        }
        String subs = getIntent().getStringExtra("channel_subs");
        if (subs == null) {
            subs = "";
        }

        this.channelTitle = title;
        ((TextView) findViewById(R.id.podcastChannelTitle)).setText(title);
        ((TextView) findViewById(R.id.podcastChannelSubs)).setText(subs);

        // An empty thumb means no image request is queued and the view keeps its layout default.
        if (thumb.length() > 0) {
            ImageView imageView = (ImageView) findViewById(R.id.podcastChannelThumb);
            ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
            ImageRequest.Builder request = new ImageRequest.Builder(imageView.getContext());
            request.data(thumb);
            imageLoader.enqueue(request.target(imageView).build());
        }

        findViewById(R.id.podcastBackBtn).setOnClickListener(new PodcastChannelClickListener(this, 2));

        TextView subscribeBtn = (TextView) findViewById(R.id.podcastSubscribeBtn);
        subscribeBtn.setOnClickListener(new ClickHandler(this, 13, subscribeBtn));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.podcastEpisodesList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.episodeAdapter);

        // connect() is asynchronous; the connection result is delivered to the
        // MediaBrowserCallback rather than being available on the next line.
        MediaBrowserCompat mediaConnection = new MediaBrowserCompat(this, new ComponentName(this, FenbeNorService.class), new MediaBrowserCallback(this, 3), null);
        this.mediaConnection = mediaConnection;
        mediaConnection.connect();
        // The loading view is made visible before its loader coroutine starts, and the loader gets
        // the view itself so it can hide it when done.
        showLoading();
        loadChannelDetails();
        CoroutineLauncher.launch(this.scope, null, new PodcastPlaylistsLoader(this, null), 3);
    }

    public final void showLoading() {
        View loading = findViewById(R.id.podcastLoading);
        loading.setVisibility(View.VISIBLE);
        CoroutineLauncher.launch(this.scope, null, new PodcastChannelLoader(this, loading, null), 3);
    }

    public final void loadChannelDetails() {
        CoroutineLauncher.launch(this.scope, null, new PodcastSubscriptionChecker(this, null), 3);
    }

    public final void populatePlaylistChips() {
        View scroll = findViewById(R.id.podcastPlaylistChipsScroll);
        LinearLayout chips = (LinearLayout) findViewById(R.id.podcastPlaylistChips);
        // Clearing first lets this method be called again after a selection change without
        // duplicating chips.
        chips.removeAllViews();
        scroll.setVisibility(View.VISIBLE);

        float density = getResources().getDisplayMetrics().density;

        String allText = getString(R.string.podcast_all_episodes);
        // The "all episodes" chip is active only when no playlist is selected.
        chips.addView(createChip(this, density, allText, this.selectedPlaylistId == null, new DeleteAccountListener(this, 2)));

        for (PodcastPlaylist pl : (List<PodcastPlaylist>) this.playlists) {
            // Intrinsics.areEqual compares null-safely, so with two playlists and
            // selectedPlaylistId equal to the second one's id, three chips are built and only the
            // third is active.
            chips.addView(createChip(this, density, pl.getTitle(), Intrinsics.areEqual(pl.getPlaylistId(), this.selectedPlaylistId), new PlaylistChipAction(this, pl, 1)));
        }
    }

    /**
     * Builds one chip from code rather than a layout; every size is given in dp and multiplied by
     * density, then truncated to whole pixels.
     */
    public static final TextView createChip(PodcastChannelActivity activity, float density, String text, boolean active, Function0 onClick) {
        TextView chip = new TextView(activity);
        chip.setText(text);
        chip.setTextSize(13.0f);
        // At density 1.5 this gives 21 px horizontal and 12 px vertical padding; the 1 dp stroke
        // below truncates from 1.5 to 1 px.
        int hPad = (int) (14 * density);
        int vPad = (int) (8 * density);
        chip.setPadding(hPad, vPad, hPad, vPad);
        chip.setTextColor(active ? -14829228 : -1);
        if (active) {
            chip.setTypeface(chip.getTypeface(), 1);
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(16 * density);
        bg.setColor(active ? 857586004 : 452984831);
        if (active) {
            bg.setStroke((int) (1 * density), -14829228);
        }
        chip.setBackground(bg);
        chip.setClickable(true);
        chip.setFocusable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMarginEnd((int) (6 * density));
        chip.setLayoutParams(params);
        // The Function0 is wrapped in ActionClickListener so the caller supplies only what happens
        // on tap.
        chip.setOnClickListener(new ActionClickListener(onClick, 1));
        return chip;
    }

    /**
     * episode must be an element of episodes for its queue position to be found; the whole list
     * becomes the playback queue.
     */
    public final void playEpisode(PodcastEpisode episode, List episodes) {
        MediaControllerCompat mc = this.mediaController;
        if (mc == null) {
            Toast.makeText(this, getString(R.string.toast_player_connect_failed), 0).show();
            return;
        }
        // The artist for every queued track is the channel name as currently shown in the header
        // view.
        String channelName = ((TextView) findViewById(R.id.podcastChannelTitle)).getText().toString();
        List trackList = new ArrayList(CollectionSizes.collectionSizeOrDefault(episodes, 10));
        for (PodcastEpisode ep : (List<PodcastEpisode>) episodes) {
            trackList.add(new TrackItem(
                    ep.getVideoId(),
                    ep.getTitle(),
                    channelName,
                    ep.getThumbnailUrl(),
                    ep.getDuration(),
                    false
            ));
        }
        // The five lists are built from trackList in the same order, so index i in each one
        // describes the same episode; the service side can pair them only because their lengths
        // and order match.
        Bundle queueExtras = new Bundle();
        ArrayList ids = new ArrayList(CollectionSizes.collectionSizeOrDefault(trackList, 10));
        for (TrackItem t : (Iterable<TrackItem>) trackList) {
            ids.add(t.getVideoId());
        }
        queueExtras.putStringArrayList("queue_ids", new ArrayList(ids));

        ArrayList titles = new ArrayList(CollectionSizes.collectionSizeOrDefault(trackList, 10));
        for (TrackItem t : (Iterable<TrackItem>) trackList) {
            titles.add(t.getTitle());
        }
        queueExtras.putStringArrayList("queue_titles", new ArrayList(titles));

        ArrayList artists = new ArrayList(CollectionSizes.collectionSizeOrDefault(trackList, 10));
        for (TrackItem t : (Iterable<TrackItem>) trackList) {
            artists.add(t.getChannelName());
        }
        queueExtras.putStringArrayList("queue_artists", new ArrayList(artists));

        ArrayList thumbs = new ArrayList(CollectionSizes.collectionSizeOrDefault(trackList, 10));
        for (TrackItem t : (Iterable<TrackItem>) trackList) {
            thumbs.add(t.getThumbnailUrl());
        }
        queueExtras.putStringArrayList("queue_thumbs", new ArrayList(thumbs));

        ArrayList durations = new ArrayList(CollectionSizes.collectionSizeOrDefault(trackList, 10));
        for (TrackItem t : (Iterable<TrackItem>) trackList) {
            durations.add(Long.valueOf(t.getDuration()));
        }
        // Durations travel as a primitive long array, since a Bundle has no putter for a list of
        // Long.
        queueExtras.putLongArray("queue_durations", CollectionsKt.toLongArray(durations));

        // indexOf uses equals, so for episodes A, B, C with B tapped the index is 1; an episode
        // not in the list gives -1, and a duplicate gives its first position.
        queueExtras.putInt("queue_index", episodes.indexOf(episode));
        queueExtras.putBoolean("is_podcast", true);

        // The queue Bundle rides along as playFromMediaId extras, with the tapped episode's video
        // id as the media id.
        mc.getTransportControls().playFromMediaId(episode.getVideoId(), queueExtras);
        // The player screen opens right after the request is sent, without waiting for playback to
        // begin.
        startActivity(new Intent(this, PlayerActivity.class));
    }

    /**
     * Static so callbacks holding only the activity can refresh the button after subscribed
     * changes.
     */
    public static final void updateSubscribeButton(PodcastChannelActivity activity) {
        TextView btn = (TextView) activity.findViewById(R.id.podcastSubscribeBtn);
        if (activity.subscribed) {
            btn.setText(activity.getString(R.string.podcast_status_subscribed));
            btn.setTextColor(-14829228);
            btn.setBackgroundResource(R.drawable.bg_btn_subscribed);
            return;
        }
        btn.setText(activity.getString(R.string.podcast_subscribe));
        btn.setTextColor(-1);
        btn.setBackgroundResource(R.drawable.bg_btn_subscribe);
    }

    public static final void updateNowPlayingBar(PodcastChannelActivity activity) {
        View bar = activity.findViewById(R.id.podcastNowPlayingBar);

        // Every link from the service singleton to the now-playing value may be null; a null
        // anywhere leaves state null and hides the bar.
        FenbeNorService service = FenbeNorService.instance;

        NowPlaying state = null;
        if (service != null) {
            MusicPlayerController player = service.getMusicPlayer();
            if (player != null) {
                StateFlow flow = player.getNowPlayingFlow();
                if (flow != null) {
                    state = (NowPlaying) flow.getValue();
                }
            }
        }

        if (state != null) {
            int playing = 0;
            bar.setVisibility(View.VISIBLE);

            ((TextView) activity.findViewById(R.id.pNpTitle)).setText(state.getTitle());
            ((TextView) activity.findViewById(R.id.pNpArtist)).setText(state.getArtist());
            if (state.getThumbnailUrl().length() > 0) {
                ImageView img = (ImageView) activity.findViewById(R.id.pNpThumb);
                String thumbnailUrl = state.getThumbnailUrl();
                ImageLoader imageLoader = Coil.imageLoader(img.getContext());
                ImageRequest.Builder request = new ImageRequest.Builder(img.getContext());
                request.data(thumbnailUrl);
                imageLoader.enqueue(request.target(img).build());
            }

            // The play state is read again from the live ExoPlayer, so the icon shows pause only
            // while it is actually playing; a missing service or player shows play.
            FenbeNorService svc = FenbeNorService.instance;
            if (svc != null) {
                MusicPlayerController player = svc.getMusicPlayer();
                if (player != null) {
                    ExoPlayer c = player.player;
                    if (c != null && c.isPlaying()) {
                        playing = 1;
                    }
                }
            }
            ((ImageButton) activity.findViewById(R.id.pNpPlayPause)).setImageResource(playing != 0 ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            ((ImageButton) activity.findViewById(R.id.pNpPlayPause)).setOnClickListener(new PodcastChannelClickListener(activity, 0));
            bar.setOnClickListener(new PodcastChannelClickListener(activity, 1));
        } else {
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy() {
        // The playback callback is unregistered before the browser is disconnected, while the
        // controller it is registered on is still usable.
        MediaControllerCompat mediaController = this.mediaController;
        if (mediaController != null) {
            mediaController.unregisterCallback(this.playbackListener);
        }
        // Cancelling the scope stops the loader coroutines so they cannot update views of a
        // destroyed activity.
        PlatformUtils.cancelScope(this.scope);
        MediaBrowserCompat mediaConnection = this.mediaConnection;
        if (mediaConnection != null) {
            mediaConnection.disconnect();
        }
        super.onDestroy();
    }
}
