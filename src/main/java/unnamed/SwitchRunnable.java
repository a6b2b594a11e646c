/*
 * Lets one Runnable class carry several unrelated UI jobs by pairing an integer kind with up to
 * three untyped payload objects, which run() casts to the types that kind expects. The jobs are
 * sizing a bottom sheet to 85% of screen height, building playlist and track option sheets,
 * applying search results, queueing tracks on a player controller, pushing game statistics into a
 * panel, and recoloring an assistant header. Instances are built with the payloads already known
 * and are often handed to View.post, as the playlist sheet does with kind 7 after showing itself.
 * Payloads of the wrong type for their kind raise a ClassCastException when run() executes, and
 * kinds with no case do nothing.
 */
package unnamed;
import kotlin.collections.CollectionsKt;
import coil.request.ImageRequest;
import coil.ImageLoader;
import coil.Coil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenbenor.app.R;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.PlayerActivity;
import com.fenbenor.app.ui.friends.arena.GameRoomPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable holder: all four fields are final and are set once in a constructor, so the same
 * instance can be posted and run without carrying state between runs.
 */
public final class SwitchRunnable implements Runnable {
    /**
     * Selects the switch branch in run(); the meaning and expected type of primary, secondary and
     * tertiary depend entirely on this value.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * General constructor; the caller must pass payloads whose runtime types match what the chosen
     * kind casts them to in run().
     */
    public SwitchRunnable(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Shortcut that fixes kind to 13, whose branch expects a root View, a display name and a list
     * of Views to tint.
     */
    public SwitchRunnable(String secondary, View primary, ArrayList tertiary) {
        this.kind = 13;
        this.secondary = secondary;
        this.primary = primary;
        this.tertiary = tertiary;
    }

    /**
     * Dispatches on kind and performs that job on the calling thread; since every branch touches
     * views or dialogs, it is meant to run on the UI thread, as View.post ensures.
     */
    @Override
    public final void run() {
        // Declared outside the switch but assigned only in kind 13, where it stays null unless the
        // first hint child is a TextView.
        TextView target = null;
        switch (this.kind) {
            case 0: {
                // The parent may not be a View, for example when the view is detached; container
                // is then null and all three container steps are skipped.
                View view = (View) this.primary;
                ViewParent parent = view.getParent();
                View container = parent instanceof View ? (View) parent : null;
                Activity activity = (Activity) this.tertiary;
                if (container != null) {
                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    if (layoutParams != null) {
                        // The height is truncated after scaling, e.g. heightPixels 2400 gives
                        // (int) 2040.0 = 2040 pixels.
                        layoutParams.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.85d);
                    }
                    // Reassigning the params is what makes the view pick up the changed height;
                    // changing the field alone does not request a new layout.
                    container.setLayoutParams(layoutParams);
                }
                if (container != null) {
                    // Both the tint list and the background drawable of the container are cleared,
                    // so neither is drawn behind the content.
                    container.setBackgroundTintList(null);
                }
                if (container != null) {
                    container.setBackground(null);
                }
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.secondary;
                BottomSheetBehavior bottomSheetBehavior = bottomSheetDialog.getBehavior();
                if (bottomSheetBehavior != null) {
                    // Uses the same 85% value as the container height, so the sheet's peek height
                    // matches its full size.
                    bottomSheetBehavior.setPeekHeight((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.85d));
                }
                return;
            }
            case 7: {
                ChatItemCallback stharConfig = (ChatItemCallback) this.tertiary;
                ((MainActivity) this.primary).loadThumbnail((LinearLayout) this.secondary, stharConfig.coverUrl);
                return;
            }
            case 8: {
                View itemView = ((RecyclerView.ViewHolder) this.primary).itemView;
                // Returns the pressed item to its resting position and scale over 100 ms before
                // the sheet opens; kinds 9 and 17 repeat this.
                itemView.animate().translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(100L).start();
                MainActivity mainActivity = (MainActivity) this.secondary;
                ChatItemCallback stharConfig = (ChatItemCallback) this.tertiary;
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mainActivity, R.style.Theme_FenbeNor_BottomSheet);
                LinearLayout sheetLayout = new LinearLayout(mainActivity);
                // Orientation 1 is LinearLayout.VERTICAL, so the handle, header, divider and
                // actions stack top to bottom.
                sheetLayout.setOrientation(1);
                sheetLayout.setBackgroundColor(-14145496);
                sheetLayout.setPadding(0, 0, 0, 48);
                // Converts dp to pixels for every size below, e.g. at density 2.75 the handle is
                // (int) 110.0 by (int) 11.0 = 110 x 11 pixels and the cover is 154 pixels square.
                float density = mainActivity.getResources().getDisplayMetrics().density;
                View handle = new View(mainActivity);
                LinearLayout.LayoutParams handleParams = new LinearLayout.LayoutParams((int) (40 * density), (int) (4 * density));
                // Gravity 1 is CENTER_HORIZONTAL, centering the narrow handle bar in the
                // full-width sheet.
                handleParams.gravity = 1;
                handleParams.topMargin = (int) (12 * density);
                handleParams.bottomMargin = (int) (16 * density);
                handle.setLayoutParams(handleParams);
                handle.setBackgroundColor(-11184811);
                sheetLayout.addView(handle);
                LinearLayout header = new LinearLayout(mainActivity);
                // Orientation 0 is HORIZONTAL and gravity 16 is CENTER_VERTICAL, so cover and
                // texts sit side by side, vertically centered.
                header.setOrientation(0);
                header.setGravity(16);
                header.setPadding((int) (20 * density), 0, (int) (20 * density), (int) (16 * density));
                ImageView cover = new ImageView(mainActivity);
                int coverSize = (int) (density * 56);
                cover.setLayoutParams(new LinearLayout.LayoutParams(coverSize, coverSize));
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cover.setBackgroundColor(-14145496);
                // The placeholder is set up front and stays as the image when the cover URL is
                // null or empty, because the Coil request below is then skipped.
                cover.setImageResource(R.drawable.playlist_placeholder);
                String artworkUrl = stharConfig.coverUrl;
                if (artworkUrl != null && artworkUrl.length() != 0) {
                    ImageLoader imageLoader = Coil.imageLoader(cover.getContext());
                    ImageRequest.Builder builder = new ImageRequest.Builder(cover.getContext());
                    builder.data(artworkUrl);
                    builder.target(cover);
                    builder.crossfade(true);
                    builder.placeholder(R.drawable.playlist_placeholder);
                    imageLoader.enqueue(builder.build());
                }
                header.addView(cover);
                LinearLayout texts = new LinearLayout(mainActivity);
                texts.setOrientation(1);
                texts.setPadding((int) (12 * density), 0, 0, 0);
                TextView titleView = new TextView(mainActivity);
                titleView.setText(stharConfig.title);
                titleView.setTextColor(-1);
                titleView.setTextSize(15.0f);
                // Style 1 is Typeface.BOLD; with a single max line the title never pushes the
                // header taller.
                titleView.setTypeface(titleView.getTypeface(), 1);
                titleView.setMaxLines(1);
                texts.addView(titleView);
                TextView countView = new TextView(mainActivity);
                // The count goes through a format string resource, so its wording comes from the
                // localized resources rather than this code.
                countView.setText(mainActivity.getString(R.string.playlist_songs_count_format, Integer.valueOf(stharConfig.trackCount)));
                countView.setTextColor(-5000269);
                countView.setTextSize(12.0f);
                texts.addView(countView);
                header.addView(texts);
                sheetLayout.addView(header);
                View divider = new View(mainActivity);
                // Width -1 is MATCH_PARENT; the height of 2 is raw pixels, not scaled by density
                // like the other sizes.
                divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
                divider.setBackgroundColor(-13421773);
                sheetLayout.addView(divider);
                String playAll = mainActivity.getString(R.string.main_play_all);
                // Each action is added through MainActivity.addSheetAction with the dialog it
                // belongs to; the listener's last argument, 0 here and 1 for delete, selects its
                // behavior.
                MainActivity.addSheetAction(mainActivity, sheetLayout, bottomSheetDialog, R.drawable.ic_fenbenor_play, playAll, -1, new PlaylistSheetClickListener(mainActivity, stharConfig, 0));
                String deleteAction = mainActivity.getString(R.string.playlists_delete_action);
                MainActivity.addSheetAction(mainActivity, sheetLayout, bottomSheetDialog, android.R.drawable.ic_menu_delete, deleteAction, -44462, new PlaylistSheetClickListener(mainActivity, stharConfig, 1));
                // Content must be set before show(), or the dialog opens without this layout.
                bottomSheetDialog.setContentView(sheetLayout);
                bottomSheetDialog.show();
                if (artworkUrl != null && artworkUrl.length() != 0) {
                    // Posted only under the same non-empty URL test as the Coil load, and only
                    // after show(), so kind 7 runs after the sheet is already on screen.
                    sheetLayout.post(new SwitchRunnable(mainActivity, sheetLayout, stharConfig, 7));
                }
                return;
            }
            case 9: {
                View itemView = ((RecyclerView.ViewHolder) this.primary).itemView;
                itemView.animate().translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(100L).start();
                MainActivity mainActivity = (MainActivity) this.secondary;
                int currentTab = mainActivity.currentTab;
                TrackItem trackItem = (TrackItem) this.tertiary;
                // Tab 6 is tested before forceReload, so on that tab the download sheet is shown
                // even when forceReload is set.
                if (currentTab == 6) {
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mainActivity, R.style.Theme_FenbeNor_BottomSheet);
                    // Inflated with a null parent because the dialog becomes the parent through
                    // setContentView below.
                    View sheetView = mainActivity.getLayoutInflater().inflate(R.layout.bottom_sheet_download_options, null);
                    ImageView thumbnail = (ImageView) sheetView.findViewById(R.id.bsThumbnail);
                    String thumbnailUrl = trackItem.getThumbnailUrl();
                    ImageLoader imageLoader = Coil.imageLoader(thumbnail.getContext());
                    ImageRequest.Builder builder = new ImageRequest.Builder(thumbnail.getContext());
                    builder.data(thumbnailUrl);
                    builder.target(thumbnail);
                    builder.crossfade(true);
                    imageLoader.enqueue(builder.build());
                    ((TextView) sheetView.findViewById(R.id.bsTitle)).setText(trackItem.getTitle());
                    ((TextView) sheetView.findViewById(R.id.bsArtist)).setText(trackItem.getChannelName());
                    // The three download options share one dialog and track; codes 10, 11 and 12
                    // tell the listener which option was tapped.
                    sheetView.findViewById(R.id.bsShareOption).setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 10));
                    sheetView.findViewById(R.id.bsDeleteOption).setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 11));
                    sheetView.findViewById(R.id.bsSelectOption).setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 12));
                    bottomSheetDialog.setContentView(sheetView);
                    bottomSheetDialog.show();
                    // The FadeEndAction code differs per sheet variant: 2 here, 0 for the
                    // forceReload sheet and 1 for the general sheet.
                    sheetView.post(new FadeEndAction(mainActivity, sheetView, trackItem, 2));
                } else if (mainActivity.forceReload) {
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mainActivity, R.style.Theme_FenbeNor_BottomSheet);
                    View sheetView = mainActivity.getLayoutInflater().inflate(R.layout.bottom_sheet_song_options, null);
                    ImageView thumbnail = (ImageView) sheetView.findViewById(R.id.bsSongThumbnail);
                    String thumbnailUrl = trackItem.getThumbnailUrl();
                    ImageLoader imageLoader = Coil.imageLoader(thumbnail.getContext());
                    ImageRequest.Builder builder = new ImageRequest.Builder(thumbnail.getContext());
                    builder.data(thumbnailUrl);
                    builder.target(thumbnail);
                    builder.crossfade(true);
                    imageLoader.enqueue(builder.build());
                    // The glow view loads the same thumbnail URL as the main thumbnail, as a
                    // second request to a second ImageView.
                    ImageView glow = (ImageView) sheetView.findViewById(R.id.bsSongGlow);
                    String glowUrl = trackItem.getThumbnailUrl();
                    ImageLoader glowLoader = Coil.imageLoader(glow.getContext());
                    ImageRequest.Builder glowBuilder = new ImageRequest.Builder(glow.getContext());
                    glowBuilder.data(glowUrl);
                    glowBuilder.target(glow);
                    glowBuilder.crossfade(true);
                    glowLoader.enqueue(glowBuilder.build());
                    ((TextView) sheetView.findViewById(R.id.bsSongTitle)).setText(trackItem.getTitle());
                    ((TextView) sheetView.findViewById(R.id.bsSongArtist)).setText(trackItem.getChannelName());
                    // In this variant only add-to-playlist and the relabeled remove option are
                    // wired; suggest and more-from-artist are hidden.
                    sheetView.findViewById(R.id.bsSuggestFriend).setVisibility(View.GONE);
                    sheetView.findViewById(R.id.bsMoreFromArtist).setVisibility(View.GONE);
                    sheetView.findViewById(R.id.bsAddToPlaylist).setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 0));
                    View removeOption = sheetView.findViewById(R.id.bsRemoveFromPlaylist);
                    removeOption.setVisibility(View.VISIBLE);
                    // If the remove option is not a ViewGroup, its label is left as inflated and
                    // only its visibility and listener change.
                    ViewGroup removeGroup = removeOption instanceof ViewGroup ? (ViewGroup) removeOption : null;
                    if (removeGroup != null) {
                        // Relabel the first text of the option as a permanent delete
                        int childCount = removeGroup.getChildCount();
                        // Stops at the first TextView child; when there is none the label is
                        // unchanged.
                        for (int index = 0; index < childCount; index++) {
                            View child = removeGroup.getChildAt(index);
                            if (child instanceof TextView) {
                                ((TextView) child).setText(mainActivity.getString(R.string.playlist_option_delete_permanent));
                                break;
                            }
                        }
                    }
                    // Code 1 here and code 0 for add-to-playlist apply to the forceReload variant
                    // only.
                    removeOption.setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 1));
                    bottomSheetDialog.setContentView(sheetView);
                    bottomSheetDialog.show();
                    sheetView.post(new FadeEndAction(mainActivity, sheetView, trackItem, 0));
                } else {
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mainActivity, R.style.Theme_FenbeNor_BottomSheet);
                    View sheetView = mainActivity.getLayoutInflater().inflate(R.layout.bottom_sheet_song_options, null);
                    ImageView thumbnail = (ImageView) sheetView.findViewById(R.id.bsSongThumbnail);
                    String thumbnailUrl = trackItem.getThumbnailUrl();
                    ImageLoader imageLoader = Coil.imageLoader(thumbnail.getContext());
                    ImageRequest.Builder builder = new ImageRequest.Builder(thumbnail.getContext());
                    builder.data(thumbnailUrl);
                    builder.target(thumbnail);
                    builder.crossfade(true);
                    imageLoader.enqueue(builder.build());
                    ImageView glow = (ImageView) sheetView.findViewById(R.id.bsSongGlow);
                    String glowUrl = trackItem.getThumbnailUrl();
                    ImageLoader glowLoader = Coil.imageLoader(glow.getContext());
                    ImageRequest.Builder glowBuilder = new ImageRequest.Builder(glow.getContext());
                    glowBuilder.data(glowUrl);
                    glowBuilder.target(glow);
                    glowBuilder.crossfade(true);
                    glowLoader.enqueue(glowBuilder.build());
                    ((TextView) sheetView.findViewById(R.id.bsSongTitle)).setText(trackItem.getTitle());
                    ((TextView) sheetView.findViewById(R.id.bsSongArtist)).setText(trackItem.getChannelName());
                    // The general sheet always wires suggest, more-from-artist and add-to-playlist
                    // with codes 2, 3 and 4; the options below are shown only under their
                    // conditions.
                    sheetView.findViewById(R.id.bsSuggestFriend).setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 2));
                    sheetView.findViewById(R.id.bsMoreFromArtist).setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 3));
                    sheetView.findViewById(R.id.bsAddToPlaylist).setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 4));
                    // Unlike is shown only on tab 0 while chat is not expanded.
                    if (mainActivity.currentTab == 0 && !mainActivity.chatExpanded && !mainActivity.forceReload) {
                        sheetView.findViewById(R.id.bsUnlike).setVisibility(View.VISIBLE);
                        sheetView.findViewById(R.id.bsUnlike).setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 5));
                    }
                    // Remove-from-suggestions appears only on tab 5.
                    if (mainActivity.currentTab == 5) {
                        sheetView.findViewById(R.id.bsRemoveFromSuggestions).setVisibility(View.VISIBLE);
                        sheetView.findViewById(R.id.bsRemoveFromSuggestions).setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 6));
                    }
                    // Both playlist options need chat expanded and a positive lastSyncTime; a
                    // value of 0 keeps them hidden.
                    if (mainActivity.chatExpanded && mainActivity.lastSyncTime > 0L) {
                        sheetView.findViewById(R.id.bsRemoveFromPlaylist).setVisibility(View.VISIBLE);
                        sheetView.findViewById(R.id.bsMoveToPlaylist).setVisibility(View.VISIBLE);
                        sheetView.findViewById(R.id.bsRemoveFromPlaylist).setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 7));
                        sheetView.findViewById(R.id.bsMoveToPlaylist).setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 8));
                    }
                    // Download is wired in every case of this branch with code 9.
                    sheetView.findViewById(R.id.bsDownload).setOnClickListener(new TrackMenuClickListener2(bottomSheetDialog, mainActivity, trackItem, 9));
                    bottomSheetDialog.setContentView(sheetView);
                    bottomSheetDialog.show();
                    sheetView.post(new FadeEndAction(mainActivity, sheetView, trackItem, 1));
                }
                return;
            }
            case 10: {
                MainActivity mainActivity = (MainActivity) this.primary;
                // Switches to tab 1 only when another tab is active. getTabAt(1) may return null, and
                // then no switch happens.
                if (mainActivity.currentTab != 1) {
                    TabLayout tabLayout = mainActivity.tabLayout;
                    TabLayout.Tab tab = tabLayout.getTabAt(1);
                    if (tab != null) {
                        tab.select();
                    }
                }
                // The query text is written even when results are empty, so the search field
                // always shows what was searched.
                TextView searchEditText = mainActivity.searchEditText;
                String query = (String) this.secondary;
                searchEditText.setText(query);
                List results = (List) this.tertiary;
                TrackListAdapter trackAdapter = mainActivity.feedAdapter;
                // The adapter is filled and then set on the RecyclerView again, so the list shows
                // the feed adapter even if another adapter was attached.
                trackAdapter.submitItems(results, false);
                RecyclerView recyclerView = mainActivity.recyclerView;
                recyclerView.setAdapter(trackAdapter);
                boolean isEmpty = results.isEmpty();
                // The message embeds the query in quotes; isEmpty decides whether the empty state
                // is shown for it.
                mainActivity.showEmptyState("Nieko nerasta pagal \"" + query + "\"", isEmpty);
                // Logs the adapter's item count after submitting, which lets it be compared with
                // the result list's size.
                Log.d("SEARCH_DEBUG", "searchMusicSync UI_UPDATED adapter=" + trackAdapter.getTrackItems().size());
                return;
            }
            case 11: {
                // Places the secondary track in front of the tertiary list, e.g. track A with [B,
                // C] gives [A, B, C]; the ArrayList cast relies on CollectionsKt.plus returning an
                // ArrayList for these arguments.
                ArrayList queue = (ArrayList) CollectionsKt.plus(CollectionsKt.listOf((TrackItem) this.secondary), (List) this.tertiary);
                MusicPlayerController musicPlayerController = (MusicPlayerController) this.primary;
                // Passes the combined queue with 0 and false to the controller.
                musicPlayerController.setQueue(0, queue, false);
                return;
            }
            case 12: {
                MainActivity mainActivity = (MainActivity) this.primary;
                GameRoomPanel gameRoomPanel = mainActivity.gameRoomPanel;
                JsonObject jsonObject = (JsonObject) this.secondary;
                // Each statistic follows the same rule: a missing key gives 0, otherwise getAsInt
                // reads the value, so a present non-numeric value is not caught by the null test.
                JsonElement rank = jsonObject.get("rank");
                gameRoomPanel.setPlayerRank(rank != null ? rank.getAsInt() : 0);
                GameRoomPanel winsPanel = mainActivity.gameRoomPanel;
                JsonElement wins = jsonObject.get("wins");
                winsPanel.setPlayerWins(wins != null ? wins.getAsInt() : 0);
                GameRoomPanel killsPanel = mainActivity.gameRoomPanel;
                JsonElement kills = jsonObject.get("kills");
                killsPanel.setPlayerKills(kills != null ? kills.getAsInt() : 0);
                GameRoomPanel deathsPanel = mainActivity.gameRoomPanel;
                JsonElement deaths = jsonObject.get("deaths");
                deathsPanel.setPlayerDeaths(deaths != null ? deaths.getAsInt() : 0);
                GameRoomPanel leaderboardPanel = mainActivity.gameRoomPanel;
                // The leaderboard list is passed as given in the tertiary payload, between the
                // player stats and the online counts.
                leaderboardPanel.setLeaderboard((List) this.tertiary);
                GameRoomPanel humansPanel = mainActivity.gameRoomPanel;
                JsonElement onlineHumans = jsonObject.get("online_humans");
                // Online humans and bots use the same missing-key-means-0 rule as the player
                // stats.
                humansPanel.setOnlineHumans(onlineHumans != null ? onlineHumans.getAsInt() : 0);
                GameRoomPanel botsPanel = mainActivity.gameRoomPanel;
                JsonElement onlineBots = jsonObject.get("online_bots");
                botsPanel.setOnlineBots(onlineBots != null ? onlineBots.getAsInt() : 0);
                return;
            }
            case 13: {
                String assistantName = (String) this.secondary;
                // Each assistant persona gets its own accent color
                int accentColor = "Jadvyga".equals(assistantName) ? -2080517 : -14829228;
                View root = (View) this.primary;
                TextView nameView = (TextView) root.findViewById(R.id.geminiAssistantName);
                nameView.setText(assistantName);
                nameView.setTextColor(accentColor);
                // Every view in the list receives the same accent color as a tint list.
                for (View tinted : (ArrayList<View>) this.tertiary) {
                    tinted.setBackgroundTintList(ColorStateList.valueOf(accentColor));
                }
                // The hints container may be absent, in which case hints is null and no hint is
                // recolored; only its first child is checked.
                ViewGroup hints = (LinearLayout) root.findViewById(R.id.geminiHints);
                View firstHint = hints != null ? hints.getChildAt(0) : null;
                if (firstHint instanceof TextView) {
                    target = (TextView) firstHint;
                }
                if (target != null) {
                    target.setTextColor(accentColor);
                }
                return;
            }
            case 17: {
                // Here the holder is cast to SongViewHolder3, and the owning screen is a
                // PlayerActivity rather than MainActivity.
                View itemView = ((SongViewHolder3) this.primary).itemView;
                itemView.animate().translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(100L).start();
                int noFlags = PlayerActivity.NO_FLAGS;
                PlayerActivity playerActivity = (PlayerActivity) this.secondary;
                // Builds the same song options layout as kind 9, but with fixed options and no tab
                // or chat conditions.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(playerActivity, R.style.Theme_FenbeNor_BottomSheet);
                View sheetView = playerActivity.getLayoutInflater().inflate(R.layout.bottom_sheet_song_options, (ViewGroup) null);
                ImageView thumbnail = (ImageView) sheetView.findViewById(R.id.bsSongThumbnail);
                TrackItem trackItem = (TrackItem) this.tertiary;
                String thumbnailUrl = trackItem.getThumbnailUrl();
                ImageLoader imageLoader = Coil.imageLoader(thumbnail.getContext());
                ImageRequest.Builder builder = new ImageRequest.Builder(thumbnail.getContext());
                builder.data(thumbnailUrl);
                builder.target(thumbnail);
                builder.crossfade(true);
                imageLoader.enqueue(builder.build());
                ImageView glow = (ImageView) sheetView.findViewById(R.id.bsSongGlow);
                String glowUrl = trackItem.getThumbnailUrl();
                ImageLoader glowLoader = Coil.imageLoader(glow.getContext());
                ImageRequest.Builder glowBuilder = new ImageRequest.Builder(glow.getContext());
                glowBuilder.data(glowUrl);
                glowBuilder.target(glow);
                glowBuilder.crossfade(true);
                glowLoader.enqueue(glowBuilder.build());
                ((TextView) sheetView.findViewById(R.id.bsSongTitle)).setText(trackItem.getTitle());
                ((TextView) sheetView.findViewById(R.id.bsSongArtist)).setText(trackItem.getChannelName());
                // Suggest, more-from-artist, add-to-playlist and download are wired with
                // TrackOptionListener codes 0 to 3; the conditional options of kind 9 are not set
                // here.
                sheetView.findViewById(R.id.bsSuggestFriend).setOnClickListener(new TrackOptionListener(bottomSheetDialog, playerActivity, trackItem, 0));
                sheetView.findViewById(R.id.bsMoreFromArtist).setOnClickListener(new TrackOptionListener(bottomSheetDialog, playerActivity, trackItem, 1));
                sheetView.findViewById(R.id.bsAddToPlaylist).setOnClickListener(new TrackOptionListener(bottomSheetDialog, playerActivity, trackItem, 2));
                sheetView.findViewById(R.id.bsDownload).setOnClickListener(new TrackOptionListener(bottomSheetDialog, playerActivity, trackItem, 3));
                bottomSheetDialog.setContentView(sheetView);
                bottomSheetDialog.show();
                // Posted after show(), like the FadeEndAction calls in kind 9, so it runs once the
                // sheet is on screen.
                sheetView.post(new ThumbnailLoadTask(playerActivity, sheetView, trackItem, 0));
                return;
            }
        }
    }
}
