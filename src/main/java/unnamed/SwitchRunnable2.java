/*
 * Packs a deferred action into a Runnable: the constructor stores a case number plus two untyped
 * operands, and run() switches on that number, casts the operands to the types that case expects
 * and performs the action. The arena cases read MainActivity's arenaView and do nothing while it
 * is null. The sharing case maps a transfer state to status views and Wi-Fi P2P calls. Other cases
 * wrap a serial-executor task, forward a status pair, or update a chat preview or splash overlay.
 * A mismatch between case and operand types fails only at run time, with ClassCastException.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.fenbenor.app.R;
import com.fenbenor.app.network.GeminiVoice;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.ShareActivity;
import com.fenbenor.app.ui.SplashActivity;
import com.fenbenor.app.ui.friends.arena.ArenaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Runs one of several deferred actions; kind selects the action, target and payload are its operands.
 */
public final class SwitchRunnable2 implements Runnable {
    /**
     * Selects the branch in run(); a number with no matching case does nothing.
     */
    public final int kind;
    /**
     * Primary operand, whose type depends on kind: for example a MainActivity for the arena cases
     * or a View for the chat preview.
     */
    public final Object target;
    /**
     * Second operand, usually the data applied to target; the chat-preview case accepts null and
     * then hides the preview.
     */
    public final Object payload;

