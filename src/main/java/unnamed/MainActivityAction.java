/*
 * Function0 callback that holds one action code and the MainActivity it acts on. invoke switches
 * on the code and reads and writes the activity's fields and views directly. Case 3 builds the
 * arena session: it wires the joysticks and the state handlers, registers a socket listener and
 * then emits the join message. Some handlers it creates are new instances of this class, so invoke
 * later runs again with kind 5, 6 or 7.
 */
package unnamed;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import com.fenbenor.app.R;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.friends.FriendBubblesView;
import com.fenbenor.app.ui.friends.arena.ArenaView;
import com.fenbenor.app.ui.friends.arena.GameRoomPanel;
import com.fenbenor.app.ui.friends.arena.JoystickView;

import java.util.Collection;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Runs one of nine activity actions chosen by kind. Every numbered branch returns kotlin.Unit.INSTANCE, and any
 * other kind builds a FriendListAdapter.
 */
public final class MainActivityAction implements Function0 {
    /**
     * Selects the branch in invoke; kinds 0 to 8 have branches, and any other value reaches the
     * default.
     */
    public final int kind;
    public final MainActivity activity;

    public MainActivityAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public final Object invoke() {
        switch (kind) {
            case 0:
                // Acts only while tab 5 is current; on any other tab kinds 0 and 1 do nothing.
                if (activity.currentTab == 5) {
                    activity.setFriendsVisible(false);
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                // Reloads both the trending list and the friend bubbles.
                if (activity.currentTab == 5) {
                    activity.loadTrending();
                    activity.loadFriendBubbles();
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                {
                    // The static service instance is null when the service is not running. Its
                    // player is released and the service stopped before the process is killed,
                    // since nothing after killProcess runs.
                    FenbeNorService svc = FenbeNorService.instance;
                    if (svc != null) {
                        svc.getMusicPlayer().release();
                        svc.stopForeground(true);
                        svc.stopSelf();
                    }
                    activity.finishAffinity();
                    // finishAffinity closes this task's activities first, and killing the app's
                    // own pid then ends the process outright.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return kotlin.Unit.INSTANCE;
                }
            // Kind 3 hides the game panel and joins the arena once, with arenaJoined guarding
            // repeated taps. A missing panel, empty text or bubbles view is reported through Intrinsics.throwUninitializedPropertyAccessException
            // and then throws.
            case 3:
                {
                    GameRoomPanel panel = activity.gameRoomPanel;
                    if (panel != null) {
                        panel.animateHide();
                        // Because the flag is set before any setup, a second invoke only hides the
                        // panel and returns.
                        if (!activity.arenaJoined) {
                            activity.arenaJoined = true;
                            // The join button shows the joining text and is disabled;
                            // ArenaJoinListener receives it below, together with both joysticks.
                            TextView joinBtn = activity.findViewById(R.id.arenaJoinBtn);
                            joinBtn.setText(activity.getString(R.string.arena_joining));
                            joinBtn.setEnabled(false);
                            activity.findViewById(R.id.arenaOnlineBadge).setVisibility(View.GONE);
                            View empty = activity.emptyText;
                            if (empty != null) {
                                empty.setVisibility(View.GONE);
                                FriendBubblesView bubbles = activity.friendBubblesView;
                                if (bubbles != null) {
                                    bubbles.stop();
                                    View bubbles2 = activity.friendBubblesView;
                                    if (bubbles2 != null) {
                                        bubbles2.setVisibility(View.GONE);
                                        activity.findViewById(R.id.friendInviteBtn).setVisibility(View.GONE);
                                        // arenaView is read again at each use. When it is null
                                        // these steps are skipped rather than thrown on, unlike
                                        // the checks on the empty text and the bubbles.
                                        View arenaContainer = activity.arenaView;
                                        if (arenaContainer != null) {
                                            arenaContainer.setVisibility(View.VISIBLE);
                                        }
                                        ArenaView arena = activity.arenaView;
                                        if (arena != null) {
                                            arena.animating = true;
                                            arena.invalidate();
                                        }
                                        TextView hud = activity.findViewById(R.id.arenaHudText);
                                        hud.setVisibility(View.VISIBLE);
                                        ArenaView arena2 = activity.arenaView;
                                        if (arena2 != null) {
                                            // HUD updates from the arena are routed to the hud
                                            // TextView through HudUpdateListener.
                                            arena2.setOnHudUpdate(new HudUpdateListener(activity, hud));
                                        }
                                        activity.findViewById(R.id.geminiMicBtn).setVisibility(View.GONE);
                                        JoystickView leftJs = activity.findViewById(R.id.arenaJoystickLeft);
                                        JoystickView rightJs = activity.findViewById(R.id.arenaJoystickRight);
                                        // The two joysticks get opposite sides and different
                                        // accent colors. Movement goes to a ToastListener with
                                        // code 2 for the left stick and 3 for the right, and a tap
                                        // on the right stick runs this class with kind 7, the
                                        // auto-aim swing.
                                        leftJs.setLeftSide(true);
                                        rightJs.setLeftSide(false);
                                        leftJs.setAccentColor(0xFF1DB954);
                                        rightJs.setAccentColor(0xFFFF3333);
                                        leftJs.setOnMove(new ToastListener(activity, 2));
                                        rightJs.setOnMove(new ToastListener(activity, 3));
                                        rightJs.setOnTap(new MainActivityAction(activity, 7));
                                        // A fresh ArenaState2 replaces any earlier one on the
                                        // activity; each field set below is the handler for one
                                        // arena event.
                                        ArenaState2 state = new ArenaState2();
                                        activity.arenaState = state;
                                        state.dispatcher = new FunctionDispatcher(6);
                                        state.joined = new ArenaJoinListener(activity, joinBtn, leftJs, rightJs);
                                        state.state = new ActivityCallback(activity, 7);
                                        state.botDeath = new ArenaMessageHandler(activity, 1);
                                        state.playerLeft = new ArenaMessageHandler(activity, 2);
                                        state.playerJoined = new ActivityCallback(activity, 8);
                                        state.explosion = new ActivityCallback(activity, 4);
                                        state.kill = new ArenaStateHandler(activity);
                                        state.batSwing = new ArenaUpdateHandler(activity);
                                        // Map fusion start and end come back into this class as
                                        // kinds 5 and 6, which post an ArenaUiTask to the UI
                                        // thread.
                                        state.mapFusionStart = new MainActivityAction(activity, 5);
                                        state.mapFusion = new ArenaMessageHandler(activity, 0);
                                        state.mapFusionEnd = new MainActivityAction(activity, 6);
                                        state.winner = new ActivityCallback(activity, 5);
                                        state.deathInfo = new ToastListener(activity, 1);
                                        state.error = new ActivityCallback(activity, 6);
                                        // The listener holding the state is stored on the activity
                                        // and registered with SocketClient before the join is
                                        // emitted, so it is already in place for any reply.
                                        ArenaEventListener listener = new ArenaEventListener(activity, state);
                                        activity.arenaSession = listener;
                                        SocketClient.addListener(listener);
                                        // The arena's outgoing position, aim and bat-swing
                                        // callbacks are each built around the same state object.
                                        ArenaView ag = activity.arenaView;
                                        if (ag != null) {
                                            ag.setOnSendPosition(new PositionSender(state));
                                        }
                                        ArenaView ag2 = activity.arenaView;
                                        if (ag2 != null) {
                                            ag2.setOnSendAim(new StateAction(state, 1));
                                        }
                                        ArenaView ag3 = activity.arenaView;
                                        if (ag3 != null) {
                                            ag3.setOnSendBatSwing(new DeleteAccountListener(state, 1));
                                        }
                                        // Sends the join request with an empty JSON body.
                                        state.emit("arena:join", new JSONObject());
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("friendBubblesView");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("friendBubblesView");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("emptyText");
                                throw null;
                            }
                        }
                        return kotlin.Unit.INSTANCE;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("gameRoomPanel");
                        throw null;
                    }
                }
            case 4:
                {
                    // Kind 4 only hides the game panel, and throws like kind 3 when the panel is
                    // missing.
                    GameRoomPanel panel = activity.gameRoomPanel;
                    if (panel != null) {
                        panel.animateHide();
                        return kotlin.Unit.INSTANCE;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("gameRoomPanel");
                        throw null;
                    }
                }
            case 5:
                // runOnUiThread makes the task run on the UI thread whichever thread invokes this,
                // which matters because kinds 5 and 6 are wired as arena event handlers.
                activity.runOnUiThread(new ArenaUiTask(activity, 1));
                return kotlin.Unit.INSTANCE;
            case 6:
                activity.runOnUiThread(new ArenaUiTask(activity, 0));
                return kotlin.Unit.INSTANCE;
            case 7:
                {
                    // Kind 7 aims at the nearest other player and then fires the bat-swing
                    // callback. With no arena view nothing happens, and with no local id it
                    // returns before both aiming and swinging.
                    ArenaView arena = activity.arenaView;
                    if (arena != null) {
                        String myId = arena.localId;
                        if (myId == null) {
                            return kotlin.Unit.INSTANCE;
                        }
                        PhysicsState sim = arena.simulation;
                        LinkedHashMap bodies = sim.bodies;
                        // When the local body is missing, aiming is skipped but the swing below
                        // still fires.
                        ArenaEntry me = (ArenaEntry) bodies.get(myId);
                        if (me != null) {
                            // Aim at the nearest other player that is not excluded.
                            float bestDist = Float.MAX_VALUE;
                            float bestAngle = 0.0F;
                            // Eliminated ids count as excluded. Example: me at (0, 0) with others
                            // at (3, 4) and (-1, 0) gives distances 5 and 1, so the second body
                            // wins and the angle is atan2(0, -1), which is pi.
                            for (ArenaEntry other : (Collection<ArenaEntry>)bodies.values()) {
                                if (!Intrinsics.areEqual(other.id, myId) && !sim.eliminatedIds.contains(other.id)) {
                                    float dx = other.x - me.x;
                                    float dy = other.y - me.y;
                                    double distance = Math.hypot((double) dx, (double) dy);
                                    // Strict less-than keeps the first body found at a tied
                                    // distance, in the map's insertion order.
                                    if ((float) distance < bestDist) {
                                        bestDist = (float) distance;
                                        bestAngle = (float) Math.atan2((double) dy, (double) dx);
                                    }
                                }
                            }
                            // With no other candidate the angle stays 0, so the aim is set to
                            // angle 0 rather than left unchanged.
                            sim.aim = new AimState(bestAngle);
                        }
                        Function0 batSwing = arena.getOnSendBatSwing();
                        if (batSwing != null) {
                            batSwing.invoke();
                        }
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 8:
                activity.leaveArena();
                return kotlin.Unit.INSTANCE;
            default:
                return new FriendListAdapter(new ActivityCallback(this.activity, 2));
        }
    }
}
