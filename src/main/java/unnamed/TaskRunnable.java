/*
 * Runs one of many unrelated jobs, chosen by an integer id, against a single target object that
 * each branch casts to the type it needs. The small branches hide a view. The large branches are
 * per-frame physics loops for the bubble view and the arena view and 500 ms playback-progress
 * refreshes. Looping branches post this same instance again at their end, so id and target stay
 * fixed for the whole life of the loop.
 */
package unnamed;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.PlayerActivity;
import com.fenbenor.app.ui.FenbeNorSeekBar;
import com.fenbenor.app.ui.friends.FriendBubblesView;
import com.fenbenor.app.ui.friends.arena.ArenaView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One instance carries a fixed id and target. Pairing an id with a target of the wrong type fails
 * with ClassCastException only when run() executes, not at construction.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Chooses the branch in run(); it never changes after construction.
     */
    public final int taskId;
    /**
     * The object every branch acts on. Its required runtime type depends entirely on taskId.
     */
    public final Object target;

    public TaskRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    public TaskRunnable(Object owner, Object payload) {
        this.taskId = 28;
        this.target = payload;
    }

    /**
     * Advances FriendBubblesView by one frame. It moves the bubbles and resolves obstacle, wall
     * and bubble-to-bubble contacts. It then eases zoom, ages labels, runs follow-up attacks and
     * link strikes, and steps the controller's phase machine. Finally it invalidates and posts
     * itself for the next frame. All state lives on the view and its controller, so each call
     * continues exactly where the previous frame stopped.
     */
    private final void stepBubbles() {
        FriendBubblesView view = (FriendBubblesView) this.target;
        // Returning here skips the repost at the end. This is how the frame loop stops; nothing
        // else in this method ends it.
        if (!view.running) {
            return;
        }
        long nanoTime = System.nanoTime();
        // Delta is the real frame time in seconds, capped at 33 ms. A 16.7 ms frame gives 0.0167,
        // but a 250 ms stall still integrates as 0.033. This keeps one late frame from moving
        // bubbles far enough to jump past walls.
        float delta = Math.min((nanoTime - view.lastFrameNanos) / 1E09F, 0.033F);
        // Stored before any physics so the next frame measures from this moment, even when layout
        // is not ready yet.
        view.lastFrameNanos = nanoTime;
        // The wall padding is 14 dp converted to pixels. At density 3 that is 42 px.
        float padding = view.getResources().getDisplayMetrics().density * 14.0F;
        float width = view.getWidth();
        float height = view.getHeight();
        // Before layout, width or height is zero. Physics is then skipped, but the view is still
        // invalidated and reposted below so the loop keeps running.
        if (!(width <= 0.0F) && !(height <= 0.0F)) {
            float zoom = view.zoom;
            // At zoom above 1 only the centred part of the view is in world space. For example,
            // width 1080 at zoom 2 gives a visible width of 540, so left is 270 plus padding and
            // right is 810 minus padding.
            float visibleWidth = width / zoom;
            float visibleHeight = height / zoom;
            float left = (width - visibleWidth) / 2.0F + padding;
            float right = (visibleWidth + width) / 2.0F - padding;
            float top = (height - visibleHeight) / 2.0F + padding;
            float topInset = view.topInset;
            float scaledInset;
            // The screen-space top inset is mapped into world space around the vertical centre.
            // With height 2000, inset 200 and zoom 2, this gives (200 - 1000) / 2 + 1000 = 600.
            if (topInset > 0.0F) {
                float centerY = height / 2.0F;
                scaledInset = (topInset - centerY) / zoom + centerY;
            } else {
                scaledInset = 0.0F;
            }
            // The top bound is whichever is lower on screen: the padded edge or the mapped inset.
            // This keeps bubbles out from under the inset.
            if (scaledInset > top) {
                top = scaledInset;
            }
            float bottom = (visibleHeight + height) / 2.0F - padding;
            BubbleController controller = view.controller;
            BubblePhase phase = controller.phase;
            // the bubble currently singled out by the controller moves slower
            int slowedIndex;
            // An index of -1 matches no bubble, so every bubble keeps full speed outside these
            // three phases.
            if (phase instanceof TargetPhase) {
                slowedIndex = ((TargetPhase) phase).target.index;
            } else if (phase instanceof WanderPhase) {
                slowedIndex = ((WanderPhase) phase).index;
            } else if (phase instanceof ChasePhase) {
                slowedIndex = ((ChasePhase) phase).chase.from;
            } else {
                slowedIndex = -1;
            }
            ArrayList bubbles = view.bubbles;
            Iterator iterator = bubbles.iterator();
            int index = 0;
            Random random;
            ArrayList obstacles;
            // Random and obstacles are read inside the loop only so they stay in scope after the
            // break; they are the same objects on every pass.
            while (true) {
                boolean hasNext = iterator.hasNext();
                random = view.random;
                obstacles = view.obstacles;
                if (!hasNext) {
                    break;
                }
                int nextIndex = index + 1;
                Bubble bubble = (Bubble) iterator.next();
                float slowdown = index == slowedIndex ? 0.1F : 1.0F;
                // The gravity push scales with energy over mass. Energy 1 and mass 2 give force 3,
                // and with tiltX 1 and delta 0.016 that adds 3 × 0.016 × 600 = 28.8 px/s to vx.
                // The slowed bubble gets a tenth of this.
                float force = bubble.energy * 6.0F / bubble.mass * slowdown;
                float vx = bubble.vx;
                float pushedVx = bubble.vx = view.tiltX * force * delta * 600.0F + vx;
                float vy = bubble.vy;
                bubble.vy = view.tiltY * force * delta * 600.0F + vy;
                // Random jitter in [-20·delta, 20·delta) on each axis keeps resting bubbles
                // drifting slightly.
                bubble.vx = (random.nextFloat() - 0.5F) * 40.0F * delta + pushedVx;
                float pushedVy = bubble.vy;
                float jitteredVy = (random.nextFloat() - 0.5F) * 40.0F * delta + pushedVy;
                float angle = bubble.angle;
                bubble.angle = bubble.spin * delta + angle;
                // Damping of 0.96 is applied once per frame and is not scaled by delta, so a
                // higher frame rate damps harder per second.
                float dampedVx = bubble.vx *= 0.96F;
                bubble.vy = jitteredVy * 0.96F;
                // Each velocity component is clamped to ±2000 px/s before the position update,
                // which limits a single frame's step to 2000 × 0.033 = 66 px.
                bubble.vx = ArrayIterables.clamp(dampedVx, -2000.0F, 2000.0F);
                float clampedVy = bubble.vy = ArrayIterables.clamp(bubble.vy, -2000.0F, 2000.0F);
                float x = bubble.x;
                bubble.x = bubble.vx * delta + x;
                bubble.y = clampedVy * delta + bubble.y;
                float scale = bubble.scale;
                // The pop scale shrinks 3% per frame and snaps to exactly 1 once below 1.01. For
                // example 1.2 becomes 1.164, then 1.129, and so on, so the scale never creeps
                // toward 1 forever.
                if (scale > 1.0F && (bubble.scale = scale * 0.97F) < 1.01F) {
                    bubble.scale = 1.0F;
                }
                Iterator obstacleIterator = obstacles.iterator();
                float radius;
                while (true) {
                    boolean hasObstacle = obstacleIterator.hasNext();
                    radius = bubble.radius;
                    if (!hasObstacle) {
                        break;
                    }
                    Obstacle obstacle = (Obstacle) obstacleIterator.next();
                    float currentZoom = view.zoom;
                    // Obstacles are kept in screen coordinates. When zoomed, a mapped copy is
                    // built with the same centre formula as the inset, and the stored obstacle is
                    // left unchanged.
                    if (currentZoom != 1.0F) {
                        float centerX = width / 2.0F;
                        float obstacleX = (obstacle.x - centerX) / currentZoom + centerX;
                        float centerY = height / 2.0F;
                        float obstacleY = (obstacle.y - centerY) / currentZoom + centerY;
                        float obstacleRadius = obstacle.radius / currentZoom;
                        obstacle = new Obstacle(obstacleX, obstacleY, obstacleRadius);
                    }
                    float dx = bubble.x - obstacle.x;
                    float dy = bubble.y - obstacle.y;
                    float distance = (float) Math.hypot(dx, dy);
                    float minDistance = radius + obstacle.radius;
                    // The 0.001 floor avoids dividing by zero when centres coincide. Such a bubble
                    // is not pushed out this frame.
                    if (distance < minDistance && distance > 0.001F) {
                        float nx = dx / distance;
                        float ny = dy / distance;
                        // The obstacle does not move, so the bubble alone is shifted out by the
                        // whole overlap along the contact normal.
                        float overlap = minDistance - distance;
                        bubble.x = nx * overlap + bubble.x;
                        bubble.y = overlap * ny + bubble.y;
                        float bubbleVx = bubble.vx;
                        float bubbleVy = bubble.vy;
                        float approach = bubbleVy * ny + bubbleVx * nx;
                        // Velocity is reflected only while the bubble moves into the obstacle.
                        // Removing 1.4 times the normal component leaves -0.4 of it: an approach
                        // of -100 becomes +40 away from the obstacle.
                        if (approach < 0.0F) {
                            float doubled = approach * 2.0F;
                            bubble.vx = bubbleVx - nx * doubled * 0.7F;
                            bubble.vy = bubbleVy - doubled * ny * 0.7F;
                        }
                    }
                }
                // Each wall puts the bubble back in contact and forces its velocity away from that
                // wall at 70% speed. Using abs instead of a sign flip means a bubble already
                // leaving is never sent back in.
                if (bubble.x - radius < left) {
                    bubble.x = left + radius;
                    bubble.vx = Math.abs(bubble.vx) * 0.7F;
                }
                if (bubble.x + radius > right) {
                    bubble.x = right - radius;
                    bubble.vx = -Math.abs(bubble.vx) * 0.7F;
                }
                if (bubble.y - radius < top) {
                    bubble.y = top + radius;
                    bubble.vy = Math.abs(bubble.vy) * 0.7F;
                }
                if (bubble.y + radius > bottom) {
                    bubble.y = bottom - radius;
                    bubble.vy = -Math.abs(bubble.vy) * 0.7F;
                }
                // The final clamp keeps the bubble inside after an obstacle push has moved it past
                // a wall.
                bubble.x = ArrayIterables.clamp(bubble.x, left + radius, right - radius);
                bubble.y = ArrayIterables.clamp(bubble.y, top + radius, bottom - radius);
                index = nextIndex;
            }
            // Each unordered pair is visited once because the inner index starts after the outer
            // one. The cost is n(n-1)/2 checks per frame.
            int count = bubbles.size();
            int firstIndex = 0;
            ParticleSystem particles;
            while (true) {
                particles = view.particles;
                if (firstIndex >= count) {
                    break;
                }
                int nextFirst = firstIndex + 1;
                int total = bubbles.size();
                for (int secondIndex = nextFirst; secondIndex < total; secondIndex++) {
                    Bubble bubbleA = (Bubble) bubbles.get(firstIndex);
                    Bubble bubbleB = (Bubble) bubbles.get(secondIndex);
                    float dx = bubbleB.x - bubbleA.x;
                    float dy = bubbleB.y - bubbleA.y;
                    float distance = (float) Math.hypot(dx, dy);
                    float minDistance = bubbleA.radius + bubbleB.radius;
                    if (distance < minDistance && distance > 0.001F) {
                        float nx = dx / distance;
                        float ny = dy / distance;
                        float overlap = minDistance - distance;
                        float massA = bubbleA.mass;
                        float massB = bubbleB.mass;
                        float totalMass = massA + massB;
                        float ax = bubbleA.x;
                        float pushX = nx * overlap;
                        // The push is split by the other bubble's share of the mass, so the
                        // lighter bubble moves more. With massA 1, massB 3 and overlap 8, A moves
                        // 6 px and B moves 2 px.
                        float shareA = massB / totalMass;
                        bubbleA.x = ax - shareA * pushX;
                        float ay = bubbleA.y;
                        float pushY = overlap * ny;
                        bubbleA.y = ay - shareA * pushY;
                        float bx = bubbleB.x;
                        float shareB = massA / totalMass;
                        bubbleB.x = pushX * shareB + bx;
                        bubbleB.y = shareB * pushY + bubbleB.y;
                        float avx = bubbleA.vx;
                        float relativeVx = avx - bubbleB.vx;
                        float avy = bubbleA.vy;
                        float approach = (avy - bubbleB.vy) * ny + relativeVx * nx;
                        // Approach is A's velocity relative to B along the normal toward B;
                        // positive means they are closing. With equal masses of 1 and approach
                        // 100, impulse is 70 and each bubble gets 70 along the normal. Relative
                        // approach becomes 100 - 140 = -40, so they separate at 0.4 of their
                        // closing speed.
                        if (approach > 0.0F) {
                            float impulse = approach * 2.0F / totalMass * 0.7F;
                            float impulseA = massB * impulse;
                            bubbleA.vx = avx - impulseA * nx;
                            bubbleA.vy = avy - impulseA * ny;
                            float bvx = bubbleB.vx;
                            float impulseB = impulse * massA;
                            bubbleB.vx = nx * impulseB + bvx;
                            bubbleB.vy = impulseB * ny + bubbleB.vy;
                            long currentTimeMillis = System.currentTimeMillis();
                            // Only hard hits above 150 px/s spawn impact particles, and at most
                            // one per 300 ms across all pairs. The timestamp is shared with link
                            // strikes.
                            if (approach > 150.0F && currentTimeMillis - view.lastImpactMillis > 300L) {
                                view.lastImpactMillis = currentTimeMillis;
                                particles.spawnBurst((bubbleA.x + bubbleB.x) / 2.0F, (bubbleA.y + bubbleB.y) / 2.0F, approach);
                            }
                        }
                    }
                }
                firstIndex = nextFirst;
            }
            float currentZoom = view.zoom;
            view.zoom = ImageViewExtKt.scaleAdd(view.targetZoom, currentZoom, 0.1F, currentZoom);
            Iterator effectIterator = view.effects.iterator();
            if (effectIterator.hasNext()) {
                throw ImageViewExtKt.noElementsExpected(effectIterator);
            }
            // Labels rise 50 px/s and lose 1.2 life per second, so a label starting at life 1
            // lasts about 0.83 s. The iterator's remove is used so removal does not break the
            // loop.
            ArrayList labels = view.floatingTexts;
            Iterator labelIterator = labels.iterator();
            while (labelIterator.hasNext()) {
                FloatingText label = (FloatingText) labelIterator.next();
                float life = label.life -= 1.2F * delta;
                label.y -= 50.0F * delta;
                if (life <= 0.0F) {
                    labelIterator.remove();
                }
            }
            // a pending follow-up attack: move the attacker towards its target, then strike
            if (view.comboAttacker >= 0 && view.activeLink == null) {
                // Once the delay runs out, comboReady stays true until the strike happens. The
                // countdown itself keeps going negative meanwhile, which is harmless.
                if ((view.comboDelay -= delta) <= 0.0F) {
                    view.comboReady = true;
                }
                if (view.comboReady) {
                    int size = bubbles.size();
                    int attacker = view.comboAttacker;
                    // Both indices are checked against the live list each frame. An out-of-range
                    // index leaves the combo pending and retried rather than failing.
                    if (attacker >= 0 && attacker < size) {
                        int size2 = bubbles.size();
                        int comboTarget = view.comboTarget;
                        if (comboTarget >= 0 && comboTarget < size2) {
                            Bubble attackerBubble = (Bubble) bubbles.get(view.comboAttacker);
                            Bubble targetBubble = (Bubble) bubbles.get(view.comboTarget);
                            float dx = targetBubble.x - attackerBubble.x;
                            float dy = targetBubble.y - attackerBubble.y;
                            float distance = (float) Math.hypot(dx, dy);
                            // While farther apart than their radii plus 10 px, the attacker's
                            // velocity is replaced by 800 px/s toward the target. The integration
                            // step above moves it, and obstacles and walls still apply.
                            if (distance > attackerBubble.radius + targetBubble.radius + 10.0F) {
                                attackerBubble.vx = dx / distance * 800.0F;
                                attackerBubble.vy = dy / distance * 800.0F;
                            } else {
                                attackerBubble.vx = 0.0F;
                                attackerBubble.vy = 0.0F;
                                int size3 = bubbles.size();
                                int attacker2 = view.comboAttacker;
                                if (attacker2 >= 0 && attacker2 < size3) {
                                    int size4 = bubbles.size();
                                    int comboTarget2 = view.comboTarget;
                                    if (comboTarget2 >= 0 && comboTarget2 < size4) {
                                        Bubble from = (Bubble) bubbles.get(view.comboAttacker);
                                        Bubble to = (Bubble) bubbles.get(view.comboTarget);
                                        float degrees = (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
                                        int fromIndex = view.comboAttacker;
                                        int toIndex = view.comboTarget;
                                        // A charged link is created at the current direction; its
                                        // sweep runs from 90° before to 30° past the line between
                                        // the two bubbles.
                                        view.activeLink = new BubbleLink(fromIndex, toIndex, degrees - 90.0F, degrees + 30.0F, true);
                                    }
                                }
                                // Clearing the attacker ends the combo. It happens even if the
                                // index checks just above failed, so a stale combo is dropped
                                // here.
                                view.comboReady = false;
                                view.comboAttacker = -1;
                            }
                        }
                    }
                }
            }
            BubbleLink link = view.activeLink;
            String[] hitPhrases = view.hitPhrases;
            if (link != null) {
                // Progress rises 3.5 per second. The strike fires once at 0.6, about 0.17 s in,
                // and fired stops it repeating on later frames.
                if ((link.progress = delta * 3.5F + link.progress) >= 0.6F && !link.fired) {
                    link.fired = true;
                    int size = bubbles.size();
                    int to = link.to;
                    if (to >= 0 && to < size) {
                        int size2 = bubbles.size();
                        int from = link.from;
                        if (from >= 0 && from < size2) {
                            Bubble attacker = (Bubble) bubbles.get(from);
                            Bubble victim = (Bubble) bubbles.get(to);
                            float dx = victim.x - attacker.x;
                            float dy = victim.y - attacker.y;
                            // The distance floor of 1 keeps the direction finite when the two
                            // centres coincide.
                            float distance = ArrayIterables.atLeast((float) Math.hypot(dx, dy), 1.0F);
                            boolean charged = link.charged;
                            float strength;
                            // Combo strikes are charged and push 1.5 times as hard: 3750 instead
                            // of 2500 px/s added to the victim's velocity, directed away from the
                            // attacker.
                            if (charged) {
                                strength = 3750.0F;
                            } else {
                                strength = 2500.0F;
                            }
                            victim.vx = dx / distance * strength + victim.vx;
                            victim.vy = dy / distance * strength + victim.vy;
                            particles.spawnBurst(victim.x, victim.y, strength);
                            float victimX = victim.x;
                            float victimY = victim.y;
                            particles.addSpark(victimX, victimY, (float) Math.atan2(victimY - attacker.y, victimX - attacker.x));
                            // Setting this also suppresses collision impact particles for the next
                            // 300 ms, so they do not stack on the strike's own burst.
                            view.lastImpactMillis = System.currentTimeMillis();
                            float attackerX = attacker.x;
                            float attackerLabelY = attacker.y - attacker.radius;
                            String[] attackPhrases = view.attackPhrases;
                            String attackText = attackPhrases[random.nextInt(attackPhrases.length)];
                            labels.add(new FloatingText(attackerX, attackerLabelY, attackText));
                            float victimLabelX = victim.x;
                            float victimLabelY = victim.y - victim.radius;
                            String hitText = hitPhrases[random.nextInt(hitPhrases.length)];
                            labels.add(new FloatingText(victimLabelX, victimLabelY, hitText));
                            // Only uncharged strikes can chain. With 60% chance the victim is
                            // queued to hit back after 0.6–1.1 s. The counter is charged, so an
                            // exchange is at most one strike and one counter.
                            if (!charged && random.nextFloat() < 0.6F) {
                                view.comboAttacker = to;
                                view.comboTarget = from;
                                view.comboDelay = random.nextFloat() * 0.5F + 0.6F;
                                view.comboReady = false;
                            }
                        }
                    }
                }
                // The link stays visible until progress reaches 1.5, about 0.43 s after it
                // started. Clearing it lets combos and the quiet-spell check start new ones.
                if (link.progress >= 1.5F) {
                    view.activeLink = null;
                }
            }
            float density = view.getResources().getDisplayMetrics().density;
            float viewWidth = view.getWidth();
            float viewHeight = view.getHeight();
            // The controller needs at least two bubbles and a laid-out view. Its area uses the
            // same zoomed window and 14 dp margin as the collision bounds.
            if (!(viewWidth <= 0.0F) && !(viewHeight <= 0.0F) && bubbles.size() >= 2) {
                float zoomNow = view.zoom;
                float areaWidth = viewWidth / zoomNow;
                float areaHeight = viewHeight / zoomNow;
                float margin = 14.0F * density;
                float areaLeft = (viewWidth - areaWidth) / 2.0F + margin;
                float areaTop = (viewHeight - areaHeight) / 2.0F + margin;
                float inset = view.topInset;
                if (inset > 0.0F) {
                    areaTop = Math.max(areaTop, inset / zoomNow);
                }
                int capacity = CollectionUtils.sizeOrDefault(bubbles, 10);
                // Snapshots record each bubble's index, position, radius, velocity and highlight
                // flag. Phase logic reads these, while forces are applied to the live bubbles.
                ArrayList snapshots = new ArrayList<>(capacity);
                int position = 0;
                for (Object element : bubbles) {
                    int nextPosition = position + 1;
                    if (position < 0) {
                        Checks.throwIndexOverflow();
                        throw null;
                    }
                    Bubble bubble = (Bubble) element;
                    snapshots.add(new BubbleSnapshot(position, bubble.x, bubble.y, bubble.radius, bubble.vx, bubble.vy, bubble.friend.isListening));
                    position = nextPosition;
                }
                // During TargetPhase, the targeted bubble is steered at 600 px/s toward the
                // phase's point. A bubble at (100,100) and a point at (400,500) give distance 500
                // and velocity (360, 480).
                kotlin.Pair chaseTarget = null;
                controller.getClass();
                BubblePhase currentPhase = controller.phase;
                TargetPhase targetPhase;
                if (currentPhase instanceof TargetPhase) {
                    targetPhase = (TargetPhase) currentPhase;
                } else {
                    targetPhase = null;
                }
                if (targetPhase != null) {
                    int size = snapshots.size();
                    int targetIndex = targetPhase.target.index;
                    if (targetIndex >= 0 && targetIndex < size) {
                        BubbleSnapshot snapshot = (BubbleSnapshot) snapshots.get(targetIndex);
                        float snapshotX = snapshot.x;
                        float dx = targetPhase.x - snapshotX;
                        float dy = targetPhase.y - snapshot.y;
                        float distance = ArrayIterables.atLeast((float) Math.hypot(dx, dy), 1.0F);
                        Float chaseVx = dx / distance * 600.0F;
                        Float chaseVy = dy / distance * 600.0F;
                        chaseTarget = new kotlin.Pair(chaseVx, chaseVy);
                    } else {
                        chaseTarget = null;
                    }
                }
                // The phase is looked up again against the live list. The computed velocity
                // replaces the bubble's velocity outright rather than adding to it.
                if (chaseTarget != null) {
                    BubblePhase phaseNow = controller.phase;
                    TargetPhase targetPhase2;
                    if (phaseNow instanceof TargetPhase) {
                        targetPhase2 = (TargetPhase) phaseNow;
                    } else {
                        targetPhase2 = null;
                    }
                    if (targetPhase2 != null) {
                        int size = bubbles.size();
                        int targetIndex = targetPhase2.target.index;
                        if (targetIndex >= 0 && targetIndex < size) {
                            Bubble chased = (Bubble) bubbles.get(targetIndex);
                            chased.vx = ((Number) chaseTarget.getFirst()).floatValue();
                            chased.vy = ((Number) chaseTarget.getSecond()).floatValue();
                        }
                    }
                }
                // Obstacles are mapped into world space with the collision formula and handed to
                // the controller. The spawn search below reads them from there.
                int obstacleCapacity = CollectionUtils.sizeOrDefault(obstacles, 10);
                ArrayList circles = new ArrayList<>(obstacleCapacity);
                for (Obstacle obstacle : (ArrayList<Obstacle>) obstacles) {
                    float zoomValue = view.zoom;
                    Obstacle circle;
                    if (zoomValue == 1.0F) {
                        float circleX = obstacle.x;
                        float circleY = obstacle.y;
                        float circleRadius = obstacle.radius;
                        circle = new Obstacle(circleX, circleY, circleRadius);
                    } else {
                        float centerX = viewWidth / 2.0F;
                        float circleX = (obstacle.x - centerX) / zoomValue + centerX;
                        float centerY = viewHeight / 2.0F;
                        float circleY = (obstacle.y - centerY) / zoomValue + centerY;
                        float circleRadius = obstacle.radius / zoomValue;
                        circle = new Obstacle(circleX, circleY, circleRadius);
                    }
                    circles.add(circle);
                }
                // This is the usable height, from areaTop down to the padded bottom of the zoomed
                // window.
                float areaHeightSpan = (viewHeight + areaHeight) / 2.0F - margin - areaTop;
                int snapshotCount = snapshots.size();
                // The list stays empty unless a Settle phase completes this frame, so impulses are
                // applied only on the frame a burst starts.
                List impulses = kotlin.collections.CollectionsKt.emptyList();
                // The phases cycle Idle → Spawn → Target → Wander → Chase → Settle → Burst → Idle.
                // Any missing or invalid bubble index sends the controller back to Idle with a 6 s
                // timer.
                if (snapshotCount >= 2 && controller.enabled) {
                    controller.obstacles = circles;
                    BubblePhase activePhase = controller.phase;
                    boolean idle = activePhase instanceof IdlePhase;
                    Random controllerRandom = controller.random;
                    if (idle) {
                        // When the idle timer expires, a random SpawnPoint from SpawnPoint.ALL is
                        // chosen. Its fields later set the chase duration, settle speed, burst
                        // radius and burst force.
                        if ((controller.idleTimer -= delta) <= 0.0F) {
                            SpawnPoint spawnPoint = (SpawnPoint) CollectionHelpers.random(SpawnPoint.ALL, kotlin.random.Random.Default);
                            float spawnMargin = density * 40.0F;
                            float clearance = 80.0F * density;
                            int attempts = 0;
                            float spawnX;
                            float spawnY;
                            // up to ten tries to find a spot clear of every obstacle
                            search: do {
                                float minX = areaLeft + spawnMargin;
                                float nextFloat = controllerRandom.nextFloat();
                                float doubleMargin = 2 * spawnMargin;
                                spawnX = ImageViewExtKt.scaleAdd(areaWidth, doubleMargin, nextFloat, minX);
                                spawnY = ImageViewExtKt.scaleAdd(areaHeightSpan, doubleMargin, controllerRandom.nextFloat(), areaTop + spawnMargin);
                                attempts++;
                                Object currentObstacles = controller.obstacles;
                                if (currentObstacles != null && ((Collection) currentObstacles).isEmpty()) {
                                    break;
                                }
                                Iterator circleIterator = ((Iterable) currentObstacles).iterator();
                                Obstacle circle;
                                float dx;
                                float dy;
                                // The inner loop stops at the first blocking circle and falls back
                                // to the attempt count. Running out of circles means none blocked,
                                // so the search ends with this point.
                                do {
                                    if (!circleIterator.hasNext()) {
                                        break search;
                                    }
                                    circle = (Obstacle) circleIterator.next();
                                    dx = spawnX - circle.x;
                                    dy = spawnY - circle.y;
                                } while (!((float) Math.hypot(dx, dy) < circle.radius + clearance));
                            } while (attempts < 10);
                            WanderState wanderState = new WanderState(spawnPoint, spawnX, spawnY);
                            controller.phase = new SpawnPhase(wanderState);
                        }
                    } else if (activePhase instanceof SpawnPhase) {
                        // Spawning lasts 0.5 s while the pulse grows 3 per second. A random bubble
                        // index, which may be any bubble, then becomes the target.
                        WanderState spawning = ((SpawnPhase) activePhase).state;
                        float elapsed = spawning.elapsed += delta;
                        spawning.wobble = 3.0F * delta + spawning.wobble;
                        if (elapsed >= 0.5F) {
                            int targetIndex = controllerRandom.nextInt(snapshots.size());
                            SpawnPoint spawnPoint = spawning.weapon;
                            TargetState targetState = new TargetState(spawnPoint, targetIndex);
                            float spawnX = spawning.x;
                            float spawnY = spawning.y;
                            controller.phase = new TargetPhase(targetState, spawnX, spawnY);
                        }
                    } else {
                        boolean targeting = activePhase instanceof TargetPhase;
                        IdlePhase idlePhase = IdlePhase.INSTANCE;
                        if (targeting) {
                            TargetPhase targetPhase3 = (TargetPhase) activePhase;
                            TargetState targetState = targetPhase3.target;
                            int size = snapshots.size();
                            int targetIndex = targetState.index;
                            if (targetIndex >= 0 && targetIndex < size) {
                                BubbleSnapshot snapshot = (BubbleSnapshot) snapshots.get(targetIndex);
                                float snapshotX = snapshot.x;
                                float distance = (float) Math.hypot(targetPhase3.x - snapshotX, targetPhase3.y - snapshot.y);
                                float progress = targetState.progress;
                                // Progress grows in inverse proportion to the remaining distance.
                                // At 300 px it rises by 2·delta per frame, and closer in it rises
                                // faster.
                                targetState.progress = 600.0F / ArrayIterables.atLeast(distance, 1.0F) * delta + progress;
                                // The target bubble is being driven toward this point, as done
                                // above. The phase moves to Wander once the gap is under 80% of
                                // its radius.
                                if (distance < snapshot.radius * 0.8F) {
                                    SpawnPoint spawnPoint = targetState.weapon;
                                    controller.phase = new WanderPhase(spawnPoint, targetIndex);
                                }
                            } else {
                                controller.phase = idlePhase;
                                controller.idleTimer = 6.0F;
                            }
                        } else if (activePhase instanceof WanderPhase) {
                            WanderPhase wander = (WanderPhase) activePhase;
                            // When the wander timer expires, another bubble is chosen at random,
                            // never the current one. The aim point is that bubble's position with
                            // up to ±30 px of random offset on each axis.
                            if ((wander.timer -= delta) <= 0.0F) {
                                int size = snapshots.size();
                                int current = wander.index;
                                if (current >= 0 && current < size) {
                                    Object emptyRange = kotlin.ranges.IntRange.Companion.getEMPTY();
                                    int last = snapshots.size() - 1;
                                    kotlin.ranges.IntProgression range = new kotlin.ranges.IntRange(0, last);
                                    ArrayList candidates = new ArrayList<>();
                                    Iterator rangeIterator = range.iterator();
                                    while (true) {
                                        Iterator intIterator = rangeIterator;
                                        if (!intIterator.hasNext()) {
                                            break;
                                        }
                                        Object candidate = intIterator.next();
                                        if (((Number) candidate).intValue() != current) {
                                            candidates.add(candidate);
                                        }
                                    }
                                    int chosen;
                                    // An empty candidate list means there is no other bubble, and
                                    // the controller returns to Idle for 6 s.
                                    if (candidates.isEmpty()) {
                                        chosen = -1;
                                    } else {
                                        chosen = ((Number) candidates.get(controllerRandom.nextInt(candidates.size()))).intValue();
                                    }
                                    if (chosen < 0) {
                                        controller.phase = idlePhase;
                                        controller.idleTimer = 6.0F;
                                    } else {
                                        BubbleSnapshot snapshot = (BubbleSnapshot) snapshots.get(chosen);
                                        float snapshotX = snapshot.x;
                                        float aimX = (controllerRandom.nextFloat() - 0.5F) * 60.0F + snapshotX;
                                        float aimY = (controllerRandom.nextFloat() - 0.5F) * 60.0F + snapshot.y;
                                        SpawnPoint spawnPoint = wander.weapon;
                                        int fromIndex = wander.index;
                                        ChaseState chase = new ChaseState(spawnPoint, fromIndex, chosen, aimX, aimY);
                                        controller.phase = new ChasePhase(chase);
                                    }
                                } else {
                                    controller.phase = idlePhase;
                                    controller.idleTimer = 6.0F;
                                }
                            }
                        } else if (activePhase instanceof ChasePhase) {
                            ChaseState chase = ((ChasePhase) activePhase).chase;
                            int size = snapshots.size();
                            int from = chase.from;
                            if (from >= 0 && from < size) {
                                int size2 = snapshots.size();
                                int to = chase.to;
                                if (to >= 0 && to < size2) {
                                    // The chase point moves 2·delta of the remaining gap each
                                    // frame, an exponential approach that trails the target
                                    // bubble.
                                    chase.elapsed += delta;
                                    BubbleSnapshot targetSnapshot = (BubbleSnapshot) snapshots.get(to);
                                    float elapsed = chase.elapsed;
                                    SpawnPoint spawnPoint = chase.weapon;
                                    float fraction = ArrayIterables.clamp(elapsed / spawnPoint.duration, 0.0F, 1.0F);
                                    float chaseX = chase.x;
                                    chase.x = (targetSnapshot.x - chaseX) * delta * 2.0F + chaseX;
                                    float chaseY = chase.y;
                                    chase.y = (targetSnapshot.y - chaseY) * delta * 2.0F + chaseY;
                                    // The size shrinks linearly from 150 to 25 over the
                                    // SpawnPoint's duration: 150 at fraction 0, 87.5 at 0.5, 25 at
                                    // 1.
                                    chase.size = (3.0F - fraction * 2.5F) * 50.0F;
                                    if (chase.elapsed >= spawnPoint.duration) {
                                        BubbleSnapshot fromSnapshot = (BubbleSnapshot) snapshots.get(from);
                                        float startX = fromSnapshot.x;
                                        float endX = chase.x;
                                        float endY = chase.y;
                                        SpawnPoint settlePoint = chase.weapon;
                                        int fromIndex = chase.from;
                                        int toIndex = chase.to;
                                        float startY = fromSnapshot.y;
                                        // The settle path runs from the chasing bubble's current
                                        // position to the chase point. The last two arguments
                                        // start the moving position at the path's start.
                                        SettleState settle = new SettleState(settlePoint, fromIndex, toIndex, startX, startY, endX, endY, startX, startY);
                                        controller.phase = new SettlePhase(settle);
                                    }
                                } else {
                                    controller.phase = idlePhase;
                                    controller.idleTimer = 6.0F;
                                }
                            } else {
                                controller.phase = idlePhase;
                                controller.idleTimer = 6.0F;
                            }
                        } else if (activePhase instanceof SettlePhase) {
                            SettleState settle = ((SettlePhase) activePhase).state;
                            float endX = settle.endX;
                            float startX = settle.startX;
                            float spanX = endX - startX;
                            float endY = settle.endY;
                            float startY = settle.startY;
                            float spanY = endY - startY;
                            float span = ArrayIterables.atLeast((float) Math.hypot(spanX, spanY), 1.0F);
                            float progress = settle.progress;
                            SpawnPoint spawnPoint = settle.weapon;
                            // Dividing by span makes progress advance at spawnPoint.speed px/s
                            // along the path, whatever its length. Span is floored at 1 so a
                            // zero-length path does not divide by zero.
                            float newProgress = spawnPoint.speed * delta / span + progress;
                            settle.progress = newProgress;
                            settle.x = spanX * newProgress + startX;
                            // arc upwards while travelling
                            settle.y = spanY * newProgress + startY - (1.0F - newProgress) * (span * 0.15F * 4.0F * newProgress);
                            // Progress can pass 1 on the last frame, but only the end point is
                            // used from here on.
                            if (newProgress >= 1.0F) {
                                // The burst radius is a SpawnPoint value in dp, converted to
                                // pixels. Every snapshot within its own radius plus the burst
                                // radius gets an outward impulse.
                                float blastRadius = spawnPoint.radius * density;
                                BurstState burst = new BurstState(spawnPoint, endX, endY, blastRadius);
                                controller.phase = new BurstPhase(burst);
                                ArrayList collected = new ArrayList<>();
                                impulses = collected;
                                for (BubbleSnapshot snapshot : (ArrayList<BubbleSnapshot>) snapshots) {
                                    float dx = snapshot.x - endX;
                                    float dy = snapshot.y - endY;
                                    double dxWide = dx;
                                    double dyWide = dy;
                                    float distance = (float) Math.hypot(dxWide, dyWide);
                                    float reach = snapshot.radius + blastRadius;
                                    if (distance < reach) {
                                        // Force falls off linearly with distance. With reach 200
                                        // and distance 50 the falloff is 0.75, so the impulse is
                                        // 0.75 × spawnPoint.force, directed from the burst centre
                                        // to the bubble.
                                        float falloff = 1.0F - ArrayIterables.clamp(distance / reach, 0.0F, 1.0F);
                                        double angle = Math.atan2(dyWide, dxWide);
                                        float magnitude = spawnPoint.force * falloff;
                                        double cos = Math.cos(angle);
                                        double magnitudeWide = magnitude;
                                        float impulseY = (float) (Math.sin(angle) * magnitudeWide);
                                        int snapshotIndex = snapshot.index;
                                        collected.add(new Impulse(snapshotIndex, (float) (cos * magnitudeWide), impulseY));
                                    }
                                }
                            }
                        } else {
                            // A phase of any other type aborts with CoroutineAbort instead of
                            // being ignored.
                            if (!(activePhase instanceof BurstPhase)) {
                                throw new kotlin.NoWhenBranchMatchedException();
                            }
                            BurstState burst = ((BurstPhase) activePhase).state;
                            // The burst plays for 0.4 s at 2.5 per second. The next idle wait is
                            // then random, between 6 and 9 s.
                            if ((burst.progress = delta * 2.5F + burst.progress) >= 1.0F) {
                                controller.phase = idlePhase;
                                controller.idleTimer = controllerRandom.nextFloat() * 3.0F + 6.0F;
                            }
                        }
                    }
                }
                // The shockwave is centred on the average position of the hit bubbles. An index no
                // longer in the list adds 0 to the average instead of being skipped.
                if (!impulses.isEmpty()) {
                    int xCapacity = CollectionUtils.sizeOrDefault(impulses, 10);
                    ArrayList xs = new ArrayList<>(xCapacity);
                    Iterator impulseIterator = impulses.iterator();
                    while (impulseIterator.hasNext()) {
                        Bubble hit = (Bubble) CollectionHelpers.getOrNull(((Impulse) impulseIterator.next()).index, bubbles);
                        xs.add(Float.valueOf(hit != null ? hit.x : 0.0F));
                    }
                    float centerX = (float) CollectionHelpers.average(xs);
                    int yCapacity = CollectionUtils.sizeOrDefault(impulses, 10);
                    ArrayList ys = new ArrayList<>(yCapacity);
                    Iterator impulseIterator2 = impulses.iterator();
                    while (impulseIterator2.hasNext()) {
                        Bubble hit = (Bubble) CollectionHelpers.getOrNull(((Impulse) impulseIterator2.next()).index, bubbles);
                        ys.add(Float.valueOf(hit != null ? hit.y : 0.0F));
                    }
                    particles.spawnShockwave(centerX, (float) CollectionHelpers.average(ys), 1.5F);
                }
                // Impulses add to the live velocities and are checked against the current list
                // size.
                for (Impulse impulse : (List<Impulse>) impulses) {
                    int size = bubbles.size();
                    int impulseIndex = impulse.index;
                    if (impulseIndex >= 0 && impulseIndex < size) {
                        Bubble hit = (Bubble) bubbles.get(impulseIndex);
                        float hitVx = hit.vx;
                        float impulseX = impulse.dx;
                        hit.vx = hitVx + impulseX;
                        float hitVy = hit.vy;
                        float impulseY = impulse.dy;
                        hit.vy = hitVy + impulseY;
                        // The squared impulse is compared so no root is needed. Hits above about
                        // 707 px/s (the square root of 500000) get a floating hit label.
                        if (impulseY * impulseY + impulseX * impulseX > 500000.0F) {
                            float labelX = hit.x;
                            float labelY = hit.y - hit.radius;
                            String text = hitPhrases[random.nextInt(hitPhrases.length)];
                            labels.add(new FloatingText(labelX, labelY, text));
                        }
                    }
                }
            }
            // Particles advance every frame with the same capped delta, including frames where the
            // controller did nothing.
            particles.updateParticles(delta);
            // after a quiet spell, start an attack between a random bubble and its nearest neighbour
            idleCheck: {
                // Quiet time counts only while no link is playing. Any bubble moving at 80 px/s or
                // more resets it and skips the check this frame.
                if (bubbles.size() >= 2 && view.activeLink == null) {
                    if (!bubbles.isEmpty()) {
                        for (Bubble bubble : (ArrayList<Bubble>) bubbles) {
                            if ((float) Math.hypot(bubble.vx, bubble.vy) < 80.0F) {
                                continue;
                            }
                            view.idleTime = 0.0F;
                            break idleCheck;
                        }
                    }
                    // After 3.5 s of quiet, a random bubble strikes its nearest neighbour with an
                    // uncharged link. The timer resets either way, so the next attempt is at least
                    // 3.5 s later.
                    if ((view.idleTime += delta) >= 3.5F) {
                        if (bubbles.size() >= 2) {
                            int attacker = random.nextInt(bubbles.size());
                            Bubble attackerBubble = (Bubble) bubbles.get(attacker);
                            int size = bubbles.size();
                            float nearestDistance = Float.MAX_VALUE;
                            int nearest = -1;
                            // Nearest is found by plain distance over all other bubbles. A ties
                            // keeps the lower index because the comparison is strict.
                            for (int candidate = 0; candidate < size; candidate++) {
                                if (candidate != attacker) {
                                    float distance = (float) Math.hypot(((Bubble) bubbles.get(candidate)).x - attackerBubble.x, ((Bubble) bubbles.get(candidate)).y - attackerBubble.y);
                                    if (distance < nearestDistance) {
                                        nearest = candidate;
                                        nearestDistance = distance;
                                    }
                                }
                            }
                            if (nearest >= 0) {
                                Bubble nearestBubble = (Bubble) bubbles.get(nearest);
                                float degrees = (float) Math.toDegrees(Math.atan2(nearestBubble.y - attackerBubble.y, nearestBubble.x - attackerBubble.x));
                                view.activeLink = new BubbleLink(attacker, nearest, degrees - 90.0F, degrees + 30.0F, false);
                            }
                        }
                        view.idleTime = 0.0F;
                    }
                }
            }
        }
        // These run whenever the view is running, even when layout was not ready, so the loop
        // continues until running turns false.
        view.invalidate();
        view.postOnAnimation(this);
    }

    /**
     * Refreshes MainActivity's seek bar and time text from the service's player, then posts itself
     * on progressHandler 500 ms later. This gives a steady poll that keeps going while the bar is
     * hidden or the user is dragging; the update is only skipped on those ticks.
     */
    private final void updateVolumeProgress() {
        MainActivity mainActivity = (MainActivity) this.target;
        SongViewHolder nowPlaying = mainActivity.artistCard;
        MusicPlayerController musicPlayer = null;
        FenbeNorSeekBar seekBar;
        if (nowPlaying != null) {
            seekBar = nowPlaying.seekBar;
        } else {
            seekBar = null;
        }
        // Visibility 0 is View.VISIBLE. The bar is left alone while the user is seeking so it does
        // not jump under their finger.
        if (seekBar != null && seekBar.getVisibility() == 0 && !mainActivity.userSeeking) {
            FenbeNorService.Companion.getClass();
            FenbeNorService fenbeNorService = FenbeNorService.instance;
            if (fenbeNorService != null) {
                musicPlayer = fenbeNorService.getMusicPlayer();
            }
            if (musicPlayer != null) {
                int duration = (int) Math.max(musicPlayer.player.getDuration(), 0L);
                // A negative duration, as a player may report before the length is known, is
                // treated as 0.
                if (duration < 0) {
                    duration = 0;
                }
                // The bar's max is set once, the first time a positive duration arrives. After
                // that the bar's own max is used as the duration, so a track of 180000 ms fixes
                // max at 180000.
                if (seekBar.getMax() == 0 && duration > 0) {
                    seekBar.setMax(duration);
                }
                if (seekBar.getMax() > 0) {
                    duration = seekBar.getMax();
                }
                // The position is clamped into [0, duration]. When duration is still 0, progress
                // shows 0.
                int clampInt = ArrayIterables.clampInt((int) musicPlayer.player.getCurrentPosition(), 0, duration);
                seekBar.setProgress(clampInt);
                seekBar.setPlaying(musicPlayer.isPlaying().getValue());
                // The time text is written only once a duration is known, so it never shows a
                // "0:00" total.
                if (duration > 0) {
                    nowPlaying.duration.setText(MainActivity.formatTime(clampInt) + " / " + MainActivity.formatTime(duration));
                }
            }
        }
        // This is reposted on every path, including when the bar or service is missing.
        mainActivity.progressHandler.postDelayed(this, 500L);
    }

    private final void hideImageView() {
        ((ImageView) this.target).setVisibility(View.GONE);
    }

    private final void hideImageButton() {
        ((ImageButton) this.target).setVisibility(View.GONE);
    }

    /**
     * Polls PlayerActivity every 500 ms. It updates position and elapsed text from the media
     * session state, refreshes the format badge when the player's label changes, and in video mode
     * launches a PalettePoster on the texture view. It reposts itself at the end regardless of
     * which parts ran.
     */
    private final void updatePlayerUi() {
        PlayerActivity playerActivity = (PlayerActivity) this.target;
        // Seek bar and time are left unchanged while the user is dragging, but the rest of the
        // tick still runs.
        if (!playerActivity.userSeeking) {
            MediaControllerCompat controller = playerActivity.mediaController;
            if (controller != null) {
                PlaybackStateCompat playbackState = controller.getPlaybackState();
                if (playbackState != null) {
                    FenbeNorSeekBar seekBar = playerActivity.seekBar;
                    // These fields are set after construction. Reaching them while still null
                    // throws through Checks.throwUninitialized, naming the field.
                    if (seekBar == null) {
                        Checks.throwUninitialized("seekBar");
                        throw null;
                    }
                    long position = playbackState.getPosition();
                    seekBar.setProgress((int) position);
                    TextView textView = playerActivity.timeElapsedView;
                    if (textView == null) {
                        Checks.throwUninitialized("timeElapsed");
                        throw null;
                    }
                    textView.setText(PlayerActivity.formatDuration(position));
                }
            }
        }
        FenbeNorService.Companion.getClass();
        FenbeNorService fenbeNorService = FenbeNorService.instance;
        MusicPlayerController musicPlayer;
        String format;
        if (fenbeNorService != null && (musicPlayer = fenbeNorService.getMusicPlayer()) != null) {
            format = musicPlayer.getSourceLabel();
        } else {
            format = null;
        }
        // The label is compared with the last one shown, so the badge text and adapter are
        // refreshed only when it actually changes, not on every tick.
        if (format != null && !format.equals(playerActivity.currentFormat)) {
            playerActivity.currentFormat = format;
            TextView textView2 = playerActivity.formatBadge;
            if (textView2 == null) {
                Checks.throwUninitialized("formatBadge");
                throw null;
            }
            textView2.setText(format);
            playerActivity.upNextAdapter.notifyDataSetChanged();
        }
        if (playerActivity.videoMode) {
            PlayerView playerView = playerActivity.playerView;
            if (playerView == null) {
                Checks.throwUninitialized("playerView");
                throw null;
            }
            View videoSurfaceView = playerView.getVideoSurfaceView();
            TextureView textureView;
            if (videoSurfaceView instanceof TextureView) {
                textureView = (TextureView) videoSurfaceView;
            } else {
                textureView = null;
            }
            // The PalettePoster is launched only when the video surface is a TextureView that is
            // ready and the engine has a video format. This repeats on every tick that meets these
            // conditions.
            if (textureView != null && textureView.isAvailable()) {
                FenbeNorService fenbeNorService2 = FenbeNorService.instance;
                MusicPlayerController musicPlayer2;
                ExoPlayer engine;
                if (fenbeNorService2 != null && (musicPlayer2 = fenbeNorService2.getMusicPlayer()) != null) {
                    engine = musicPlayer2.player;
                } else {
                    engine = null;
                }
                if (engine != null && engine.isPlaying()) {
                    if (engine.getVideoFormat() != null) {
                        PalettePoster poster = new PalettePoster(textureView);
                        CoroutineLauncher.launch(playerActivity.scope, null, (s, c) -> poster.post((kotlin.coroutines.Continuation) c), 3);
                    }
                }
            }
        }
        playerActivity.handler.postDelayed(this, 500L);
    }

    /**
     * Dispatches on taskId. Most branches return right after one action. Ids 1 and 13 repost this
     * same instance to keep animating, and ids 17 and 20 reach methods that repost themselves
     * every 500 ms.
     */
    @Override
    public final void run() {
        switch (this.taskId) {
            case 1:
                {
                    // One arena frame. It runs timers, then, unless frozen, the local player's
                    // movement, map bounds and tiles, body collisions, remote body drift, the
                    // aimed shot, position sending and label ageing. It then updates explosions,
                    // HUD and winner banner, and posts itself for the next frame while running.
                    ArenaView arenaView = (ArenaView) this.target;
                    if (arenaView.started) {
                        long nanoTime = System.nanoTime();
                        // Same 33 ms cap as the bubble loop. A long pause integrates as one short
                        // step.
                        float delta = Math.min((nanoTime - arenaView.lastFrameNanos) / 1E09F, 0.033F);
                        arenaView.lastFrameNanos = nanoTime;
                        TransitionPhase transitionPhase = arenaView.roundPhase;
                        TransitionPhase none = TransitionPhase.NONE;
                        // The freeze phase timer runs whenever a phase is active. Only UNFREEZING
                        // ends on its own, after 4.5 s, clearing frozen and resetting the timer.
                        if (transitionPhase != none) {
                            float phaseTime = arenaView.stateProgress += delta;
                            if (transitionPhase == TransitionPhase.UNFREEZING && phaseTime > 4.5F) {
                                arenaView.roundPhase = none;
                                arenaView.frozen = false;
                                arenaView.stateProgress = 0.0F;
                            }
                        }
                        float shake = arenaView.shakeTime;
                        if (shake > 0.0F) {
                            // Shake counts down and is floored at 0.
                            arenaView.shakeTime = ArrayIterables.atLeast(shake - delta, 0.0F);
                        }
                        boolean frozen = arenaView.frozen;
                        PhysicsState physicsState = arenaView.simulation;
                        // While frozen, only particles and the clock advance; no body moves.
                        if (!frozen) {
                            String localId = arenaView.localId;
                            LinkedHashMap players = arenaView.entityStates;
                            ArenaConfig arenaConfig = arenaView.viewport;
                            int width = arenaView.getWidth();
                            int height = arenaView.getHeight();
                            float moveX = arenaView.moveX;
                            float moveY = arenaView.moveY;
                            float aimX = arenaView.aimX;
                            float aimY = arenaView.aimY;
                            PositionListener onSendPosition = arenaView.getOnSendPosition();
                            kotlin.jvm.functions.Function2 onSendAim = arenaView.getOnSendAim();
                            ArenaMap currentMap = arenaView.currentMap;
                            physicsState.getClass();
                            Checks.requireNonNullParam(players, "players");
                            Checks.requireNonNullParam(arenaConfig, "arenaConfig");
                            RoundState state = arenaView.roundState;
                            Checks.requireNonNullParam(state, "state");
                            PlayerState localPlayer = (PlayerState) players.get(localId);
                            // A player frozenBy someone moves at 10% speed, an effective 60
                            // instead of 600, and steers aim instead.
                            boolean trapped = (localPlayer != null ? localPlayer.frozenBy : null) != null;
                            float speed = (trapped ? 0.1F : 1.0F) * 600.0F;
                            // Input adds move × speed × delta × 10. A full stick (1.0) at delta
                            // 0.016 adds 96 px/s per frame.
                            float pushedVx = state.vx = moveX * speed * delta * 10.0F + state.vx;
                            state.vy = moveY * speed * delta * 10.0F + state.vy;
                            Random random = physicsState.random;
                            state.vx = (random.nextFloat() - 0.5F) * 30.0F * delta + pushedVx;
                            float pushedVy = state.vy;
                            float jitteredVy = (random.nextFloat() - 0.5F) * 30.0F * delta + pushedVy;
                            // The local player damps 0.94 per frame and is clamped to ±1200 px/s
                            // per axis. Remote bodies below are capped by overall speed instead.
                            float dampedVx = state.vx *= 0.94F;
                            state.vy = jitteredVy * 0.94F;
                            state.vx = ArrayIterables.clamp(dampedVx, -1200.0F, 1200.0F);
                            float clampedVy = state.vy = ArrayIterables.clamp(state.vy, -1200.0F, 1200.0F);
                            float x = state.x;
                            state.x = state.vx * delta + x;
                            state.y = clampedVy * delta + state.y;
                            float configWidth = arenaConfig.width;
                            float radius;
                            if (configWidth > 0.0F && width > 0) {
                                // The body radius is 30 arena units scaled to view pixels, never
                                // under 2. Width 1080 with config width 1000 gives 32.4 px.
                                radius = ArrayIterables.atLeast(width * (30.0F / configWidth), 2.0F);
                            } else {
                                radius = 2.0F;
                            }
                            float viewWidth = width;
                            float viewHeight = height;
                            float borderX;
                            // With a map, the border is one cell wide and tall. Without a map it
                            // is 0 and the view edges are the walls.
                            if (currentMap != null) {
                                borderX = viewWidth / currentMap.columns;
                            } else {
                                borderX = 0.0F;
                            }
                            float borderY;
                            if (currentMap != null) {
                                borderY = viewHeight / currentMap.rows;
                            } else {
                                borderY = 0.0F;
                            }
                            float minX = borderX + radius;
                            float maxX = viewWidth - borderX - radius;
                            float minY = borderY + radius;
                            float maxY = viewHeight - borderY - radius;
                            // Each edge puts the body back at the limit and bounces it away at 75%
                            // speed.
                            if (state.x < minX) {
                                state.x = minX;
                                state.vx = Math.abs(state.vx) * 0.75F;
                            }
                            if (state.x > maxX) {
                                state.x = maxX;
                                state.vx = -Math.abs(state.vx) * 0.75F;
                            }
                            if (state.y < minY) {
                                state.y = minY;
                                state.vy = Math.abs(state.vy) * 0.75F;
                            }
                            if (state.y > maxY) {
                                state.y = maxY;
                                state.vy = -Math.abs(state.vy) * 0.75F;
                            }
                            ParticleSystem particleSystem = physicsState.particles;
                            if (currentMap != null) {
                                // clampToMap returns the position and velocity after the map's own
                                // collision handling, which replace the current values.
                                PhysicsResult clampToMap = ArenaCollisionKt.resolveArenaCollision(currentMap, state.x, state.y, state.vx, state.vy, radius, width, height);
                                float resolvedX = state.x = clampToMap.x;
                                float resolvedY = state.y = clampToMap.y;
                                state.vx = clampToMap.vx;
                                state.vy = clampToMap.vy;
                                float cellWidth = viewWidth / currentMap.columns;
                                float cellHeight = viewHeight / currentMap.rows;
                                // The tile is found by truncating position / cell size. A body at
                                // x 250 with 100 px cells is in column 2.
                                int column = (int) (resolvedX / cellWidth);
                                int row = (int) (resolvedY / cellHeight);
                                // tile 4 slows down, tile 3 launches
                                if (currentMap.tileAt(column, row) == 4) {
                                    state.vx *= 0.92F;
                                    state.vy *= 0.92F;
                                }
                                // The boost cooldown runs down every frame, so a boost tile can
                                // fire at most once per second.
                                physicsState.boostCooldown = ArrayIterables.atLeast(physicsState.boostCooldown - delta, 0.0F);
                                if (currentMap.tileAt(column, row) == 3 && physicsState.boostCooldown <= 0.0F) {
                                    physicsState.boostCooldown = 1.0F;
                                    float currentSpeed = (float) Math.hypot(state.vx, state.vy);
                                    // The boost keeps the direction and sets the speed to 1800.
                                    // (300, 400) at speed 500 becomes (1080, 1440). A nearly still
                                    // body is launched straight up.
                                    if (currentSpeed > 10.0F) {
                                        state.vx = state.vx / currentSpeed * 1800.0F;
                                        state.vy = state.vy / currentSpeed * 1800.0F;
                                    } else {
                                        state.vy = -1800.0F;
                                    }
                                    particleSystem.spawnShockwave(state.x, state.y, 0.8F);
                                }
                            }
                            float configHeight = arenaConfig.height;
                            // While trapped, aim moves 800 px/s per unit of input, is clamped, and
                            // is sent every frame in arena units.
                            if (trapped) {
                                if (state.aimX == null) {
                                    // Steering starts from the player's own position.
                                    state.aimX = state.x;
                                    state.aimY = state.y;
                                }
                                float newAimX = state.aimX = aimX * 800.0F * delta + state.aimX;
                                state.aimY = 800.0F * aimY * delta + state.aimY;
                                state.aimX = ArrayIterables.clamp(newAimX, 0.0F, viewWidth);
                                float newAimY = state.aimY = ArrayIterables.clamp(state.aimY, 0.0F, viewHeight);
                                float sendAimX = state.aimX / viewWidth * configWidth;
                                float sendAimY = newAimY / viewHeight * configHeight;
                                if (onSendAim != null) {
                                    onSendAim.invoke(sendAimX, sendAimY);
                                }
                            }
                            // The local body is copied from state before collisions and back
                            // after, so pair collisions move the local player as well.
                            LinkedHashMap bodies = physicsState.bodies;
                            if (localId != null) {
                                ArenaEntry bodyPosition = (ArenaEntry) bodies.get(localId);
                                if (bodyPosition != null) {
                                    bodyPosition.x = state.x;
                                    bodyPosition.y = state.y;
                                    bodyPosition.vx = state.vx;
                                    bodyPosition.vy = state.vy;
                                }
                            }
                            List bodyList = CollectionHelpers.toList(bodies.values());
                            int size = bodyList.size();
                            int nextFirst;
                            for (int firstIndex = 0; firstIndex < size; firstIndex = nextFirst) {
                                nextFirst = firstIndex + 1;
                                int total = bodyList.size();
                                for (int secondIndex = nextFirst; secondIndex < total; secondIndex++) {
                                    ArenaEntry bodyA = (ArenaEntry) bodyList.get(firstIndex);
                                    ArenaEntry bodyB = (ArenaEntry) bodyList.get(secondIndex);
                                    float dx = bodyB.x - bodyA.x;
                                    float dy = bodyB.y - bodyA.y;
                                    float distance = (float) Math.hypot(dx, dy);
                                    float minDistance = bodyA.radius + bodyB.radius;
                                    if (distance < minDistance && distance > 0.001F) {
                                        float nx = dx / distance;
                                        float ny = dy / distance;
                                        float overlap = minDistance - distance;
                                        float massA = bodyA.mass;
                                        float massB = bodyB.mass;
                                        float totalMass = massA + massB;
                                        float ax = bodyA.x;
                                        float pushX = nx * overlap;
                                        float shareA = massB / totalMass;
                                        bodyA.x = ax - shareA * pushX;
                                        float ay = bodyA.y;
                                        float pushY = overlap * ny;
                                        bodyA.y = ay - shareA * pushY;
                                        float bx = bodyB.x;
                                        float shareB = massA / totalMass;
                                        bodyB.x = pushX * shareB + bx;
                                        bodyB.y = shareB * pushY + bodyB.y;
                                        float avx = bodyA.vx;
                                        float relativeVx = avx - bodyB.vx;
                                        float avy = bodyA.vy;
                                        float approach = (avy - bodyB.vy) * ny + relativeVx * nx;
                                        if (approach > 0.0F) {
                                            // The usual 0.75 restitution is multiplied by 3. With
                                            // equal masses of 1 and approach 100, each body gets
                                            // 225 along the normal, leaving the pair separating at
                                            // 350, faster than they met.
                                            float impulse = approach * 2.0F / totalMass * 0.75F * 3.0F;
                                            float impulseA = massB * impulse;
                                            bodyA.vx = avx - impulseA * nx;
                                            bodyA.vy = avy - impulseA * ny;
                                            float bvx = bodyB.vx;
                                            float impulseB = impulse * massA;
                                            bodyB.vx = nx * impulseB + bvx;
                                            bodyB.vy = impulseB * ny + bodyB.vy;
                                            if (approach > 50.0F) {
                                                // Stun lasts approach / 500 seconds, bounded to
                                                // 0.5–3 s, so an approach of 1000 stuns for 2 s. The
                                                // local player is never stunned here.
                                                float stun = ArrayIterables.clamp(approach / 500.0F, 0.5F, 3.0F);
                                                if (!Checks.areEqual(bodyA.id, localId)) {
                                                    bodyA.stun = stun;
                                                }
                                                if (!Checks.areEqual(bodyB.id, localId)) {
                                                    bodyB.stun = stun;
                                                }
                                            }
                                            if (approach > 20.0F) {
                                                particleSystem.spawnBurst((bodyA.x + bodyB.x) / 2.0F, (bodyA.y + bodyB.y) / 2.0F, approach);
                                            }
                                        }
                                    }
                                }
                            }
                            if (localId != null) {
                                ArenaEntry bodyPosition = (ArenaEntry) bodies.get(localId);
                                if (bodyPosition != null) {
                                    state.x = bodyPosition.x;
                                    state.y = bodyPosition.y;
                                    state.vx = bodyPosition.vx;
                                    state.vy = bodyPosition.vy;
                                }
                            }
                            // Only non-local bodies drift here. Stun counts down, jitter adds up
                            // to ±10·delta, and speed is capped at 1200 while keeping direction.
                            for (ArenaEntry body : (Collection<ArenaEntry>) bodies.values()) {
                                if (!Checks.areEqual(body.id, localId)) {
                                    body.stun = ArrayIterables.atLeast(body.stun - delta, 0.0F);
                                    float bodyVx = body.vx;
                                    body.vx = (random.nextFloat() - 0.5F) * 20.0F * delta + bodyVx;
                                    float bodyVy = body.vy;
                                    float newVy = body.vy = (random.nextFloat() - 0.5F) * 20.0F * delta + bodyVy;
                                    float bodySpeed = (float) Math.hypot(body.vx, newVy);
                                    if (bodySpeed > 1200.0F) {
                                        body.vx = body.vx / bodySpeed * 1200.0F;
                                        body.vy = body.vy / bodySpeed * 1200.0F;
                                    }
                                    float stun = body.stun;
                                    float mobility;
                                    // A stunned body moves at its full velocity and damps 0.94 per
                                    // frame. Otherwise it moves at half velocity and damps 0.95.
                                    if (stun > 0.0F) {
                                        mobility = 1.0F;
                                    } else {
                                        mobility = 0.5F;
                                    }
                                    float bodyX = body.x;
                                    float currentVx = body.vx;
                                    float movedX = body.x = currentVx * delta * mobility + bodyX;
                                    float bodyY = body.y;
                                    float currentVy = body.vy;
                                    body.y = currentVy * delta * mobility + bodyY;
                                    float dampingY = 0.95F;
                                    float dampedBodyVx = body.vx = currentVx * (stun > 0.0F ? 0.94F : 0.95F);
                                    if (stun > 0.0F) {
                                        dampingY = 0.94F;
                                    }
                                    body.vy = currentVy * dampingY;
                                    float bodyBorderX;
                                    if (currentMap != null) {
                                        bodyBorderX = viewWidth / currentMap.columns;
                                    } else {
                                        bodyBorderX = 0.0F;
                                    }
                                    float bodyBorderY;
                                    if (currentMap != null) {
                                        bodyBorderY = viewHeight / currentMap.rows;
                                    } else {
                                        bodyBorderY = 0.0F;
                                    }
                                    float bodyRadius = body.radius;
                                    float bodyMinX = bodyBorderX + bodyRadius;
                                    float bodyMaxX = viewWidth - bodyBorderX - bodyRadius;
                                    float bodyMinY = bodyBorderY + bodyRadius;
                                    float bodyMaxY = viewHeight - bodyBorderY - bodyRadius;
                                    if (movedX < bodyMinX) {
                                        body.x = bodyMinX;
                                        body.vx = Math.abs(dampedBodyVx) * 0.75F;
                                    }
                                    if (body.x > bodyMaxX) {
                                        body.x = bodyMaxX;
                                        body.vx = -Math.abs(body.vx) * 0.75F;
                                    }
                                    if (body.y < bodyMinY) {
                                        body.y = bodyMinY;
                                        body.vy = Math.abs(body.vy) * 0.75F;
                                    }
                                    if (body.y > bodyMaxY) {
                                        body.y = bodyMaxY;
                                        body.vy = -Math.abs(body.vy) * 0.75F;
                                    }
                                    if (currentMap != null) {
                                        PhysicsResult clampToMap2 = ArenaCollisionKt.resolveArenaCollision(currentMap, body.x, body.y, body.vx, body.vy, body.radius, width, height);
                                        body.x = clampToMap2.x;
                                        body.y = clampToMap2.y;
                                        body.vx = clampToMap2.vx;
                                        body.vy = clampToMap2.vy;
                                    }
                                }
                            }
                            Iterator markIterator = physicsState.aimers.entrySet().iterator();
                            while (markIterator.hasNext()) {
                                AimState mark = (AimState) ((Map.Entry) markIterator.next()).getValue();
                                // Hit marks age 3.5 per second and are removed at 1.2, about 0.34
                                // s.
                                if ((mark.progress = delta * 3.5F + mark.progress) >= 1.2F) {
                                    markIterator.remove();
                                }
                            }
                            AimState shot = physicsState.aim;
                            ArrayList labels = physicsState.floatingTexts;
                            shotBlock: {
                                if (shot != null) {
                                    // A shot advances 5 per second and fires once, at 0.5 or 0.1
                                    // s. It stays until 1.2, about 0.24 s, to finish drawing.
                                    if ((shot.progress = delta * 5.0F + shot.progress) >= 0.5F && !shot.fired) {
                                        shot.fired = true;
                                        if (localId == null) {
                                            // Without a local body the shot is still marked fired,
                                            // so it just plays out without hitting anything.
                                            break shotBlock;
                                        }
                                        ArenaEntry shooter = (ArenaEntry) bodies.get(localId);
                                        if (shooter == null) {
                                            break shotBlock;
                                        }
                                        float angle = shot.angle;
                                        double angleWide = angle;
                                        float cos = (float) Math.cos(angleWide);
                                        float sin = (float) Math.sin(angleWide);
                                        for (ArenaEntry other : (Collection<ArenaEntry>) bodies.values()) {
                                            // The shooter and shielded ids are skipped. Reach is
                                            // both radii plus 80 px.
                                            if (!Checks.areEqual(other.id, localId) && !physicsState.eliminatedIds.contains(other.id)) {
                                                float dx = other.x - shooter.x;
                                                float dy = other.y - shooter.y;
                                                double dxWide = dx;
                                                double dyWide = dy;
                                                float distance = (float) Math.hypot(dxWide, dyWide);
                                                float shooterRadius = shooter.radius;
                                                float otherRadius = other.radius;
                                                float reach = shooterRadius + otherRadius + 80.0F;
                                                if (!(distance > reach)) {
                                                    float relative = (float) Math.atan2(dyWide, dxWide) - angle;
                                                    // The bearing difference is wrapped into [-π, π], so
                                                    // a target just across the ±π seam is not read as
                                                    // almost a full turn away.
                                                    while (relative > Math.PI) {
                                                        relative -= 6.2831855F;
                                                    }
                                                    while (relative < -Math.PI) {
                                                        relative += 6.2831855F;
                                                    }
                                                    // only bodies within a 60 degree cone are hit
                                                    if (Math.abs(relative) < 1.0471975511965976) {
                                                        // Force runs from 3500 at contact down to 1750 at
                                                        // the edge of reach. Halfway out gives 0.75 × 3500 =
                                                        // 2625, added along the aim direction with a 3 s
                                                        // stun.
                                                        float force = ((1.0F - ArrayIterables.clamp(distance / reach, 0.0F, 1.0F)) * 0.5F + 0.5F)
                                                                * 3500.0F;
                                                        other.vx = cos * force + other.vx;
                                                        other.vy = sin * force + other.vy;
                                                        other.stun = 3.0F;
                                                        particleSystem.spawnBurst(other.x, other.y, force);
                                                        particleSystem.addSpark(other.x, other.y, angle);
                                                        String[] victimPhrases = physicsState.victimPhrases;
                                                        labels.add(new FloatingText(other.x, other.y - otherRadius,
                                                                victimPhrases[random.nextInt(victimPhrases.length)]));
                                                        String[] shooterPhrases = physicsState.shooterPhrases;
                                                        labels.add(new FloatingText(shooter.x, shooter.y - shooterRadius,
                                                                shooterPhrases[random.nextInt(shooterPhrases.length)]));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (shot.progress >= 1.2F) {
                                        physicsState.aim = null;
                                    }
                                }
                            }
                            // Position is sent at most once per 16 ms, converted from view pixels
                            // to arena units. x 540 in a 1080 px view with config width 1000 is
                            // sent as 500; velocity is sent unconverted.
                            if ((physicsState.sendTimer += delta) >= 0.016F) {
                                physicsState.sendTimer = 0.0F;
                                float sendX = state.x / viewWidth * configWidth;
                                float sendY = state.y / viewHeight * configHeight;
                                if (onSendPosition != null) {
                                    onSendPosition.send(sendX, sendY, state.vx, state.vy);
                                }
                            }
                            if (localId != null) {
                                PlayerState current = (PlayerState) players.get(localId);
                                if (current != null) {
                                    // The local player's map entry is replaced with a copy
                                    // carrying the new position and velocity. The entry is only
                                    // replaced when one already exists.
                                    players.put(localId, current.withMotion(state.x, state.y, state.vx, state.vy));
                                }
                            }
                            float zoom = state.zoom;
                            // scaleAdd updates the arena zoom from targetZoom with factor 0.1, the
                            // same call the bubble view uses.
                            state.zoom = (state.targetZoom - zoom) * 0.1F + zoom;
                            Iterator effectIterator = physicsState.pending.iterator();
                            if (effectIterator.hasNext()) {
                                throw ImageViewExtKt.noElementsExpected(effectIterator);
                            }
                            Iterator labelIterator = labels.iterator();
                            while (labelIterator.hasNext()) {
                                FloatingText text = (FloatingText) labelIterator.next();
                                // Arena labels share the bubble labels' timing: they rise 50 px/s
                                // and fade at 1.2 per second.
                                float life = text.life -= delta * 1.2F;
                                text.y -= delta * 50.0F;
                                if (life <= 0.0F) {
                                    labelIterator.remove();
                                }
                            }
                            particleSystem.updateParticles(delta);
                            // The clock steps a fixed 0.05 per frame, not scaled by delta, on both
                            // the frozen and the unfrozen path.
                            physicsState.time += 0.05F;
                        } else {
                            arenaView.world.updateParticles(delta);
                            physicsState.time += 0.05F;
                        }
                        Iterator explosionIterator = arenaView.arenaRenderer.explosions.iterator();
                        while (explosionIterator.hasNext()) {
                            ExplosionEffect explosion = (ExplosionEffect) explosionIterator.next();
                            // Explosions last 0.4 s at 2.5 per second and are then removed.
                            if ((explosion.progress = delta * 2.5F + explosion.progress) >= 1.0F) {
                                explosionIterator.remove();
                            }
                        }
                        HudOverlay hpRenderer = arenaView.hpRenderer;
                        float damageFlash = hpRenderer.damageFlash;
                        if (damageFlash > 0.0F) {
                            hpRenderer.damageFlash = ArrayIterables.atLeast(damageFlash - delta, 0.0F);
                        }
                        Iterator messageIterator = hpRenderer.badges.iterator();
                        while (messageIterator.hasNext()) {
                            // Each log message counts down its remaining seconds and is dropped at
                            // 0.
                            if ((((LogEntry) messageIterator.next()).remaining -= delta) <= 0.0F) {
                                messageIterator.remove();
                            }
                        }
                        Iterator popupIterator = hpRenderer.floatingTexts.iterator();
                        while (popupIterator.hasNext()) {
                            FloatingText popup = (FloatingText) popupIterator.next();
                            float life = popup.life -= delta;
                            // Damage popups rise 40 px/s and are removed when their life reaches
                            // 0.
                            popup.y -= delta * 40.0F;
                            if (life <= 0.0F) {
                                popupIterator.remove();
                            }
                        }
                        ArenaResultsRenderer winnerRenderer = arenaView.winnerRenderer;
                        // Banner timers run only once a winner is set. The banner time floors at 0
                        // while elapsed keeps growing.
                        if (winnerRenderer.standings != null) {
                            winnerRenderer.countdown = ArrayIterables.atLeast(winnerRenderer.countdown - delta, 0.0F);
                            winnerRenderer.animPhase += delta;
                        }
                        arenaView.invalidate();
                        arenaView.postOnAnimation(this);
                    }
                    return;
                }
            case 13:
                stepBubbles();
                return;
            case 17:
                updateVolumeProgress();
                return;
            case 18:
                hideImageView();
                return;
            case 19:
                hideImageButton();
                return;
            case 20:
                updatePlayerUi();
                return;
            default:
                // Any id outside the listed cases throws a NullPointerException here.
                throw null;
        }
    }
}