    /**
     * Parameter order is target, case, payload, unlike the field order.
     */
    public SwitchRunnable2(Object target, int switchCase, Object arguments) {
        this.kind = switchCase;
        this.target = target;
        this.payload = arguments;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Runnable runnable = (Runnable) this.payload;
                SerialExecutor serialExecutor = (SerialExecutor) this.target;
                // getClass() throws NullPointerException here if the executor is null, before the
                // task runs.
                serialExecutor.getClass();
                try {
                    runnable.run();
                } finally {
                    serialExecutor.scheduleNext();
                }
                return;
            case 11:
                // Both operands are passed as strings, target first and payload second.
                GeminiVoice.handleStatus((String) this.target, (String) this.payload);
                return;
            case 14:
                // Each arena case reads the view at run time, so events arriving while it is null
                // are dropped.
                ArenaView arenaView = ((MainActivity) this.target).arenaView;
                if (arenaView != null) {
                    arenaView.updateState((ArenaState) this.payload);
                    return;
                }
                return;
            case 15:
                ArenaView arenaView2 = ((MainActivity) this.target).arenaView;
                if (arenaView2 != null) {
                    String playerId = ((PlayerState) this.payload).id;
                    // Stores 0 for this player's id, replacing any earlier value for the same id.
                    arenaView2.simulation.flashTimers.put(playerId, Float.valueOf(0.0f));
                    return;
                }
                return;
            case 16:
                ArenaView arenaView3 = ((MainActivity) this.target).arenaView;
                if (arenaView3 != null) {
                    ArenaExplosion arenaExplosion = (ArenaExplosion) this.payload;
                    // The explosion argument is checked by name before any of its fields are read.
                    Checks.requireParam(arenaExplosion, "explosion");
                    Object labelFactory = LabelFactory.INSTANCE;
                    String type = arenaExplosion.type;
                    // The spec supplies the radius and trajectory used below.
                    LabelSpec spec = LabelFactory.forType(type);
                    // Arena coordinates are converted to pixels once and reused for the effect,
                    // the particles and the blocked-cell test.
                    float pixelX = arenaView3.toPixelX(arenaExplosion.x);
                    float pixelY = arenaView3.toPixelY(arenaExplosion.y);
                    float radius = spec.radius;
                    arenaView3.arenaRenderer.explosions.add(new ExplosionEffect(pixelX, pixelY, type, arenaView3.toPixelRadius(radius)));
                    ParticleSystem particleSystem = arenaView3.world;
                    // Burst size scales with radius divided by 120; for example, a radius of 240
                    // gives 2.0.
                    particleSystem.spawnBurst(pixelX, pixelY, radius / 120.0f);
                    TrajectoryType trajectoryType = TrajectoryType.DIRECT;
                    // Only direct-trajectory explosions that land on a blocked map cell get the
                    // two extra rings.
                    if (spec.trajectory == trajectoryType) {
                        ArenaMap arenaMap = arenaView3.currentMap;
                        if (arenaMap != null) {
                            int width = arenaView3.getWidth();
                            int height = arenaView3.getHeight();
                            // Pixel position becomes a grid cell by dividing by the cell size:
                            // width 1080 with 27 columns gives 40-pixel cells, so pixelX 500 maps
                            // to column 12. The size check skips the test until the view has a
                            // non-zero size.
                            if (width > 0 && height > 0 && arenaMap.isBlocked((int) (pixelX / (((float) arenaView3.getWidth()) / arenaMap.columns)), (int) (pixelY / (((float) arenaView3.getHeight()) / arenaMap.rows)))) {
                                particleSystem.spawnRing(pixelX, pixelY, 1200.0f);
                                particleSystem.spawnRing(pixelX, pixelY, 800.0f);
                            }
                        }
                    }
                    // Each impact either pushes the local player or marks a remote body.
                    for (ArenaImpact impact : (List<ArenaImpact>) arenaExplosion.impacts) {
                        // For the local player, the push is added to its velocity and a random
                        // hurt emoji floats 30 pixels above its position.
                        if (impact.playerId.equals(arenaView3.localId)) {
                            RoundState viewBox = arenaView3.roundState;
                            viewBox.vx += impact.pushX;
                            viewBox.vy += impact.pushY;
                            PhysicsState physicsState = arenaView3.simulation;
                            Random random = arenaView3.random;
                            // nextInt(length) always yields a valid index; an empty hurtEmojis
                            // array makes nextInt throw IllegalArgumentException.
                            String emoji = arenaView3.hurtEmojis[random.nextInt(arenaView3.hurtEmojis.length)];
                            physicsState.floatingTexts.add(new FloatingText(viewBox.x, viewBox.y - 30.0f, emoji));
                        } else {
                            // Remote players are looked up by id, and an id with no body is
                            // skipped.
                            ArenaEntry bodyPosition = (ArenaEntry) arenaView3.simulation.bodies.get(impact.playerId);
                            if (bodyPosition != null) {
                                bodyPosition.hitFlash = 0.3f;
                                arenaView3.simulation.floatingTexts.add(new FloatingText(bodyPosition.x, bodyPosition.y - bodyPosition.radius, arenaView3.hurtEmojis[arenaView3.random.nextInt(arenaView3.hurtEmojis.length)]));
                                int damage = impact.damage;
                                // Only positive damage shows a number, placed 15 pixels above the
                                // emoji.
                                if (damage > 0) {
                                    arenaView3.hpRenderer.floatingTexts.add(new FloatingText(bodyPosition.x, (bodyPosition.y - bodyPosition.radius) - 15.0f, String.valueOf(damage)));
                                }
                            }
                        }
                    }
                    return;
                }
                return;
            case 17:
                ArenaView arenaView4 = ((MainActivity) this.target).arenaView;
                if (arenaView4 != null) {
                    WinnerInfo arenaResults = (WinnerInfo) this.payload;
                    // After the check, the renderer takes the new standings and countdown and its
                    // animation phase restarts from 0.
                    Checks.requireParam(arenaResults, "data");
                    ArenaResultsRenderer arenaResultsRenderer = arenaView4.winnerRenderer;
                    arenaResultsRenderer.standings = arenaResults;
                    arenaResultsRenderer.countdown = arenaResults.countdownSeconds;
                    arenaResultsRenderer.animPhase = 0.0f;
                    arenaResultsRenderer.localPlayerId = arenaView4.localId;
                    return;
                }
                return;
            case 18:
                View view = (View) this.target;
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.geminiChatPreview);
                TextView textView = (TextView) view.findViewById(R.id.geminiChatText);
                String chatText = (String) this.payload;
                // A non-null message is shown wrapped in double quotes (hi becomes "hi"); null
                // hides the whole preview.
                if (chatText != null) {
                    textView.setText("\"" + chatText + "\"");
                    linearLayout.setVisibility(View.VISIBLE);
                    return;
                }
                linearLayout.setVisibility(View.GONE);
                return;
            case 24:
                int flag = ShareActivity.DEFAULT_FLAGS;
                ShareActivity shareActivity = (ShareActivity) this.target;
                // getClass() throws NullPointerException here if the activity is null.
                shareActivity.getClass();
                // Branches on the enum ordinal, so reordering TransferState constants changes
                // which branch runs; ordinals 0 to 2 do nothing.
                switch (((TransferState) this.payload).ordinal()) {
                    case 0:
                    case 1:
                    case 2:
                        return;
                    case 3:
                        // Ordinal 3 hides the spinner and the peer list, then asks Wi-Fi P2P for
                        // connection info.
                        View view2 = shareActivity.discoverySpinner;
                        if (view2 != null) {
                            view2.setVisibility(View.GONE);
                            View peerView = shareActivity.peerList;
                            if (peerView != null) {
                                peerView.setVisibility(View.GONE);
                                Object systemService = shareActivity.getSystemService("wifip2p");
                                WifiP2pManager wifiP2pManager = systemService instanceof WifiP2pManager ? (WifiP2pManager) systemService : null;
                                // The channel is created only when the service exists; without it
                                // the method returns after hiding the views.
                                final WifiP2pManager.Channel channel = wifiP2pManager != null ? wifiP2pManager.initialize(shareActivity, shareActivity.getMainLooper(), null) : null;
                                if (wifiP2pManager != null) {
                                    final ConnectionInfoHandler infoHandler = new ConnectionInfoHandler(shareActivity);
                                    wifiP2pManager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                                        @Override
                                        public void onConnectionInfoAvailable(WifiP2pInfo info) {
                                            // The info goes to a handler built on the activity,
                                            // then the channel is closed; Channel.close exists
                                            // only from API 27, so older versions leave it open.
                                            infoHandler.onConnectionInfoAvailable(info);
                                            if (Build.VERSION.SDK_INT >= 27) {
                                                channel.close();
                                            }
                                        }
                                    });
                                    return;
                                }
                                return;
                            }
                            // A null view field reaches this helper with the field's name, and the
                            // following throw null ensures the branch never falls through.
                            Checks.throwUninitialized("peerRecyclerView");
                            throw null;
                        }
                        Checks.throwUninitialized("discoverySpinner");
                        throw null;
                    case 4:
                        // Ordinal 4 picks the sending string when mode equals "send" and the
                        // receiving string for any other mode, then shows the progress bar and
                        // text.
                        TextView textView2 = shareActivity.statusText;
                        if (textView2 != null) {
                            textView2.setText(shareActivity.getString(Checks.areEqual(shareActivity.mode, "send") ? R.string.share_sending : R.string.share_receiving));
                            ProgressBar progressBar = shareActivity.shareProgress;
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                                TextView textView3 = shareActivity.progressText;
                                if (textView3 != null) {
                                    textView3.setVisibility(View.VISIBLE);
                                    return;
                                }
                                Checks.throwUninitialized("progressText");
                                throw null;
                            }
                            Checks.throwUninitialized("progressBar");
                            throw null;
                        }
                        Checks.throwUninitialized("statusText");
                        throw null;
                    case 5:
                        // Ordinal 5 sets completion text by mode, forces progress to 100 and
                        // "100%", and relabels the cancel button to close.
                        TextView textView4 = shareActivity.statusText;
                        if (textView4 != null) {
                            textView4.setText(shareActivity.getString(Checks.areEqual(shareActivity.mode, "send") ? R.string.share_sent : R.string.share_received_song));
                            ProgressBar progressBar2 = shareActivity.shareProgress;
                            if (progressBar2 != null) {
                                progressBar2.setProgress(100);
                                TextView textView5 = shareActivity.progressText;
                                if (textView5 != null) {
                                    textView5.setText("100%");
                                    View findViewById = shareActivity.findViewById(R.id.shareCancelBtn);
                                    // The instanceof test also yields null when the view is
                                    // absent, and the label is then left unchanged.
                                    MaterialButton button = findViewById instanceof MaterialButton ? (MaterialButton) findViewById : null;
                                    if (button != null) {
                                        button.setText(shareActivity.getString(R.string.share_close));
                                        return;
                                    }
                                    return;
                                }
                                Checks.throwUninitialized("progressText");
                                throw null;
                            }
                            Checks.throwUninitialized("progressBar");
                            throw null;
                        }
                        Checks.throwUninitialized("statusText");
                        throw null;
                    case 6:
                        // Ordinal 6 copies the share manager's current status message into the
                        // status text and hides the spinner.
                        TextView textView6 = shareActivity.statusText;
                        if (textView6 != null) {
                            P2pShareManager p2pShareManager = shareActivity.shareManager;
                            if (p2pShareManager != null) {
                                textView6.setText((CharSequence) p2pShareManager.statusMessage.getValue());
                                View view3 = shareActivity.discoverySpinner;
                                if (view3 != null) {
                                    view3.setVisibility(View.GONE);
                                    return;
                                } else {
                                    Checks.throwUninitialized("discoverySpinner");
                                    throw null;
                                }
                            } else {
                                Checks.throwUninitialized("shareManager");
                                throw null;
                            }
                        }
                        Checks.throwUninitialized("statusText");
                        throw null;
                    // Any later ordinal is ignored.
                    default:
                        return;
                }
            case 26:
                List splashItems = SplashActivity.items;
                RecyclerView recyclerView2 = (RecyclerView) this.target;
                // Sizes come from the recycler's current layout and are both 0 before it has been
                // laid out.
                float height2 = (float) recyclerView2.getHeight();
                float width2 = (float) recyclerView2.getWidth();
                ((SplashActivity) this.payload).findViewById(R.id.splashOverlay).setBackground(new GradientScrimDrawable(height2, width2));
                return;
        }
    }
}
