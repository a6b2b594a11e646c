/*
 * Keeps a list of sprite particles: spawn methods fill it, updateParticles ages and moves them,
 * and drawParticles renders them. Separately, it runs a Room query for the most-played liked
 * songs. The four fields are untyped and each method casts them, so the particle methods need an
 * instance from the int constructor and queryTopSongs needs one from the database constructor.
 * Update and draw share only the particle list, and particles leave it only in updateParticles,
 * once their life reaches zero. List order is draw order, so particles added later are painted
 * over earlier ones.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.CancellationSignal;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import com.fenbenor.app.data.db.FenbeNorDatabase_Impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.concurrent.Executor;

import kotlin.coroutines.Continuation;

// Bundles several helpers in one class; the constructor used decides what the four fields hold.
public final class ParticleSystem {

    /**
     * With the int constructor these hold the particle ArrayList, Paint, Random and Matrix; with
     * the database constructor they hold the database and three Room statement helpers.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Builds the particle state (callers pass kind 3).
     */
    public ParticleSystem(int kind) {
        // kind has no case labels, so every value reaches default and builds the same particle
        // state.
        switch (kind) {
            default:
                // particle list, paint, random source and draw matrix
                first = new ArrayList<>();
                second = new Paint(Paint.ANTI_ALIAS_FLAG);
                new PorterDuffColorFilter(0, PorterDuff.Mode.MULTIPLY);
                third = new Random();
                fourth = new Matrix();
                return;
        }
    }

    /**
     * Stores the database for queryTopSongs; an instance built this way holds no particle list,
     * Paint, Random or Matrix, so the particle methods cannot be used on it.
     */
    public ParticleSystem(FenbeNorDatabase_Impl db) {
        this.first = db;
        second = new EntityInserter(db, 1);
        third = new EntityStatement(db, 0);
        fourth = new EntityStatement(db, 1);
    }

    public void drawParticles(Canvas canvas, kotlin.jvm.functions.Function1 toX, kotlin.jvm.functions.Function1 toY, kotlin.jvm.functions.Function1 toSize) {
        Paint paint = (Paint) second;
        for (Object item : (ArrayList) first) {
            Particle p = (Particle) item;
            // life maps to opacity: life 0.5 gives (int)127.5 = 127, and values outside 0..1 are
            // clamped to 0..255.
            int alpha = RangeUtils.clampInt((int)(p.life * 255), 0, 255);
            // Below alpha 5 (life under about 0.02) the particle is skipped without being drawn;
            // only updateParticles removes it.
            if (alpha < 5) continue;

            float screenX = ((Number)toX.invoke(p.x)).floatValue();
            float screenY = ((Number)toY.invoke(p.y)).floatValue();
            // Shrinking particles scale by life and the others by 2 - life, so those grow as they
            // fade: size 100 at life 0.5 gives 50 or 150 before toSize maps it to screen units.
            float screenSize = p.shrinking ? ((Number)toSize.invoke(p.size * p.life)).floatValue() : ((Number)toSize.invoke(p.size * (2f - p.life))).floatValue();
            if (screenSize < 1) continue;
            // This reduces to screenSize / bitmap width: screenSize 32 on a 64-wide bitmap gives
            // scale 0.5, so the sprite is drawn 32 wide.
            float scale = 0.5f * (screenSize / (p.bitmap.getWidth() / 2f));

            paint.setAlpha(alpha);
            // SRC_IN keeps the bitmap's shape but paints it in the tint colour at the particle's
            // alpha: alpha 127 with 0xFFFFDD00 gives 0x7FFFDD00; tint 0 draws the bitmap's own
            // colours.
            if (p.tint != 0) paint.setColorFilter(new android.graphics.PorterDuffColorFilter(alpha << 24 | (p.tint & 0x00FFFFFF), android.graphics.PorterDuff.Mode.SRC_IN));
            else paint.setColorFilter(null);

            Matrix mat = (Matrix) fourth;
            // The one Matrix is rebuilt for each particle, so reset drops the previous particle's
            // transform.
            mat.reset();
            float pw = p.bitmap.getWidth() / 2f;
            // Order matters: centre the bitmap on the origin by half its width on both axes,
            // scale, rotate about that centre, then move to the screen point; rotating after the
            // final translate would swing the sprite around the canvas origin instead.
            mat.postTranslate(-pw, -pw);
            mat.postScale(scale, scale);
            mat.postRotate(p.rotation);
            mat.postTranslate(screenX, screenY);

            canvas.drawBitmap(p.bitmap, mat, paint);
        }
        // Returns the shared Paint to no filter and full opacity, so the next call starts from the
        // same state.
        paint.setColorFilter(null);
        paint.setAlpha(255);
    }

    /**
     * Suspending Room query for the limit most-played liked songs; called from Java it returns
     * either the result or the coroutine suspension marker, and in the latter case the
     * continuation receives the result later.
     */
    public Object queryTopSongs(final int limit, Continuation<Object> $completion) {
        final String _sql = "SELECT * FROM liked_songs ORDER BY playCount DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binds limit to the single ? placeholder; Room argument indexes start at 1.
        _statement.bindLong(_argIndex, limit);
        // Passed to Room so the running query can be cancelled along with the calling coroutine.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute((FenbeNorDatabase_Impl) first, false, _cancellationSignal, new QueryCallable(((FenbeNorDatabase_Impl) first).getLikedSongsDao(), _statement, 8), $completion);
    }

    /**
     * Adds one motionless slash sprite at (ix, iy). vx is used as an angle in radians, and
     * 57.295776 (180/π) turns it into degrees, so 1.5708 gives a rotation of 90°. It returns
     * without adding anything when no slash bitmap is available.
     */
    public void addSpark(float ix, float iy, float vx) {
        Bitmap bmp = ParticleAssets.randomBitmap(ParticleAssets.slashNames);
        if (bmp == null) return;
        float angle = vx * 57.295776f;
        ((ArrayList) first).add(new Particle(ix, iy, 0, 0, bmp, 120, angle, 0, 4f, 0, 0xFFFFFFFF, 5376));
    }

    public void spawnBurst(float touchX, float touchY, float velocity) {
        float powerRatio = velocity / 200f;
        // Velocity is measured against 200 and clamped to 0.5..3: velocity 500 gives power 2.5,
        // and velocity 50 gives 0.5.
        float power = Math.max(0.5f, Math.min(3.0f, powerRatio));
        // The count is 6 × power bounded to 3..15: power 2.5 gives 15, and power 0.5 gives 3.
        int mainCount = Math.min(15, Math.max(3, (int)(6 * power)));
        for (int i = 0; i < mainCount; i++) {
            Random rnd = (Random) third;
            float angleDeg = rnd.nextFloat() * 360f;
            float speed = rnd.nextFloat() * 300f * power + 150f;
            double angleRad = Math.toRadians(angleDeg);
            float typeRnd = rnd.nextFloat();
            Bitmap bitmap;
            // About 60% of the particles are sparks and 40% are stars.
            if (typeRnd < 0.6f) bitmap = ParticleAssets.randomBitmap(ParticleAssets.sparkNames);
            else bitmap = ParticleAssets.randomBitmap(ParticleAssets.starNames);
            // A missing bitmap skips this particle but still uses up a loop turn, so fewer than
            // mainCount may be added.
            if (bitmap == null) continue;
            float velocityX = (float)(Math.cos(angleRad) * speed);
            float velocityY = (float)(Math.sin(angleRad) * speed);
            float size = rnd.nextFloat() * 60f * power + 40f;
            float fadeRate = rnd.nextFloat() + 3f;
            // Spin is a random rate between -150 and +150 degrees per time unit.
            float spin = (rnd.nextFloat() - 0.5f) * 300f;
            // 30% are white, and the rest split evenly between yellow and orange, so about 35%
            // each.
            int tint = (rnd.nextFloat() < 0.3f) ? 0xFFFFFFFF : ((rnd.nextFloat() < 0.5f) ? 0xFFFFDD00 : 0xFFFF8800);
            ((ArrayList) first).add(new Particle(
                    touchX, touchY,
                    velocityX, velocityY,
                    bitmap,
                    size,
                    angleDeg, spin,
                    fadeRate, 0f,
                    tint,
                    5120
            ));
        }
    }

    /**
     * Layers one firework at (x, y), added bottom to top in drawing order: a flash, fire pieces,
     * sparks, smoke and a small centre glow; scaleBase multiplies the sizes, speeds and counts.
     */
    public void spawnFirework(float x, float y, float scaleBase) {
        ArrayList particlesList = (ArrayList) first;
        Random rnd = (Random) third;
        Bitmap flash = ParticleAssets.randomBitmap(ParticleAssets.flareNames);
        if (flash != null) {
            particlesList.add(new Particle(x, y, 0, 0, flash,
                    scaleBase * 150f, 0, 0, 4f, 0, 0xFFFFDD44, 5504));
        }
        // scaleBase 1 gives 6 fire pieces, 8 sparks and 3 smoke puffs; the bounds cap these at 12,
        // 16 and 6 and keep at least 3, 4 and 2.
        int fireCount = Math.min(12, Math.max(3, (int)(6 * scaleBase)));
        for (int i = 0; i < fireCount; i++) {
            float angleDeg = rnd.nextFloat() * 360f;
            float speed = rnd.nextFloat() * 200f * scaleBase + 80f;
            double angleRad = Math.toRadians(angleDeg);
            LinkedHashMap bitmapCache = ParticleAssets.bitmapCache;
            // Each fire piece draws from the fire set or the flame set with even odds.
            Bitmap fire = ParticleAssets.randomBitmap(rnd.nextBoolean() ? ParticleAssets.fireNames : ParticleAssets.flameNames);
            if (fire == null) continue;

            // Start points are jittered up to 10 units either side of the centre, so the fire
            // pieces do not all start at one point.
            float startX = (rnd.nextFloat() - 0.5f) * 20 + x;
            float startY = (rnd.nextFloat() - 0.5f) * 20 + y;
            float velocityX = (float)(Math.cos(angleRad) * speed);
            float velocityY = (float)(Math.sin(angleRad) * speed);
            float size = rnd.nextFloat() * 60f * scaleBase + 60f;
            float fadeRate = rnd.nextFloat() + 2f;
            float rotation = rnd.nextFloat() * 360f;
            float spin = (rnd.nextFloat() - 0.5f) * 200f;
            int tint = (rnd.nextFloat() < 0.5f) ? 0xFFFF6600 : 0xFFFF2200;
            particlesList.add(new Particle(
                    startX, startY,
                    velocityX, velocityY,
                    fire,
                    size,
                    rotation, spin,
                    fadeRate, -30f,
                    tint,
                    4096
            ));
        }

        int sparkCount = Math.min(16, Math.max(4, (int)(8 * scaleBase)));
        for (int i = 0; i < sparkCount; i++) {
            float angleDeg = rnd.nextFloat() * 360f;
            float speed = rnd.nextFloat() * 350f * scaleBase + 150f;
            double angleRad = Math.toRadians(angleDeg);
            Bitmap spark = ParticleAssets.randomBitmap(ParticleAssets.sparkNames);
            if (spark == null) continue;
            float velocityX = (float)(Math.cos(angleRad) * speed);
            float velocityY = (float)(Math.sin(angleRad) * speed);
            float size = rnd.nextFloat() * 15f + 10f;
            float fadeRate = rnd.nextFloat() * 2f + 3f;
            int tint = (rnd.nextFloat() < 0.3f) ? 0xFFFFFFFF : 0xFFFFDD00;
            particlesList.add(new Particle(
                    x, y,
                    velocityX, velocityY,
                    spark,
                    size,
                    angleDeg, 0f,
                    fadeRate, 0f,
                    tint,
                    5376
            ));
        }

        int smokeCount = Math.min(6, Math.max(2, (int)(3 * scaleBase)));
        for (int i = 0; i < smokeCount; i++) {
            Bitmap smoke = ParticleAssets.randomBitmap(ParticleAssets.smokeNames);
            if (smoke == null) continue;
            float startX = (rnd.nextFloat() - 0.5f) * 30 + x;
            float startY = (rnd.nextFloat() - 0.5f) * 30 + y;
            float velocityX = (rnd.nextFloat() - 0.5f) * 40;
            // Smoke always starts moving toward smaller y, at 20 to 60 units, with at most 20
            // units of sideways drift.
            float velocityY = -20f - rnd.nextFloat() * 40f;
            float size = rnd.nextFloat() * 80f * scaleBase + 80f;
            float rotation = rnd.nextFloat() * 360f;
            float spin = (rnd.nextFloat() - 0.5f) * 30f;
            // A fixed fadeRate of 1.2, the lowest in this firework, makes smoke fade slowest.
            particlesList.add(new Particle(
                    startX, startY,
                    velocityX, velocityY,
                    smoke,
                    size,
                    rotation, spin,
                    1.2f, 0f,
                    0xFF888888,
                    1024
            ));
        }
        Bitmap center = ParticleAssets.randomBitmap(ParticleAssets.circleNames);
        if (center != null) {
            particlesList.add(new Particle(x, y, 0, 0, center,
                    scaleBase * 20f, 0, 0, 3f, 0,
                    0xFFFF8800, 1408));
        }
    }

    /**
     * Advances every particle by dt: fades it, removes it once life reaches zero, and otherwise
     * moves, accelerates, damps and spins it.
     */
    public void updateParticles(float dt) {
        Iterator it = ((ArrayList) first).iterator();
        while (it.hasNext()) {
            Particle p = (Particle) it.next();
            p.life -= p.fadeRate * dt;
            // Removal goes through the iterator, because removing from the list directly during
            // this loop would throw ConcurrentModificationException.
            if (p.life <= 0) { it.remove(); continue; }
            // Position uses the velocity from before this step's gravity and damping.
            p.x += p.velocityX * dt;
            p.y += p.velocityY * dt;
            p.velocityY += p.gravity * dt;
            // Damping is applied per call, not per time unit, so its strength depends on how often
            // this runs: 60 calls shrink a velocity to 0.97^60 ≈ 0.16 of its value.
            p.velocityX *= 0.97f;
            p.velocityY *= 0.97f;
            p.rotation += p.rotationSpeed * dt;
        }
    }

    /**
     * A ring of sparks flying out from (x, y) at the given speed (px/s), 16 of them, evenly spread.
     */
    public void spawnRing(float x, float y, float speed) {
        Random rnd = (Random) third;
        // 16 × 22.5° covers the full 360°, and each spark's rotation matches its direction: i = 4
        // gives 90° and velocity (0, speed).
        for (int i = 0; i < 16; i++) {
            Bitmap spark = ParticleAssets.randomBitmap(ParticleAssets.sparkNames);
            // A missing bitmap leaves a gap at that angle in the ring.
            if (spark == null) continue;
            double angleRad = Math.toRadians(i * 22.5f);
            float velocityX = (float) (Math.cos(angleRad) * speed);
            float velocityY = (float) (Math.sin(angleRad) * speed);
            float size = rnd.nextFloat() * 20f + 20f;
            ((ArrayList) first).add(new Particle(x, y, velocityX, velocityY, spark, size,
                    i * 22.5f, 0f, 3f, 0f, 0xFFFFAA00, 256));
        }
    }

    /**
     * A launch-pad blast: a flash and a ring of sparks sized by scale (1 = a normal blast).
     */
    public void spawnShockwave(float x, float y, float scale) {
        Bitmap flash = ParticleAssets.randomBitmap(ParticleAssets.flareNames);
        if (flash != null) {
            ((ArrayList) first).add(new Particle(x, y, 0, 0, flash, scale * 120f, 0, 0, 4f, 0, 0xFF88FFAA, 256));
        }
        // Ring speed grows with scale: scale 1 gives 900 and scale 0.5 gives 450, alongside a
        // flash of size 120 × scale.
        spawnRing(x, y, scale * 900f);
    }
}
