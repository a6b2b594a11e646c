/*
 * Runs the screen for sending or receiving one song over Wi-Fi peer-to-peer. onCreate copies the
 * song details and mode from Intent extras, sets up the peer list and shows either the song card
 * (send) or a waiting message (receive). It then checks the nearby-device permission required by
 * the running Android version and either starts discovery at once or waits for the permission
 * result. startDiscovery creates a P2pShareManager, attaches the peer, progress and result
 * listeners, and begins peer discovery. onDestroy releases the manager and clears
 * P2pShareService.screen if it still points to this manager.
 */
package com.fenbenor.app.ui;
import coil.request.ImageRequest;
import coil.ImageLoader;
import coil.Coil;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;
import com.fenbenor.app.p2p.P2pShareService;

import java.util.ArrayList;

import unnamed.DeleteAccountListener;
import unnamed.ImageLoaderProvider;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ItemListAdapter;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import unnamed.P2pShareManager;
import unnamed.PlatformUtils;
import unnamed.ScopeFactory;
import unnamed.ScreenAwakeActivity;
import unnamed.ShareClickListener;
import unnamed.StateCallback;
import kotlinx.coroutines.CoroutineScope;

public final class ShareActivity extends ScreenAwakeActivity {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Null until startDiscovery runs; a new instance is created on each call.
     */
    public P2pShareManager shareManager;
    public long duration;
    public TextView statusText;
    public ProgressBar shareProgress;
    public TextView progressText;
    public ProgressBar discoverySpinner;
    public RecyclerView peerList;
    public final CoroutineScope scope;
    public final ItemListAdapter peerAdapter;
    /**
     * Defaults to "send"; any other value is treated as receive in onCreate.
     */
    public String mode;
    public String videoId;
    public String title;
    public String artist;
    public String thumbnailUrl;
    public String filePath;

    public ShareActivity() {
        // Reading the dispatcher holders initializes them before the scope is built.
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        scope = ScopeFactory.createScope(mainDispatcher, mainDispatcher);
        peerAdapter = new ItemListAdapter(this);
        mode = "send";
        videoId = "";
        title = "";
        artist = "";
        thumbnailUrl = "";
        filePath = "";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        String mode = getIntent().getStringExtra("mode");
        if (mode == null) {
            mode = "send";
        }
        this.mode = mode;

        String videoId = getIntent().getStringExtra("video_id");
        if (videoId == null) {
            videoId = "";
        }
        this.videoId = videoId;

        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "";
        }
        this.title = title;

        String artist = getIntent().getStringExtra("artist");
        if (artist == null) {
            artist = "";
        }
        this.artist = artist;

        String thumb = getIntent().getStringExtra("thumbnail_url");
        if (thumb == null) {
            thumb = "";
        }
        this.thumbnailUrl = thumb;

        // A missing duration extra reads as 0.
        this.duration = getIntent().getLongExtra("duration", 0L);

        String filePath = getIntent().getStringExtra("file_path");
        if (filePath == null) {
            filePath = "";
        }
        this.filePath = filePath;

        this.statusText = (TextView) findViewById(R.id.shareStatus);
        this.shareProgress = (ProgressBar) findViewById(R.id.shareProgressBar);
        this.progressText = (TextView) findViewById(R.id.shareProgressText);
        this.discoverySpinner = (ProgressBar) findViewById(R.id.discoverySpinner);
        this.peerList = (RecyclerView) findViewById(R.id.peerRecyclerView);
        RecyclerView recyclerView = this.peerList;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        RecyclerView recyclerView2 = this.peerList;
        recyclerView2.setAdapter(this.peerAdapter);

        ((ImageButton) findViewById(R.id.shareBackBtn)).setOnClickListener(new ShareClickListener(this, 0));
        findViewById(R.id.shareCancelBtn).setOnClickListener(new ShareClickListener(this, 1));

