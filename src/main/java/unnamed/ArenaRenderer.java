/*
 * Draws one frame of a multiplayer arena onto an Android Canvas, plus a separate full-screen
 * map-transition overlay. drawArena draws, in order: a connecting message, or a zoomed scene of
 * weapon pickups, player bodies with labels and crosshairs, aim bars, projectiles, floating texts,
 * explosions, particles and a freeze highlight. It then restores the zoom and reports alive and
 * dead player counts through a callback. The Paint objects and the two scratch rectangles are
 * fields reused across every draw call, and some paints are changed mid-frame and set back, so
 * draws must not overlap. drawAimer is shared by the local player and other aimers.
 */
package unnamed;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.fenbenor.app.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ArenaRenderer {

    /**
     * May be null; every localized string lookup falls back to a hard-coded English text in that
     * case.
     */
    public final Context context;
    /**
     * Screen density multiplier; every size written in dp below is a constant multiplied by this
     * value.
     */
    public final float density;
    public final ParticleSystem renderer;
    /**
     * Read by drawArena, which casts each item to ExplosionEffect, so only that type may be stored
     * here.
     */
    public final ArrayList explosions;
    /**
     * Advanced only on frames that draw the connecting message; drives the animated dots there.
     */
    public int frameCounter;

    /**
     * Translucent black used for drop shadows; the arc-projectile code changes its alpha and then
     * sets it back to 64, which matches the 0x40 alpha it starts with.
     */
    public final Paint fillPaint;
    public final Paint strokePaint;
    /**
     * Carries a fresh RadialGradient shader for each glow; several draws reset the shader to null
     * afterwards so the next user starts clean.
     */
    public final Paint glowPaint;
    /**
     * Used for emoji and text fallbacks, crosshair labels and explosion text; its alpha is raised
     * back to 255 after each faded use.
     */
    public final Paint textPaint;
    public final Paint labelPaint;
    /**
     * Shared by the crosshairs and the explosion rings; its colour, alpha and width are set per
     * use, and the colour is restored to the constructor's red.
     */
    public final Paint gradientPaint;
    public final Paint explosionPaint;
    public final Paint ringPaint;
    /**
     * Flags 3 combine anti-aliasing with bitmap filtering, so scaled icons are smoothed.
     */
    public final Paint bitmapPaint;

    /**
     * Scratch rectangles refilled before each bitmap draw: the source always covers the whole
     * bitmap, and the destination is the square it is scaled into.
     */
    public final Rect sourceRect;
    public final RectF destRect;
    public final Paint connectingPaint;

    public ArenaRenderer(ParticleSystem particleSystem, float density, Context context) {
        this.renderer = particleSystem;
        this.context = context;
        this.explosions = new ArrayList();

        this.fillPaint = LogUtil.createPaint(1, 0x40000000);

        this.glowPaint = new Paint(1);

        Paint labelPaint = new Paint(1);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        this.labelPaint = labelPaint;

        Paint textPaint = new Paint(1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint = textPaint;

        Paint strokePaint = new Paint(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFFF3333);
        this.strokePaint = strokePaint;

        this.gradientPaint = new Paint(1);
        this.explosionPaint = new Paint(1);

        Paint ringPaint = new Paint(1);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xCCFFFFFF);
        this.ringPaint = ringPaint;

        new Paint(1);
        // Anti-aliasing plus bitmap filtering, for icons drawn scaled into destRect.
        this.bitmapPaint = new Paint(3);

        this.sourceRect = new Rect();
        this.destRect = new RectF();

        Paint connectingPaint = new Paint(1);
        connectingPaint.setTextAlign(Paint.Align.CENTER);
        connectingPaint.setColor(0xAAFFFFFF);
        this.connectingPaint = connectingPaint;

        this.density = density;
    }

    /**
     * Maps an arena x coordinate to view pixels by proportion: with arena width 1000 and a 500px
     * view, x=200 gives 100. Returns 0 when either size is not positive, which avoids dividing by
     * zero.
     */
    public static float scaleX(float x, ArenaConfig arenaConfig, int viewW) {
        if (arenaConfig.width > 0.0f && viewW > 0) {
            return (x / arenaConfig.width) * ((float) viewW);
        }
        return 0.0f;
    }

    /**
     * Same proportional mapping as scaleX for the vertical axis; height 800 and a 1600px view turn
     * y=100 into 200.
     */
    public static float scaleY(float y, ArenaConfig arenaConfig, int viewH) {
        if (arenaConfig.height > 0.0f && viewH > 0) {
            return (y / arenaConfig.height) * ((float) viewH);
        }
        return 0.0f;
    }

    /**
     * Draws one arena frame. The markers and projectiles go through scaleX and scaleY. Body
     * positions, aim points, floating texts, explosion centres and the freeze point are drawn as
     * given. Ends by passing the alive and dead counts to onCounts.
     */
    public final void drawArena(Canvas canvas, int w, int h,
                               ArenaConfig arenaConfig, boolean isConnecting,
                               LinkedHashMap<String, PlayerState> players,
                               ArrayList<WeaponMarker> weaponMarkers,
                               ArrayList<ProjectileState> allProjectiles,
                               PhysicsState physicsState,
                               RoundState roundState,
                               String viewerId,
                               kotlin.jvm.functions.Function2 onCounts,
                               float freezeTime) {
        // With an empty view or an arena of non-positive size, nothing is drawn and onCounts is
        // not called.
        if (w > 0 && h > 0 && !(arenaConfig.width <= 0.0f) && !(arenaConfig.height <= 0.0f)) {
            float arenaWidth = arenaConfig.width;
            if (isConnecting) {
                Paint paint3 = this.connectingPaint;
                paint3.setTextSize(this.density * 18.0f);
                // Cycles zero to three dots, each step lasting 20 frames; frameCounter 45 gives
                // 45/20=2, then 2%4=2, so two dots.
                String dots = kotlin.text.StringsKt.repeat(".", (this.frameCounter / 20) % 4);
                String connecting;
                // Falls back to the English text when there is no context or the lookup yields
                // null.
                if (this.context == null || (connecting = this.context.getString(R.string.arena_connecting_to_arena)) == null) {
                    connecting = "Connecting to arena";
                }
                canvas.drawText(StringUtils.concat(connecting, dots), w / 2.0f, h / 2.0f, paint3);
                this.frameCounter++;
                // Returning here skips the zoom, the whole scene and the player counts.
                return;
            }
            canvas.save();
            // Zooms everything up to the matching restore around the view centre; the counts below
            // are taken after that restore.
            canvas.scale(roundState.zoom, roundState.zoom, w / 2.0f, h / 2.0f);

            // Weapon pickups: bobbing glow with an icon or a text label
            for (WeaponMarker wm : weaponMarkers) {
                float markerX = scaleX(wm.x, arenaConfig, w);
                float markerY = scaleY(wm.y, arenaConfig, h);
                // Time-based bob of up to 4dp either way, with a period of about 1.26s (2π ×
                // 200ms).
                float bob = (float) Math.sin(System.currentTimeMillis() / 200.0d) * 4.0f * this.density;
                // RadialGradient rejects a non-positive radius, so radii here and below are raised
                // to at least 0.1.
                float glowRadius = RangesKt.coerceAtLeast(40.0f * this.density, 0.1f);
                float bobY = markerY + bob;
                this.gradientPaint.setShader(new RadialGradient(markerX, bobY, glowRadius, new int[]{0x60FFDD00, 0x30FFAA00, 0}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
                canvas.drawCircle(markerX, bobY, glowRadius, this.gradientPaint);
                // Uses a cached bitmap icon when one exists for the weapon name; otherwise it
                // draws the label text from LabelFactory.
                Bitmap bitmap = BitmapCache.get(wm.name);
                if (bitmap != null) {
                    float half = 22.0f * this.density;
                    this.sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // Destination is a 44dp square centred on the bobbing point, so any bitmap
                    // size is scaled to fit.
                    this.destRect.set(markerX - half, bobY - half, markerX + half, half + bobY);
                    // Rocks the icon by up to 8 degrees; save and restore keep the rotation from
                    // leaking into the next marker.
                    float tilt = (float) Math.sin(System.currentTimeMillis() / 500.0d) * 8.0f;
                    canvas.save();
                    canvas.rotate(tilt, markerX, bobY);
                    canvas.drawBitmap(bitmap, this.sourceRect, this.destRect, this.bitmapPaint);
                    canvas.restore();
                } else {
                    this.textPaint.setTextSize(this.density * 28.0f);
                    this.textPaint.setAlpha(255);
                    LabelSpec label = LabelFactory.create(wm.name);
                    // drawText places the baseline at y, so shifting down by 0.35 of the text size
                    // roughly centres the glyph on the point.
                    float textY = this.textPaint.getTextSize() * 0.35f + bobY;
                    canvas.drawText(label.text, markerX, textY, this.textPaint);
                }
            }

            // Bodies share their keys with the players map; a player with no body entry is
            // skipped.
            LinkedHashMap<String, ArenaEntry> bodies = physicsState.bodies;
            for (Map.Entry<String, PlayerState> entry : players.entrySet()) {
                String key = entry.getKey();
                PlayerState ps = entry.getValue();
                // Spectators get no body, label or crosshair.
                if (ps.spectator) {
                    continue;
                }
                boolean isSelf = Intrinsics.areEqual(key, viewerId);
                ArenaEntry bodyPosition = bodies.get(key);
                if (bodyPosition == null) {
                    continue;
                }
                // Spawn fade-in: advance the timer until it reaches full size
                LinkedHashMap<String, Float> flashTimers = physicsState.flashTimers;
                Float flash = flashTimers.get(key);
                // A timer below 1 grows by 0.04 per frame. From 0.98 the next value would be 1.02,
                // so it is clamped to 1.0, stored and then removed, and the player reads as full
                // size from then on.
                if (flash != null && flash < 1.0f) {
                    float next = flash + 0.04f;
                    if (next > 1.0f) {
                        next = 1.0f;
                    }
                    flashTimers.put(key, next);
                    Object stored = flashTimers.get(key);
                    if (((Number) stored).floatValue() >= 1.0f) {
                        flashTimers.remove(key);
                    }
                }
                Float current = flashTimers.get(key);
                // A player without a timer entry is drawn at full scale.
                float fadeScale = current != null ? current.floatValue() : 1.0f;
                float bodyX = bodyPosition.x;
                float bodyY = bodyPosition.y;
                // Shrinks the radius while fading in; a body of radius 20 with timer 0.02 gets
                // 0.4, below the 0.5 cut-off, so it is not drawn this frame.
                float radius = RangesKt.coerceAtLeast(bodyPosition.radius, 0.1f) * fadeScale;
                if (radius < 0.5f) {
                    continue;
                }
                // Drop shadow offset 3px right and 5px down, in raw pixels rather than dp.
                canvas.drawCircle(bodyX + 3.0f, bodyY + 5.0f, radius, this.fillPaint);
                if (isSelf) {
                    float time = physicsState.time;
                    // The outer glow pulses at 0.7 times the rate of the inner glow, which uses
                    // time directly.
                    double slowPhase = time * 0.7f;
                    // Alpha stays between 0.2 and 0.6. At its peak of 0.6 it becomes an alpha byte
                    // of 120, which is shifted into the top byte and OR-ed with the red RGB.
                    float outerAlpha = RangesKt.coerceIn((float) Math.sin(slowPhase) * 0.2f + 0.4f, 0.0f, 1.0f);
                    // The outer glow reaches 10 to 30dp past the body edge as the sine swings.
                    float outerRadius = RangesKt.coerceAtLeast(((float) Math.sin(slowPhase) * 10.0f + 20.0f) * this.density + radius, 0.1f);
                    this.glowPaint.setShader(new RadialGradient(bodyX, bodyY, outerRadius, new int[]{((int) (outerAlpha * 200)) << 24 | 0xFF2222, 0x10FF2222, 0}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
                    canvas.drawCircle(bodyX, bodyY, outerRadius, this.glowPaint);
                    double phase = time;
                    float innerAlpha = RangesKt.coerceIn((float) Math.sin(phase) * 0.2f + 0.3f, 0.0f, 1.0f);
                    float innerRadius = RangesKt.coerceAtLeast(((float) Math.sin(phase) * 3.0f + 5.0f) * this.density + radius, 0.1f);
                    // With null stop positions the two colours are spread evenly from the centre
                    // to the edge.
                    this.glowPaint.setShader(new RadialGradient(bodyX, bodyY, innerRadius, new int[]{((int) (innerAlpha * 255)) << 24 | 0xFF2222, 0}, null, Shader.TileMode.CLAMP));
                    canvas.drawCircle(bodyX, bodyY, innerRadius, this.glowPaint);
                    Paint paint11 = this.ringPaint;
                    paint11.setStrokeWidth(this.density * 2.5f);
                    // White ring drawn 1.5dp outside the body edge to mark the viewer's own
                    // player.
                    canvas.drawCircle(bodyX, bodyY, this.density * 1.5f + radius, paint11);
                }
                String name = ps.name;
                // Drawn after the glows so the avatar sits on top of them.
                AvatarRenderer.drawAvatar(canvas, name, ps.avatarUrl, ps.avatarFallback, bodyX, bodyY, radius, this.context);
                Paint paint12 = this.labelPaint;
                // Label size follows the body size; a radius of 40 gives 14px text.
                paint12.setTextSize(radius * 0.35f);
                paint12.setColor(-570425345);
                // The viewer's own label is replaced by the localized "self" string, or "Me" when
                // there is no context or the lookup yields null.
                if (isSelf) {
                    if (this.context != null) {
                        name = this.context.getString(R.string.friends_bubble_self);
                        if (name == null) {
                            name = "Me";
                        }
                    } else {
                        name = "Me";
                    }
                }
                // Baseline sits one text height below the body's bottom edge, plus a 2dp gap.
                float nameY = paint12.getTextSize() + (bodyY + radius);
                float gap = this.density * 2.0f;
                canvas.drawText(name, bodyX, nameY + gap, paint12);
                String str = ps.imageKey;
                // A non-null imageKey is shown above the body, as a bitmap or, without one, as
                // label text. It also gates the crosshair below.
                if (str != null) {
                    Bitmap bitmap2 = BitmapCache.get(str);
                    if (bitmap2 != null) {
                        float half = 0.55f * radius;
                        this.sourceRect.set(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                        float top = bodyY - radius;
                        // The square is 1.1 radius wide, and its bottom edge sits the 2dp gap
                        // above the top of the body.
                        this.destRect.set(bodyX - half, top - half * 2.0f - gap, bodyX + half, top - gap);
                        canvas.drawBitmap(bitmap2, this.sourceRect, this.destRect, this.bitmapPaint);
                    } else {
                        this.textPaint.setTextSize(radius * 0.6f);
                        this.textPaint.setAlpha(255);
                        canvas.drawText(LabelFactory.create(str).text, bodyX, bodyY - radius - this.density * 4.0f, this.textPaint);
                    }
                }
                // The viewer's own aim comes from roundState and other players' aim from their
                // PlayerState.
                Float valueOf = isSelf ? roundState.aimX : ps.aimX;
                Float valueOf2 = isSelf ? roundState.aimY : ps.aimY;
                // A crosshair needs a held item and both aim coordinates.
                if (str != null && valueOf != null && valueOf2 != null) {
                    float aimX = valueOf;
                    float aimY = valueOf2;
                    Float charge = ps.scale;
                    float scale = charge != null ? charge : 0.0f;
                    // Base size is 30 arena units in view pixels, at least 2px. With arena width
                    // 1000 and w=1080 that is 32.4. Charge 0 doubles it to 64.8, and full charge 1
                    // halves it to 16.2, so the crosshair tightens as it charges.
                    float crossRadius = (arenaWidth > 0.0f && w > 0 ? RangesKt.coerceAtLeast(30.0f / arenaWidth * w, 2.0f) : 2.0f)
                            * (2.0f - scale * 1.5f);
                    // Pulses between 0 and 1 with a period of about 0.63s, which sets the stroke
                    // alpha between 180 and 255.
                    float pulse = (float) Math.sin(System.currentTimeMillis() / 100.0d) * 0.5f + 0.5f;
                    if (isSelf) {
                        // Halo only for the viewer's own crosshair, twice the crosshair radius;
                        // the shader is cleared at once so glowPaint is left plain.
                        float haloRadius = RangesKt.coerceAtLeast(crossRadius * 2.0f, 0.1f);
                        this.glowPaint.setShader(new RadialGradient(aimX, aimY, haloRadius, new int[]{0x30FF3333, 0}, null, Shader.TileMode.CLAMP));
                        canvas.drawCircle(aimX, aimY, haloRadius, this.glowPaint);
                        this.glowPaint.setShader(null);
                    }
                    Paint paint10 = this.strokePaint;
                    // The viewer's own crosshair strokes at 3dp and others at 1.5dp.
                    paint10.setStrokeWidth((isSelf ? 3.0f : 1.5f) * this.density);
                    paint10.setColor(0xFFFF3333);
                    paint10.setAlpha((int) (75 * pulse + 180));
                    canvas.drawCircle(aimX, aimY, crossRadius, paint10);
                    float outer = crossRadius * 1.6f;
                    float inner = crossRadius * 0.5f;
                    // Four ticks run from 0.5 to 1.6 crosshair radii, leaving the centre open.
                    canvas.drawLine(aimX - outer, aimY, aimX - inner, aimY, paint10);
                    canvas.drawLine(aimX + inner, aimY, aimX + outer, aimY, paint10);
                    canvas.drawLine(aimX, aimY - outer, aimX, aimY - inner, paint10);
                    canvas.drawLine(aimX, aimY + inner, aimX, aimY + outer, paint10);
                    if (isSelf) {
                        // A filled 2dp dot marks the exact aim point; the style goes back to
                        // STROKE because later crosshairs and explosion rings reuse this paint.
                        paint10.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(aimX, aimY, gap, paint10);
                        paint10.setStyle(Paint.Style.STROKE);
                        // The charge arc starts at the top (-90°) and sweeps clockwise in
                        // proportion to charge, so 0.5 gives a half circle. The colour goes back
                        // to red afterwards.
                        if (scale > 0.0f) {
                            paint10.setColor(-22016);
                            paint10.setStrokeWidth(this.density * 2.5f);
                            float arcRadius = crossRadius * 0.7f;
                            canvas.drawArc(aimX - arcRadius, aimY - arcRadius, aimX + arcRadius, arcRadius + aimY, -90.0f, 360.0f * scale, false, paint10);
                            paint10.setColor(0xFFFF3333);
                        }
                    }
                }
            }
            // The viewer's aim bar comes from physicsState.aim and the other players' bars from
            // the aimers map; either is skipped when its body is missing.
            if (viewerId != null) {
                AimState aimState = physicsState.aim;
                if (aimState != null) {
                    ArenaEntry bodyPosition2 = bodies.get(viewerId);
                    if (bodyPosition2 != null) {
                        drawAimer(canvas, bodyPosition2.x, bodyPosition2.y, bodyPosition2.radius, aimState);
                    }
                }
            }
            for (Map.Entry<String, AimState> entry2 : physicsState.aimers.entrySet()) {
                String key2 = entry2.getKey();
                AimState ai = entry2.getValue();
                ArenaEntry bodyPosition3 = bodies.get(key2);
                if (bodyPosition3 != null) {
                    drawAimer(canvas, bodyPosition3.x, bodyPosition3.y, bodyPosition3.radius, ai);
                }
            }
            for (ProjectileState projectile : allProjectiles) {
                float projX = scaleX(projectile.x, arenaConfig, w);
                float projY = scaleY(projectile.y, arenaConfig, h);
                // Progress is clamped to 0..1 so the arc maths and fade stay in range.
                float progress = RangesKt.coerceIn(projectile.progress, 0.0f, 1.0f);
                String imageKey = projectile.imageKey;
                LabelSpec label = LabelFactory.create(imageKey);
                // The LabelFactory entry for the projectile's image key chooses between a lobbed
                // arc and a straight rocket.
                if (label.type == TrajectoryType.ARC) {
                    // Lobbed projectile: shadow on the ground, icon lifted along the arc
                    double phase = 3.1415927f * progress;
                    // The height follows sin(π·progress). At progress 0.5 the icon is lifted 120dp
                    // and drawn 1.5 times larger, and the shadow alpha is (1−0.5)×80 = 40.
                    float lift = this.density * 120.0f * (float) Math.sin(phase);
                    float grow = (float) Math.sin(phase) * 0.5f + 1.0f;
                    this.fillPaint.setAlpha((int) ((1.0f - (float) Math.sin(phase) * 0.5f) * 80));
                    float shadowX = this.density * 8.0f;
                    float shadowY = this.density * 4.0f;
                    canvas.drawOval(projX - shadowX, projY - shadowY, shadowX + projX, shadowY + projY, this.fillPaint);
                    // Puts the shadow paint back to the alpha the player shadows expect.
                    this.fillPaint.setAlpha(64);
                    float iconY = projY - lift;
                    Bitmap bitmap3 = BitmapCache.get(imageKey);
                    if (bitmap3 != null) {
                        float half = this.density * 14.0f * grow;
                        this.sourceRect.set(0, 0, bitmap3.getWidth(), bitmap3.getHeight());
                        this.destRect.set(projX - half, iconY - half, projX + half, half + iconY);
                        canvas.save();
                        // Turns the icon once over the full flight.
                        canvas.rotate(progress * 360.0f, projX, iconY);
                        canvas.drawBitmap(bitmap3, this.sourceRect, this.destRect, this.bitmapPaint);
                        canvas.restore();
                    } else {
                        this.textPaint.setTextSize(this.density * 24.0f * grow);
                        this.textPaint.setAlpha(255);
                        float textY = this.textPaint.getTextSize() * 0.35f + iconY;
                        canvas.drawText(label.flightText, projX, textY, this.textPaint);
                    }
                    continue;
                }
                // Straight projectile: rocket body pointing at the target with a flame trail
                float targetX = scaleX(projectile.targetX, arenaConfig, w);
                // Heading in degrees from the projectile towards its target, both in view pixels.
                float angle = (float) Math.toDegrees(Math.atan2(scaleY(projectile.targetY, arenaConfig, h) - projY, targetX - projX));
                double angleDeg = angle;
                // cos and sin of the heading are kept because the flame and smoke are drawn after
                // the rotation is undone and must be offset along the same direction.
                float cos = (float) Math.cos(Math.toRadians(angleDeg));
                float sin = (float) Math.sin(Math.toRadians(angleDeg));
                canvas.save();
                canvas.translate(projX, projY);
                // From here the rocket is drawn in local coordinates with its nose pointing along
                // +x.
                canvas.rotate(angle);
                Paint paint13 = new Paint(1);
                paint13.setColor(-14001622);
                float tail = this.density * -8.0f;
                float corner = this.density * 3.0f;
                float nose = this.density * 10.0f;
                // Body from 8dp behind to 10dp ahead, 8dp tall with 3dp corners; the nose triangle
                // continues it to a tip at 16dp.
                canvas.drawRoundRect(tail, this.density * -4.0f, nose, this.density * 4.0f, corner, corner, paint13);
                paint13.setColor(-3394816);
                Path path = new Path();
                path.moveTo(nose, -3.0f * this.density);
                path.lineTo(this.density * 16.0f, 0.0f);
                path.lineTo(nose, corner);
                path.close();
                canvas.drawPath(path, paint13);
                paint13.setColor(-15058406);
                float finEnd = this.density * -5.0f;
                // Two fins of 3dp by 3dp at the tail, above and below the body.
                canvas.drawRect(tail, finEnd, finEnd, this.density * -2.0f, paint13);
                canvas.drawRect(tail, this.density * 2.0f, finEnd, this.density * 5.0f, paint13);
                canvas.restore();
                // The flame fades as the flight ends; at progress 0.25 the alpha is 135.
                int flameAlpha = RangesKt.coerceIn((int) ((1.0f - progress) * 180), 0, 180);
                // Flame centred 16dp behind the rocket along its heading, with smoke 14dp further
                // back at a third of the flame alpha and a 10dp radius.
                float flameX = projX - cos * 16.0f * this.density;
                float flameY = projY - sin * 16.0f * this.density;
                float flameRadius = RangesKt.coerceAtLeast(this.density * 14.0f, 0.1f);
                this.glowPaint.setShader(new RadialGradient(flameX, flameY, flameRadius, new int[]{(flameAlpha << 24) | 0xFFAA00, ((flameAlpha / 2) << 24) | 0xFF4400, 0}, new float[]{0.0f, 0.4f, 1.0f}, Shader.TileMode.CLAMP));
                canvas.drawCircle(flameX, flameY, flameRadius, this.glowPaint);
                float smokeX = flameX - cos * 14.0f * this.density;
                float smokeY = flameY - sin * 14.0f * this.density;
                float smokeRadius = RangesKt.coerceAtLeast(nose, 0.1f);
                this.glowPaint.setShader(new RadialGradient(smokeX, smokeY, smokeRadius, new int[]{(flameAlpha / 3) << 24 | 0x666666, 0}, null, Shader.TileMode.CLAMP));
                canvas.drawCircle(smokeX, smokeY, smokeRadius, this.glowPaint);
                this.glowPaint.setShader(null);
            }
            // Any pending entry is treated as an error
            Iterator pendingIterator = physicsState.pending.iterator();
            if (pendingIterator.hasNext()) {
                throw StringUtils.iteratorCastError(pendingIterator);
            }
            for (FloatingText floatingText : physicsState.floatingTexts) {
                // Life maps straight to opacity and size: at life 1 the text is opaque and 24dp,
                // and at 0.5 it is alpha 127 and 18dp.
                int textAlpha = RangesKt.coerceIn((int) (floatingText.life * 255), 0, 255);
                this.textPaint.setTextSize(this.density * 24.0f * (floatingText.life * 0.5f + 0.5f));
                this.textPaint.setAlpha(textAlpha);
                canvas.drawText(floatingText.text, floatingText.x, floatingText.y, this.textPaint);
                this.textPaint.setAlpha(255);
            }
            // Each explosion has three timed layers: a white flash during the first 30% of
            // progress, an orange ring that grows and thins, and a fire glow that spreads and
            // fades.
            for (Object item : this.explosions) {
                ExplosionEffect explosion = (ExplosionEffect) item;
                float centerX = explosion.x;
                float blastRadius = RangesKt.coerceAtLeast(explosion.radius, 0.1f);
                float progress = RangesKt.coerceIn(explosion.progress, 0.0f, 1.0f);
                Paint paint14 = this.explosionPaint;
                float centerY = explosion.y;
                if (progress < 0.3f) {
                    paint14.setColor(-1);
                    paint14.setAlpha((int) ((0.3f - progress) / 0.3f * 200));
                    // At progress 0.15 the flash alpha is 100 and its radius is half the blast
                    // radius.
                    canvas.drawCircle(centerX, centerY, (progress / 0.3f + 0.5f) * (blastRadius * 0.5f), paint14);
                    paint14.setAlpha(255);
                }
                // The ring grows to 1.5 blast radii at progress 1, while its width drops from 3dp,
                // with a floor of 0.5dp.
                float ringRadius = blastRadius * progress * 1.5f;
                this.strokePaint.setColor(0xFFFF6600);
                float remaining = 1.0f - progress;
                this.strokePaint.setAlpha((int) (180 * remaining));
                this.strokePaint.setStrokeWidth(RangesKt.coerceAtLeast(3.0f - progress * 2.5f, 0.5f) * this.density);
                canvas.drawCircle(centerX, centerY, ringRadius, this.strokePaint);
                // Puts back the red that strokePaint holds outside this block.
                this.strokePaint.setColor(0xFFFF3333);
                int fireAlpha = RangesKt.coerceIn((int) (200 * remaining), 0, 255);
                // The fire starts at 30% of the blast radius and reaches the full radius at
                // progress 1.
                float fireRadius = RangesKt.coerceAtLeast((progress * 0.7f + 0.3f) * blastRadius, 0.1f);
                paint14.setShader(new RadialGradient(centerX, centerY, fireRadius, new int[]{(fireAlpha << 24) | 0xFF4400, 0}, null, Shader.TileMode.CLAMP));
                canvas.drawCircle(centerX, centerY, fireRadius, paint14);
                paint14.setShader(null);
                // The burst emoji grows from 28dp and fades out by progress 0.6.
                if (progress < 0.6f) {
                    this.textPaint.setTextSize((progress * 0.5f + 1.0f) * (this.density * 28.0f));
                    this.textPaint.setAlpha((int) ((0.6f - progress) / 0.6f * 255));
                    canvas.drawText("\ud83d\udca5", centerX, centerY + 10.0f, this.textPaint);
                    this.textPaint.setAlpha(255);
                }
                String str3 = explosion.type;
                // Extra fading text for two explosion types, placed above the centre and shown
                // only early in the effect.
                if (str3.equals("holy_grenade") && progress < 0.5f) {
                    this.textPaint.setTextSize(this.density * 14.0f);
                    this.textPaint.setAlpha((int) ((0.5f - progress) / 0.5f * 255));
                    canvas.drawText("Hallelujah!", centerX, centerY - 0.8f * blastRadius, this.textPaint);
                    this.textPaint.setAlpha(255);
                }
                if (str3.equals("leave") && progress < 0.4f) {
                    this.textPaint.setTextSize(this.density * 16.0f);
                    this.textPaint.setAlpha((int) ((0.4f - progress) / 0.4f * 255));
                    canvas.drawText("\ud83d\udc4b", centerX, centerY - blastRadius * 0.6f, this.textPaint);
                    this.textPaint.setAlpha(255);
                }
            }
            ParticleStyle toViewX = new ParticleStyle(3);
            ParticleStyle toViewY = new ParticleStyle(3);
            ParticleSizer toViewR = new ParticleSizer(1.0f);
            // Particles are drawn inside the zoomed canvas after the explosions, so they appear on
            // top of them.
            this.renderer.drawParticles(canvas, toViewX, toViewY, toViewR);
            if (freezeTime > 0.0f) {
                // Highlight the local player's position while frozen
                float centerX = roundState.x;
                float centerY = roundState.y;
                // freezeTime is divided by 3 to give the strength. At 3 the glow is full at a
                // 120dp radius; at 1.5 strength is 0.5, giving a 60dp radius and half-strength
                // rings.
                float phase = freezeTime / 3.0f;
                float rest = 1.0f - phase;
                float strength = RangesKt.coerceIn(phase, 0.0f, 1.0f);
                float glowRadius = RangesKt.coerceAtLeast(this.density * 120.0f * strength, 0.1f);
                this.glowPaint.setShader(new RadialGradient(centerX, centerY, glowRadius, new int[]{0x6000FF66, 0x3000FF44, 0}, new float[]{0.0f, 0.4f, 1.0f}, Shader.TileMode.CLAMP));
                canvas.drawCircle(centerX, centerY, glowRadius, this.glowPaint);
                this.glowPaint.setShader(null);
                Paint pRing = new Paint(1);
                pRing.setStyle(Paint.Style.STROKE);
                pRing.setColor(0xFF00FF66);
                for (int ring = 0; ring < 4; ring++) {
                    // Four rings spaced a quarter apart share one cycle, moving outwards to 250dp
                    // and fading as they grow; with rest 0.1 the first ring is at wave 0.5, a
                    // 125dp radius.
                    float wave = (ring * 0.25f + rest * 5.0f) % 1.0f;
                    int ringAlpha = RangesKt.coerceIn((int) ((1.0f - wave) * 255 * strength), 0, 255);
                    pRing.setStrokeWidth(RangesKt.coerceAtLeast(4.0f - wave * 3.0f, 0.5f) * this.density);
                    pRing.setAlpha(ringAlpha);
                    canvas.drawCircle(centerX, centerY, 250.0f * wave * this.density, pRing);
                }
                float textAlpha = RangesKt.coerceIn(strength, 0.0f, 1.0f);
                // Label floats 80dp above the point and sways by up to 8dp.
                float textY = centerY - 80.0f * this.density + (float) Math.sin(rest * 15.0f) * 8.0f * this.density;
                Paint youP = LogUtil.createPaint(1, 0xFF00FF66);
                youP.setAlpha((int) (textAlpha * 255));
                youP.setTextAlign(Paint.Align.CENTER);
                youP.setTextSize(this.density * 18.0f);
                youP.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));
                youP.setShadowLayer(this.density * 8.0f, 0.0f, 0.0f, 0xFF00FF66);
                String youText;
                // Falls back to an English label when there is no context or the lookup yields
                // null.
                if (this.context == null || (youText = this.context.getString(R.string.arena_you_here)) == null) {
                    youText = "\u25bc YOU";
                }
                canvas.drawText(youText, centerX, textY, youP);
            }
            // Ends the zoom started before the pickups; the counting below does not depend on the
            // canvas.
            canvas.restore();
            Collection<PlayerState> values = players.values();
            int activeCount = 0;
            if (!values.isEmpty()) {
                for (PlayerState playerState : values) {
                    // Counts living players, spectators included, and throws if the int counter
                    // wraps past its maximum.
                    if (!playerState.dead && ++activeCount < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
            }
            int eliminatedCount = 0;
            Collection<PlayerState> values2 = players.values();
            if (!values2.isEmpty()) {
                for (PlayerState playerState2 : values2) {
                    // Counts dead players the same way, so the two counts together cover every
                    // entry in the map.
                    if (playerState2.dead && ++eliminatedCount < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
            }
            // The callback receives both counts as boxed Integers on each fully drawn frame.
            if (onCounts != null) {
                onCounts.invoke(activeCount, eliminatedCount);
            }
        }
    }

    /**
     * Draws a full-screen overlay from the phase and the time spent in it, with no shared state
     * except the context for one string. It uses the density argument rather than the field.
     */
    public final void drawTransition(Canvas canvas, int w, int h,
                                     TransitionPhase transitionPhase, float time, float density) {
        float width = w;
        float height = h;
        float fadeAlpha;
        // Chooses the darkening by the enum's ordinal. The first case fades in over one second, up
        // to 0.6; time 0.3 gives 0.18, which is alpha 45. The second case holds 0.6. The third
        // case fades out over one second after 3.5s, so time 4.0 gives 0.3.
        switch (transitionPhase.ordinal()) {
            case 1:
                fadeAlpha = RangesKt.coerceIn(time / 1.0f, 0.0f, 0.6f);
                break;
            case 2:
                fadeAlpha = 0.6f;
                break;
            case 3:
                fadeAlpha = RangesKt.coerceIn(0.6f - RangesKt.coerceAtLeast(time - 3.5f, 0.0f) / 1.0f * 0.6f, 0.0f, 0.6f);
                break;
            default:
                fadeAlpha = 0.0f;
                break;
        }
        Paint blackPaint = new Paint();
        blackPaint.setColor(-16777216);
        float maxAlpha = 255;
        blackPaint.setAlpha((int) (fadeAlpha * maxAlpha));
        canvas.drawRect(0.0f, 0.0f, width, height, blackPaint);
        // A cyan frame 20dp in from the edges pulses at about 1.27Hz, with alpha between 0 and
        // 120.
        if (transitionPhase == TransitionPhase.FREEZING || transitionPhase == TransitionPhase.MAP_CHANGE) {
            double pulse = Math.sin(time * 8.0d);
            double half = 0.5f;
            Paint gridPaint = new Paint(1);
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setStrokeWidth(3.0f * density);
            gridPaint.setColor(0xFF00DDFF);
            gridPaint.setAlpha((int) ((float) (pulse * half + half) * 120));
            float inset = density * 20.0f;
            canvas.drawRect(inset, inset, width - inset, height - inset, gridPaint);
        }
        // The title block appears only after the first half second; elapsed counts from that
        // point.
        if (time > 0.5f) {
            float elapsed = RangesKt.coerceAtLeast(time - 0.5f, 0.0f);
            float glowRadius = RangesKt.coerceAtLeast(width * 0.4f, 0.1f);
            float glowAlpha = RangesKt.coerceIn((float) (Math.sin(elapsed * 3.0d) * 0.3f + 0.4f), 0.0f, 1.0f);
            Paint glowPaint = new Paint(1);
            int[] colors = new int[2];
            float centerX = width / 2.0f;
            float centerY = height / 2.0f;
            colors[0] = ((int) (glowAlpha * 100)) << 24 | 0x00DDFF;
            colors[1] = 0;
            glowPaint.setShader(new RadialGradient(centerX, centerY, glowRadius, colors, null, Shader.TileMode.CLAMP));
            canvas.drawCircle(centerX, centerY, glowRadius, glowPaint);
            Paint textP = new Paint(1);
            textP.setTextAlign(Paint.Align.CENTER);
            textP.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));
            textP.setLetterSpacing(0.3f);
            float scale;
            // The title grows from nothing over 0.3s. In UNFREEZING it shrinks to nothing over
            // 0.8s after time 3.5, so time 3.9 gives 0.5.
            if (elapsed < 0.3f) {
                scale = elapsed / 0.3f;
            } else if (transitionPhase == TransitionPhase.UNFREEZING) {
                scale = RangesKt.coerceAtLeast(1.0f - RangesKt.coerceAtLeast(time - 3.5f, 0.0f) / 0.8f, 0.0f);
            } else {
                scale = 1.0f;
            }
            canvas.save();
            canvas.scale(scale, scale, centerX, centerY);
            textP.setTextSize(42.0f * density);
            textP.setColor(0xFF00DDFF);
            // "M A P" fades in over 0.5s and "F U S I O N" follows 0.2s later.
            textP.setAlpha((int) (RangesKt.coerceIn(elapsed / 0.5f, 0.0f, 1.0f) * maxAlpha));
            canvas.drawText("M A P", centerX, centerY - 15.0f * density, textP);
            textP.setTextSize(52.0f * density);
            textP.setColor(0xFFFF6600);
            textP.setAlpha((int) (RangesKt.coerceIn((elapsed - 0.2f) / 0.5f, 0.0f, 1.0f) * maxAlpha));
            canvas.drawText("F U S I O N", centerX, 45.0f * density + centerY, textP);
            if (transitionPhase == TransitionPhase.MAP_CHANGE) {
                textP.setTextSize(14.0f * density);
                textP.setColor(-3355444);
                textP.setLetterSpacing(0.1f);
                // The subtitle fades in during the second second after elapsed starts, up to alpha
                // 200.
                textP.setAlpha((int) (RangesKt.coerceIn(elapsed - 1.0f, 0.0f, 1.0f) * 200));
                String text;
                if (this.context == null || (text = this.context.getString(R.string.arena_map_changing)) == null) {
                    text = "Map changing\u2026";
                }
                canvas.drawText(text, centerX, 80.0f * density + centerY, textP);
            }
            canvas.restore();
        }
        if (transitionPhase == TransitionPhase.MAP_CHANGE) {
            // Scan line sweeping down the screen
            float lineY = 400.0f * time % height;
            Paint linePaint = new Paint();
            float band = 30.0f * density;
            float top = lineY - band;
            float bottom = lineY + band;
            linePaint.setShader(new LinearGradient(0.0f, top, 0.0f, bottom, new int[]{0, 0x3000DDFF, 0}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0.0f, top, width, bottom, linePaint);
        }
    }

    /**
     * Draws a rotating aim bar from a body centre. aimState.angle is converted from radians to
     * degrees and turned back by 90°. Below half power the bar swings up to 120° further, so power
     * 0.25 adds 60°; at 0.5 and above the full 120° is added.
     */
    public final void drawAimer(Canvas canvas, float origX, float origY, float origRadius, AimState aimState) {
        float baseR = RangesKt.coerceAtLeast(origRadius, 0.1f);
        float power = RangesKt.coerceIn(aimState.progress, 0.0f, 1.2f);
        float angleDeg = (power < 0.5f ? power / 0.5f : 1.0f) * 120.0f + (aimState.angle * 57.295776f - 90.0f);
        canvas.save();
        canvas.translate(origX, origY);
        canvas.rotate(angleDeg);
        // The bar is 2.5 body radii long, with a thicker 7dp tip over its last 35%.
        float barLen = baseR * 2.5f;
        float density = this.density;
        Paint barPaint = new Paint(1);
        barPaint.setColor(-3308225);
        barPaint.setStrokeWidth(4.0f * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(0.0f, 0.0f, barLen, 0.0f, barPaint);
        barPaint.setStrokeWidth(density * 7.0f);
        barPaint.setColor(-7650029);
        canvas.drawLine(barLen * 0.65f, 0.0f, barLen, 0.0f, barPaint);
        canvas.restore();
        // Between power 0.2 and 0.8 a faint guide line is drawn 15° behind the bar, from half a
        // radius out to 80% of the bar length.
        if (0.2f <= power && power <= 0.8f) {
            Paint arcPaint = LogUtil.createPaint(1, 0x30FFFFFF);
            arcPaint.setStrokeWidth(density * 2.0f);
            arcPaint.setStyle(Paint.Style.STROKE);
            canvas.save();
            canvas.translate(origX, origY);
            canvas.rotate(angleDeg - 15.0f);
            canvas.drawLine(0.5f * baseR, 0.0f, barLen * 0.8f, 0.0f, arcPaint);
            canvas.restore();
        }
    }
}
