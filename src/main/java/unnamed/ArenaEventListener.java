/*
 * Turns socket messages whose type starts with "arena:" into typed game objects and hands them to
 * callbacks held in an ArenaState2, which has one optional field per event kind. onEvent matches
 * the type and reads the JSON payload, using fallback defaults for optional fields. It builds
 * objects such as ArenaState, ArenaExplosion or WinnerInfo and invokes the matching callback when
 * one is set. Kills, bat swings and disconnects are posted to an activity's UI thread instead of
 * being run in place. A missing required JSON field makes org.json throw, and that exception
 * leaves onEvent unchanged through rethrow.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;
import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import com.fenbenor.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ArenaEventListener implements ArenaSocketListener {

    public final MainActivity activity;
    /**
     * Its callback fields are read again on every event, so a callback that is null when a message
     * arrives just means that event is dropped.
     */
    public final ArenaState2 callbacks;

    public ArenaEventListener(MainActivity activity, ArenaState2 callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected() {
        // Queues ArenaUiTask with mode 0 on the UI thread, so its work runs on the main thread
        // whichever thread delivers the disconnect.
        activity.runOnUiThread(new ArenaUiTask(activity, 0));
    }

    @Override
    public final void onEvent(String eventType, JSONObject data) {
        // Any throwable is caught and rethrown as is by the catch below, including a checked
        // JSONException from getString, getJSONObject or getJSONArray on a missing or mistyped
        // key, so callers see the original exception.
        try {
            Intrinsics.checkNotNullParameter(eventType, "type");
            ArenaState2 h = this.callbacks;
            // Types without the "arena:" prefix are ignored.
            if (StringsKt.startsWith(eventType, "arena:", false)) {
                String unhandledType;
                // The hash only picks a case; each case then compares the full string with equals,
                // so a different type with the same hash returns without doing anything.
                switch (eventType.hashCode()) {
                    case -168093711: {
                        if (!eventType.equals("arena:kill")) return;
                        ArenaStateHandler killCallback = (ArenaStateHandler) h.kill;
                        if (killCallback != null) {
                            // Names fall back to "?" and ids to the empty string, so a partial
                            // payload still yields readable kill text.
                            String killerId = data.optString("killerId", "");
                            Intrinsics.checkNotNullExpressionValue(killerId, "optString(...)");
                            String killerName = data.optString("killerName", "?");
                            Intrinsics.checkNotNullExpressionValue(killerName, "optString(...)");
                            String victimId = data.optString("victimId", "");
                            Intrinsics.checkNotNullExpressionValue(victimId, "optString(...)");
                            String victimName = data.optString("victimName", "?");
                            Intrinsics.checkNotNullExpressionValue(victimName, "optString(...)");
                            String weaponKey = data.optString("weaponType", "");
                            Intrinsics.checkNotNullExpressionValue(weaponKey, "optString(...)");
                            // The death position defaults to 500, 800 when absent.
                            double deathX = data.optDouble("x", 500.0);
                            double deathY = data.optDouble("y", 800.0);
                            MainActivity killActivity = killCallback.activity;
                            // The runnable receives the killer and victim names, the activity and
                            // the victim id, and runs on the kill handler's activity UI thread.
                            killActivity.runOnUiThread(new DispatchRunnable(killerName, victimName, killActivity, victimId));
                        }
                        return;
                    }
                    case 102921012: {
                        if (!eventType.equals("arena:player_joined")) return;
                        ActivityCallback joinCallback = (ActivityCallback) h.playerJoined;
                        if (joinCallback != null) {
                            // parsePlayer reads the player straight from the payload object, not
                            // from a nested key.
                            PlayerState player = ArenaState2.parsePlayer(data);
                            joinCallback.invoke(player);
                        }
                        return;
                    }
                    case 973482576: {
                        if (!eventType.equals("arena:bot_spawn")) return;
                        // getString throws when "id" is missing, so a bot without an id never
                        // reaches the callback; valid bots then join through the same callback as
                        // players.
                        data.getString("id");
                        ActivityCallback joinCallback = (ActivityCallback) h.playerJoined;
                        if (joinCallback != null) {
                            PlayerState player = ArenaState2.parsePlayer(data);
                            joinCallback.invoke(player);
                        }
                        return;
                    }
                    case 959301961: {
                        if (!eventType.equals("arena:bot_death")) return;
                        // The id is read before the callback check, so a missing id fails even
                        // when no bot death listener is set; coordinates default to 500, 800 and
                        // are narrowed to float.
                        String botId = data.getString("id");
                        float botDeathX = (float) data.optDouble("x", 500.0);
                        float botDeathY = (float) data.optDouble("y", 800.0);
                        ArenaMessageHandler entityCallback = (ArenaMessageHandler) h.botDeath;
                        if (entityCallback != null) {
                            Intrinsics.checkNotNull(botId);
                            entityCallback.handle(botId, botDeathX, botDeathY);
                        }
                        return;
                    }
                    case -1018836302: {
                        if (!eventType.equals("arena:player_left")) return;
                        // Same contract as bot death: the id is required, the position defaults to
                        // 500, 800, and the result goes to the playerLeft handler.
                        String leftId = data.getString("id");
                        float leftX = (float) data.optDouble("x", 500.0);
                        float leftY = (float) data.optDouble("y", 800.0);
                        ArenaMessageHandler leftCallback = (ArenaMessageHandler) h.playerLeft;
                        if (leftCallback != null) {
                            Intrinsics.checkNotNull(leftId);
                            leftCallback.handle(leftId, leftX, leftY);
                        }
                        return;
                    }
                    case -908576276: {
                        if (!eventType.equals("arena:shoot")) return;
                        // Both shooterId and the projectile object are required; getString and
                        // getJSONObject throw if either is absent.
                        String shooterId = data.getString("shooterId");
                        JSONObject projData = data.getJSONObject("projectile");
                        Intrinsics.checkNotNullExpressionValue(projData, "getJSONObject(...)");
                        ArenaState2.parseProjectile(projData);
                        return;
                    }
                    case -908232098: {
                        if (!eventType.equals("arena:state")) return;
                        ActivityCallback stateCallback = (ActivityCallback) h.state;
                        if (stateCallback != null) {
                            // Players
                            JSONArray playersArr = data.getJSONArray("players");
                            Intrinsics.checkNotNullExpressionValue(playersArr, "getJSONArray(...)");
                            // "players" is required, while "weapons" is optional; optJSONArray
                            // yields null when it is absent, and that null goes to parseWeapons.
                            ArrayList players = ArenaState2.parsePlayers(playersArr);
                            // Weapons
                            List weapons = ArenaState2.parseWeapons(data.optJSONArray("weapons"));
                            // Projectiles
                            JSONArray projArr = data.optJSONArray("projectiles");
                            List projectiles;
                            // No "projectiles" key gives an empty list, not null, so ArenaState
                            // always receives a list.
                            if (projArr == null) {
                                projectiles = CollectionsKt.emptyList();
                            } else {
                                // The range 0 until length covers each index once. For an array of
                                // 3 the range is 0..2, its size 3 becomes the initial capacity,
                                // and indices 0, 1 and 2 are parsed in order.
                                IntRange range = RangesKt.until(0, projArr.length());
                                int capacity = CollectionsKt.collectionSizeOrDefault(range, 10);
                                ArrayList list = new ArrayList<>(capacity);
                                projectiles = list;
                                Iterator it = range.iterator();
                                while (it.hasNext()) {
                                    int idx = ((IntIterator) it).nextInt();
                                    JSONObject projObj = projArr.getJSONObject(idx);
                                    Intrinsics.checkNotNullExpressionValue(projObj, "getJSONObject(...)");
                                    list.add(ArenaState2.parseProjectile(projObj));
                                }
                            }
                            ArenaState result = new ArenaState(players, weapons, projectiles);
                            stateCallback.invoke(result);
                        }
                        return;
                    }
                    case -921204779: {
                        if (!eventType.equals("arena:error")) return;
                        ActivityCallback errorCallback = (ActivityCallback) h.error;
                        if (errorCallback != null) {
                            // A missing "error" key falls back to "Error", so the callback gets
                            // text even when the server sends none.
                            String msg = data.optString("error", "Error");
                            Intrinsics.checkNotNullExpressionValue(msg, "optString(...)");
                            errorCallback.invoke(msg);
                        }
                        return;
                    }
                    case -953712202: {
                        if (!eventType.equals("arena:map_fusion_end")) return;
                        MainActivityAction fusionEndCallback = (MainActivityAction) h.mapFusionEnd;
                        if (fusionEndCallback != null) {
                            fusionEndCallback.invoke();
                        }
                        return;
                    }
                    case -534955422: {
                        if (!eventType.equals("arena:explosion")) return;
                        ActivityCallback explosionCallback = (ActivityCallback) h.explosion;
                        if (explosionCallback != null) {
                            // Impacts are built only when someone listens, and a missing array
                            // becomes an empty list. Each impact needs "id". Forces use optDouble
                            // without a fallback, so an absent force becomes NaN, and explosion
                            // impacts always carry damage 0.
                            JSONArray impactsArr = data.optJSONArray("impacts");
                            List impacts;
                            if (impactsArr != null) {
                                IntRange range = RangesKt.until(0, impactsArr.length());
                                int capacity = CollectionsKt.collectionSizeOrDefault(range, 10);
                                ArrayList list = new ArrayList<>(capacity);
                                Iterator it = range.iterator();
                                while (it.hasNext()) {
                                    JSONObject impactObj = impactsArr.getJSONObject(((IntIterator) it).nextInt());
                                    String playerId = impactObj.getString("id");
                                    Intrinsics.checkNotNullExpressionValue(playerId, "getString(...)");
                                    float forceX = (float) impactObj.optDouble("forceX");
                                    float forceY = (float) impactObj.optDouble("forceY");
                                    list.add(new ArenaImpact(forceX, forceY, 0, playerId));
                                }
                                impacts = (List) list;
                            } else {
                                impacts = CollectionsKt.emptyList();
                            }
                            // x and y likewise become NaN when absent; the weapon type defaults to
                            // "bazooka" and startTime to the current wall clock in milliseconds.
                            float x = (float) data.optDouble("x");
                            float y = (float) data.optDouble("y");
                            String weaponKey = data.optString("type", "bazooka");
                            Intrinsics.checkNotNullExpressionValue(weaponKey, "optString(...)");
                            long startTime = data.optLong("startTime", System.currentTimeMillis());
                            ArenaExplosion explosion = new ArenaExplosion(x, y, weaponKey, startTime, impacts);
                            explosionCallback.invoke(explosion);
                        }
                        return;
                    }
                    case -1950809695: {
                        if (!eventType.equals("arena:bat_swing")) return;
                        // swingerId is required; position and angle become NaN when missing.
                        String playerId = data.getString("swingerId");
                        float swingX = (float) data.optDouble("x");
                        float swingY = (float) data.optDouble("y");
                        float swingAngle = (float) data.optDouble("angle");
                        // Unlike explosions, swing impacts carry a per-target "damage" that
                        // defaults to 0, and this list is built before checking for a listener.
                        JSONArray impactsArr = data.optJSONArray("impacts");
                        List impacts;
                        if (impactsArr != null) {
                            IntRange range = RangesKt.until(0, impactsArr.length());
                            int capacity = CollectionsKt.collectionSizeOrDefault(range, 10);
                            ArrayList list = new ArrayList<>(capacity);
                            Iterator it = range.iterator();
                            while (it.hasNext()) {
                                JSONObject impactObj = impactsArr.getJSONObject(((IntIterator) it).nextInt());
                                String impactPlayerId = impactObj.getString("id");
                                Intrinsics.checkNotNullExpressionValue(impactPlayerId, "getString(...)");
                                float forceX = (float) impactObj.optDouble("forceX");
                                float forceY = (float) impactObj.optDouble("forceY");
                                int impactDamage = impactObj.optInt("damage", 0);
                                list.add(new ArenaImpact(forceX, forceY, impactDamage, impactPlayerId));
                            }
                            impacts = (List) list;
                        } else {
                            impacts = CollectionsKt.emptyList();
                        }
                        ArenaUpdateHandler batCallback = (ArenaUpdateHandler) h.batSwing;
                        if (batCallback != null) {
                            // The task runs on the bat handler's activity UI thread with the
                            // swinger id, position, angle and impacts.
                            Intrinsics.checkNotNull(playerId);
                            MainActivity swingActivity;
                            (swingActivity = batCallback.activity).runOnUiThread(new ArenaUpdateTask(
                                swingActivity, playerId, swingX, swingY, swingAngle, impacts));
                        }
                        return;
                    }
                    case -1676283267: {
                        if (!eventType.equals("arena:map_fusion_start")) return;
                        MainActivityAction fusionStartCallback = (MainActivityAction) h.mapFusionStart;
                        if (fusionStartCallback != null) {
                            fusionStartCallback.invoke();
                        }
                        return;
                    }
                    case 1813581391:
                        unhandledType = "arena:pickup";
                        break;
                    case -834622165:
                        unhandledType = "arena:weapon_spawn";
                        break;
                    case -1306470932: {
                        if (!eventType.equals("arena:death_info")) return;
                        ToastListener toastCallback = (ToastListener) h.deathInfo;
                        if (toastCallback != null) {
                            // rank and fusionIn default to 0 when absent.
                            int rank = data.optInt("rank", 0);
                            int fusionIn = data.optInt("fusionIn", 0);
                            toastCallback.invoke(rank, fusionIn);
                        }
                        return;
                    }
                    case -1262246246: {
                        if (!eventType.equals("arena:map_fusion")) return;
                        // Nothing is delivered when "tiles" is absent. cols and rows default to 12
                        // and 20 and are passed on without being compared to the tile count.
                        JSONArray tilesArr = data.optJSONArray("tiles");
                        int cols = data.optInt("cols", 12);
                        int rows = data.optInt("rows", 20);
                        if (tilesArr != null) {
                            int[] tiles = new int[tilesArr.length()];
                            // Each entry is read with optInt, so a null or non-numeric entry
                            // becomes 0; for ["5", null, 2] the array is {5, 0, 2}.
                            for (int i = 0; i < tiles.length; i++) {
                                tiles[i] = tilesArr.optInt(i, 0);
                            }
                            ArenaMessageHandler fusionCallback = (ArenaMessageHandler) h.mapFusion;
                            if (fusionCallback != null) {
                                fusionCallback.handle(tiles, cols, rows);
                            }
                            return;
                        }
                        return;
                    }
                    case 1647528732: {
                        if (!eventType.equals("arena:joined")) return;
                        // playerId, state, state.config and state.players are all required. The
                        // config defaults are 1000 by 1600 for the size and 3000 for aimDuration.
                        String playerId = data.getString("playerId");
                        JSONObject state = data.getJSONObject("state");
                        Intrinsics.checkNotNullExpressionValue(state, "getJSONObject(...)");
                        JSONObject config = state.getJSONObject("config");
                        float width = (float) config.optDouble("width", 1000.0);
                        float height = (float) config.optDouble("height", 1600.0);
                        long aimDuration = config.optLong("aimDuration", 3000L);
                        ArenaConfig arenaConfig = new ArenaConfig(width, height, aimDuration);
                        JSONArray playersArr = state.getJSONArray("players");
                        Intrinsics.checkNotNullExpressionValue(playersArr, "getJSONArray(...)");
                        ArrayList players = ArenaState2.parsePlayers(playersArr);
                        List weapons = ArenaState2.parseWeapons(state.optJSONArray("weapons"));
                        // The snapshot is built before the listener check, so a malformed join
                        // payload throws even with no joined callback set.
                        ArenaStateSnapshot snapshot = new ArenaStateSnapshot(arenaConfig, players, weapons);
                        ArenaJoinListener joinedCallback = (ArenaJoinListener) h.joined;
                        if (joinedCallback != null) {
                            Intrinsics.checkNotNull(playerId);
                            joinedCallback.invoke(playerId, snapshot);
                        }
                        return;
                    }
                    case 2014315538: {
                        if (!eventType.equals("arena:winner")) return;
                        JSONArray leaderboardArr = data.optJSONArray("leaderboard");
                        List leaderboard;
                        if (leaderboardArr != null) {
                            IntRange range = RangesKt.until(0, leaderboardArr.length());
                            int capacity = CollectionsKt.collectionSizeOrDefault(range, 10);
                            ArrayList list = new ArrayList<>(capacity);
                            Iterator it = range.iterator();
                            while (it.hasNext()) {
                                JSONObject entryObj = leaderboardArr.getJSONObject(((IntIterator) it).nextInt());
                                String nickname = entryObj.optString("nickname", "?");
                                Intrinsics.checkNotNullExpressionValue(nickname, "optString(...)");
                                // Missing counters read as 0 through optInt.
                                int wins = entryObj.optInt("wins");
                                int kills = entryObj.optInt("kills");
                                int deaths = entryObj.optInt("deaths");
                                int damageDealt = entryObj.optInt("damage_dealt");
                                String avatarType = entryObj.optString("avatar_type", null);
                                // Avatar fields are normalised: the literal text "null", a missing
                                // key or an empty string all become null. For example,
                                // {"avatar_type":"null"} and {"avatar_type":""} both yield no
                                // avatar type.
                                if (Intrinsics.areEqual(avatarType, "null") || avatarType == null || avatarType.length() == 0) {
                                    avatarType = null;
                                }
                                String avatarData = entryObj.optString("avatar_data", null);
                                if (Intrinsics.areEqual(avatarData, "null") || avatarData == null || avatarData.length() == 0) {
                                    avatarData = null;
                                }
                                list.add(new LeaderboardEntry(nickname, wins, kills, deaths, damageDealt, avatarType, avatarData));
                            }
                            leaderboard = (List) list;
                        } else {
                            leaderboard = CollectionsKt.emptyList();
                        }
                        ActivityCallback winnerCallback = (ActivityCallback) h.winner;
                        if (winnerCallback != null) {
                            // Winner defaults are an empty id, the name "?", not a bot, zero
                            // counts and a countdown of 15.
                            String winnerId = data.optString("winnerId", "");
                            Intrinsics.checkNotNullExpressionValue(winnerId, "optString(...)");
                            String winnerName = data.optString("winnerName", "?");
                            Intrinsics.checkNotNullExpressionValue(winnerName, "optString(...)");
                            boolean winnerIsBot = data.optBoolean("winnerIsBot", false);
                            int currentKills = data.optInt("kills");
                            int currentDeaths = data.optInt("deaths");
                            int damageDealt = data.optInt("damage");
                            int roundTime = data.optInt("roundTime");
                            int winnerRank = data.optInt("winnerRank");
                            int countdown = data.optInt("countdown", 15);
                            WinnerInfo winnerInfo = new WinnerInfo(
                                winnerId, winnerName, winnerIsBot, currentKills, currentDeaths, damageDealt, roundTime, winnerRank, countdown, leaderboard);
                            winnerCallback.invoke(winnerInfo);
                        }
                        return;
                    }
                    // Any other arena type is ignored.
                    default:
                        return;
                }
                // Pickup and weapon spawn events are only matched, not handled
                eventType.equals(unhandledType);
            } else {
                return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the original throwable, checked or not, is thrown without
     * wrapping. The RuntimeException return type only lets callers write throw rethrow(t), so the
     * compiler treats that path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
