/*
 * Applies one attack event to the activity's ArenaView and drops the event when no view exists.
 * The attacker's start point is converted to pixels. A remote attacker gets an AimState and the
 * point gets a spark. Each impact then pushes the local round state or marks a remote body, adding
 * emoji and damage floating texts. Last, a boast emoji is placed above the start point if the
 * attacker has a body in the scene.
 */
package unnamed;

import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.friends.arena.ArenaView;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class ArenaUpdateTask implements Runnable {
    public final MainActivity activity;
    public final String playerId;
    public final float startX;
    public final float startY;
    public final float scale;
    /**
     * Held as Object and cast to a List of ArenaImpact in run; any other type throws
     * ClassCastException there.
     */
    public final Object entries;

    public ArenaUpdateTask(MainActivity activity, String playerId, float startX, float startY, float scale, List entries) {
        this.activity = activity;
        this.playerId = playerId;
        this.startX = startX;
        this.startY = startY;
        this.scale = scale;
        this.entries = entries;
    }

    @Override
    public final void run() {
        ArenaView view = this.activity.arenaView;
        if (view == null) {
            return;
        }
        String forPlayerId = this.playerId;
        Object items = this.entries;
        float startX = this.startX;
        float startY = this.startY;
        float scale = this.scale;
        float virtualX = view.toPixelX(startX);
        float virtualY = view.toPixelY(startY);
        boolean isSelf = forPlayerId.equals(view.localId);
        PhysicsState scene = view.simulation;
        // Only a remote attacker gets aim state; put replaces any earlier aim stored for the same
        // id.
        if (!isSelf) {
            scene.aimers.put(forPlayerId, new AimState(scale));
        }
        ParticleSystem points = view.world;
        points.addSpark(virtualX, virtualY, scale);
        Iterator iterator = ((List)items).iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }

            ArenaImpact entry = (ArenaImpact)iterator.next();

            boolean isEntrySelf = entry.playerId.equals(view.localId);

            int hpVal = entry.damage;
            HudOverlay weapon = view.hpRenderer;

            String[] randomEmoji = view.dizzyEmojis;
            Random rng = view.random;

            // For the local player, the push is added to velocity (vx 2 plus pushX 3 gives 5). A
            // random dizzy emoji goes 30 above the dot, and the damage number 40 above it only
            // when damage is positive.
            if (isEntrySelf) {
                RoundState dot = view.roundState;

                dot.vx = dot.vx + entry.pushX;
                float nextY = dot.vy;
                dot.vy = nextY + entry.pushY;

                float xPos = dot.x;
                float yPos = dot.y - (float)30;
                FloatingText stunText = new FloatingText(xPos, yPos, randomEmoji[rng.nextInt(randomEmoji.length)]);
                List list = scene.floatingTexts;
                list.add(stunText);

                if (hpVal > 0) {
                    weapon.floatingTexts.add(new FloatingText(dot.x, dot.y - (float)40, String.valueOf(hpVal)));
                }
            } else {
                // A remote impact whose id has no body is skipped entirely, damage text included.
                ArenaEntry character = (ArenaEntry)scene.bodies.get(entry.playerId);

                if (character != null) {
                    character.hitFlash = 0.3f;

                    points.spawnBurst(character.x, character.y, 800.0f);

                    float height = character.radius;
                    // The emoji sits at the body's top edge and the damage 15 higher: with y 100
                    // and radius 20, the emoji is at 80 and the damage at 65.
                    FloatingText coinText2 = new FloatingText(character.x, character.y - height, randomEmoji[rng.nextInt(randomEmoji.length)]);
                    List list2 = scene.floatingTexts;
                    list2.add(coinText2);

                    if (hpVal > 0) {
                        weapon.floatingTexts.add(new FloatingText(character.x, character.y - height - (float)15, String.valueOf(hpVal)));
                    }
                }
            }
        }
        // The boast emoji is keyed on the attacker's id being in bodies and is drawn 30 above the
        // converted start point.
        if (scene.bodies.containsKey(forPlayerId)) {
            float newY = virtualY - (float)30;
            String[] attackEmojis = view.boastEmojis;
            int emoji = view.random.nextInt(attackEmojis.length);
            FloatingText floatingText = new FloatingText(virtualX, newY, attackEmojis[emoji]);
            scene.floatingTexts.add(floatingText);
        }
    }
}