        TextView tvTitle = (TextView) findViewById(R.id.shareTitle);
        View infoLayout = findViewById(R.id.songInfoLayout);
        // The song card and thumbnail are only shown when sending; a receiver has no song details
        // to display.
        if (Intrinsics.areEqual(this.mode, "send")) {
            tvTitle.setText(getString(R.string.share_title));
            infoLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.shareSongTitle)).setText(this.title);
            ((TextView) findViewById(R.id.shareSongArtist)).setText(this.artist);
            // An empty URL skips the image request.
            if (this.thumbnailUrl.length() > 0) {
                ImageView img = (ImageView) findViewById(R.id.shareSongThumb);
                String thumbnailUrl = this.thumbnailUrl;
                ImageLoader imageLoader = Coil.imageLoader(img.getContext());
                ImageRequest.Builder request = new ImageRequest.Builder(img.getContext());
                request.data(thumbnailUrl);
                imageLoader.enqueue(request.target(img).build());
            }
            TextView textView = this.statusText;
            textView.setText(getString(R.string.share_searching));
        } else {
            tvTitle.setText(getString(R.string.share_receive_song_title));
            infoLayout.setVisibility(View.GONE);
            TextView textView2 = this.statusText;
            textView2.setText(getString(R.string.share_waiting_sender));
        }

        ArrayList permissions = new ArrayList();
        // API 33 and newer check NEARBY_WIFI_DEVICES; older versions check ACCESS_FINE_LOCATION
        // instead, and only one of the two is ever requested.
        if (Build.VERSION.SDK_INT >= 33) {
            if (PlatformUtils.checkSelfPermission(this, "android.permission.NEARBY_WIFI_DEVICES") != 0) {
                permissions.add("android.permission.NEARBY_WIFI_DEVICES");
            }
        } else if (PlatformUtils.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            permissions.add("android.permission.ACCESS_FINE_LOCATION");
        }
        // When a permission is missing, discovery is deferred to onRequestPermissionsResult, which
        // must see the same request code 5001.
        if (!permissions.isEmpty()) {
            PlatformUtils.requestPermissions(this, (String[]) permissions.toArray(new String[0]), 5001);
            return;
        }
        startDiscovery();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode == 5001) {
            // One denied permission shows a toast and closes the screen; an empty results array
            // passes the loop and starts discovery.
            for (int result : grantResults) {
                if (result != 0) {
                    Toast.makeText(this, getString(R.string.toast_wifi_direct_perm), 1).show();
                    finish();
                    return;
                }
            }
            startDiscovery();
        }
    }

    public final void startDiscovery() {
        Context appContext = getApplicationContext();
        this.shareManager = new P2pShareManager(appContext);
        // initialize runs before listeners are set and before discoverPeers, matching the order
        // this manager is used in.
        this.shareManager.initialize();
        P2pShareManager manager = this.shareManager;

        // All three listeners are in place before discoverPeers runs, so any callback it triggers
        // reaches this activity.
        manager.peerListener = new DeleteAccountListener(this, 5);
        manager.progressListener = new StateCallback(this, 0);
        manager.resultListener = new StateCallback(this, 1);

        if (Intrinsics.areEqual(this.mode, "send")) {
            ProgressBar progressBar = this.discoverySpinner;
            progressBar.setVisibility(View.VISIBLE);
            P2pShareManager manager3 = this.shareManager;
            manager3.discoverPeers();
            return;
        }
        ProgressBar progressBar2 = this.discoverySpinner;
        progressBar2.setVisibility(View.VISIBLE);
        P2pShareManager manager4 = this.shareManager;
        manager4.discoverPeers();
    }

    @Override
    public final void onDestroy() {
        P2pShareManager manager = this.shareManager;
        // The manager only exists once discovery has started.
        if (manager != null) {
            manager.release();
        }
        // The static slot is cleared only when it refers to this activity's manager, leaving one
        // set by another owner untouched.
        if (P2pShareService.screen == manager) {
            P2pShareService.screen = null;
        }
        PlatformUtils.cancelScope(this.scope);
        super.onDestroy();
    }
}
