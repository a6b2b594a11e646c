/*
 * Draws status graphics onto an Android Canvas in three independent passes: rings around a point,
 * a full-screen overlay with a title and respawn countdown, and two vertical bars with badge
 * messages and floating labels. The passes share backgroundPaint and textPaint, so each one sets
 * style, width and color itself before drawing rather than relying on state left by another call.
 * Callers feed state through the public fields: rank and respawnSeconds for the overlay, the
 * badges and floatingTexts lists for the bar pass, and scale multiplies the sizes.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public final class HudOverlay {

    /**
     * Shared, mutable stroke and fill paint; every method overwrites its style and color before
     * use.
     */
    public final Paint backgroundPaint;

    public final Paint textPaint;

    public final Paint labelPaint;
    /**
     * Read as LogEntry objects; only the first four are drawn, each fading with its remaining
     * value.
     */
    public final ArrayList badges;
    /**
     * Read as FloatingText objects; every entry is drawn on each bar pass.
     */
    public final ArrayList floatingTexts;
    public int rank;
    public float respawnSeconds;
    public float damageFlash;

    public final float scale;

    public HudOverlay(final float scale) {
        this.scale = scale;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.backgroundPaint = new Paint(1);
        new Paint(1).setColor(1073741824);
        new Paint(1);
        final Paint boldPaint = new Paint(1);
        final Paint.Align center = Paint.Align.CENTER;
        boldPaint.setTextAlign(center);
        // Style 1 is Typeface.BOLD.
        boldPaint.setTypeface(Typeface.create("sans-serif-bold", 1));
        this.textPaint = boldPaint;
        final Paint blackPaint = new Paint(1);
        blackPaint.setTextAlign(center);
        blackPaint.setTypeface(Typeface.create("sans-serif-black", 1));
        blackPaint.setTextSize(16.0f);
        this.labelPaint = blackPaint;
        this.badges = new ArrayList();
        this.floatingTexts = new ArrayList();
    }

    public final void drawProgressRings(final Canvas canvas, final float centerX, final float centerY, final float radius, final int leftValue, final int rightValue, final boolean hidden) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (hidden) {
            return;
        }
        // The left value is scaled against 200 and the right against 100. A value of 100 gives 0.5
        // on the left and 1.0 on the right before kotlin.ranges.RangesKt.coerceIn.
        final float leftLevel = kotlin.ranges.RangesKt.coerceIn(leftValue / 200.0f, 0.0f, 1.0f);
        final float rightLevel = kotlin.ranges.RangesKt.coerceIn(rightValue / 100.0f, 0.0f, 1.0f);
        final float scale = this.scale;
        // The ring sits 4*scale outside the given radius, e.g. radius 40 at scale 2 gives 48 with
        // a 6-wide stroke.
        final float ringRadius = radius + scale * 4.0f;
        final float strokeWidth = scale * 3.0f;
        final Paint backgroundPaint = this.backgroundPaint;
        if (leftLevel > 0.0f) {
            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setStrokeWidth(strokeWidth);
            backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
            backgroundPaint.setColor(-52429);
            // Angles run clockwise from 3 o'clock, so starting at 90 (bottom) a negative sweep
            // climbs the 3 o'clock side; a full level covers that half circle.
            canvas.drawArc(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius, 90.0f, leftLevel * -180.0f, false, backgroundPaint);
        }
        if (rightLevel > 0.0f) {
            // The stroke style, width and cap are set again here, since the branch above may not
            // have run.
            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setStrokeWidth(strokeWidth);
            backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
            backgroundPaint.setColor(-13312);
            // The positive sweep climbs the 9 o'clock side, mirroring the first arc.
            canvas.drawArc(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius, 90.0f, rightLevel * 180.0f, false, backgroundPaint);
        }
    }

    public final void drawOverlay(final Canvas canvas, final int width, final int height, final long timeMillis) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        final float widthF = (float)width;
        final float heightF = (float)height;
        Paint paint = this.backgroundPaint;
        paint.setColor(-1876951040);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0.0f, 0.0f, widthF, heightF, paint);
        // Oscillates between 0.8 and 1.0, giving an alpha of about 204 to 255 with a period of
        // about 3.1 seconds.
        final float pulse = (float)(Math.sin((double)timeMillis / 500.0) * 0.10000000149011612 + 0.8999999761581421);
        final Paint textPaint = this.textPaint;
        textPaint.setTextSize(this.scale * 28.0f);
        textPaint.setColor(-52429);
        textPaint.setAlpha((int)(pulse * 255.0f));
        final float titleY = heightF * 0.38f;
        canvas.drawText("\uD83D\uDC80 J\u016AS MIR\u0116TE", widthF / 2.0f, titleY, textPaint);
        if (this.rank > 0) {
            textPaint.setTextSize(this.scale * 18.0f);
            textPaint.setColor(-13312);
            textPaint.setAlpha(220);
            canvas.drawText(LogUtil.format(this.rank, "J\u016Bs\u0173 rankas: #"), widthF / 2.0f, this.scale * 32.0f + titleY, textPaint);
        }
        // Truncates toward zero and clamps negatives, e.g. 125.7 gives 2 minutes and 5 seconds,
        // shown as 2:05 through %02d.
        int totalSeconds = (int)this.respawnSeconds;
        if (totalSeconds < 0) {
            totalSeconds = 0;
        }
        final int minutes = totalSeconds / 60;
        Object[] formatArgs = new Object[1];
        formatArgs[0] = Integer.valueOf(totalSeconds % 60);

        final float scale = this.scale;
        textPaint.setTextSize(scale * 15.0f);
        textPaint.setColor(-3355444);
        textPaint.setAlpha(200);
        canvas.drawText("MAP FUSION respawn po " + minutes + ":" + String.format("%02d", formatArgs), widthF / 2.0f, titleY + scale * 60.0f, textPaint);

    }

    public final void drawBars(final Canvas canvas, final int width, final int height, final int leftValue, final int rightValue, final long timeMillis, final int columns, final int rows) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        final float widthF = (float)width;

        final float heightF = (float)height;
        // The bars run from one row height above the bottom to one row height below the top, e.g.
        // height 1000 and 10 rows span 900 up to 100, a length of 800.
        final float margin = heightF / rows;
        final float strokeWidth = this.scale * 4.0f;
        // Half a column width in from the left edge; the right bar mirrors it from the right edge.
        final float leftX = 0.5f * (widthF / columns);
        final float barBottom = heightF - margin;
        final float leftLevel = kotlin.ranges.RangesKt.coerceIn(leftValue / 200.0f, 0.0f, 1.0f);
        final float barLength = barBottom - margin;
        final Paint paint = this.backgroundPaint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(822031155);
        canvas.drawLine(leftX, barBottom, leftX, margin, paint);
        if (leftLevel > 0.0f) {
            // blinks between two reds while the level is low
            int barColor = -65536;
            // Above 0.25 the brighter color is fixed; at or below it, the color follows whether
            // the sine is positive, switching roughly every 0.47 seconds.
            if (leftLevel > 0.25f || (float)(Math.sin((double)timeMillis / 150.0) * 0.5f + 0.5f) > 0.5f) {
                barColor = -52429;
            }

            paint.setColor(barColor);
            paint.setStrokeWidth(strokeWidth);
            // E.g. a level of 0.5 on the 800-long bar puts the top at 500.
            final float leftTop = barBottom - barLength * leftLevel;
            canvas.drawLine(leftX, barBottom, leftX, leftTop, paint);
            if (leftLevel > 0.7f) {
                // Keeps the bar's RGB, replaces its alpha with 0x18 and redraws 6*scale wider as a
                // faint halo over the bar.
                paint.setColor(barColor & 0xFFFFFF | 0x18000000);
                paint.setStrokeWidth(strokeWidth + this.scale * 6.0f);
                canvas.drawLine(leftX, barBottom, leftX, leftTop, paint);
            }
        }

        final float rightLevel = kotlin.ranges.RangesKt.coerceIn(rightValue / 100.0f, 0.0f, 1.0f);
        final float rightX = widthF - leftX;
        paint.setColor(822070272);
        // Resets the width, which the left halo may have widened.
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(rightX, barBottom, rightX, margin, paint);
        if (rightLevel > 0.0f) {
            paint.setColor(-13312);
            final float rightTop = barBottom - barLength * rightLevel;
            canvas.drawLine(rightX, barBottom, rightX, rightTop, paint);
            if (rightLevel > 0.7f) {
                paint.setColor(419417088);
                paint.setStrokeWidth(strokeWidth + this.scale * 6.0f);
                canvas.drawLine(rightX, barBottom, rightX, rightTop, paint);
            }
        }

        float textY = 15.0f * this.scale;

        for (final LogEntry entry : (List<LogEntry>) CollectionsKt.take(this.badges, 4)) {
            // Full opacity at remaining 3 or more, fading linearly to zero, e.g. 1.5 gives 127;
            // lines step down 16*scale from 15*scale.
            final int opacity = kotlin.ranges.RangesKt.coerceIn((int) (entry.remaining / 3.0f * 255), 0, 255);
            final Paint textPaint = this.textPaint;
            textPaint.setTextSize(this.scale * 12.0f);
            textPaint.setColor(0xFFFFFF | (opacity << 24));
            canvas.drawText(entry.text, widthF / 2.0f, textY, textPaint);
            textY += 16.0f * this.scale;
        }

        for (final FloatingText floating : (ArrayList<FloatingText>) this.floatingTexts) {
            final int opacity = kotlin.ranges.RangesKt.coerceIn((int)(floating.life / 1.2f * 255.0f), 0, 255);
            // Life 1.2 gives full alpha at 0.8 size; as life drops to 0 the label fades out while
            // growing to 1.2 times size.
            final float sizeFactor = 0.8f + (1.0f - floating.life / 1.2f) * 0.4f;
            final Paint labelPaint = this.labelPaint;
            labelPaint.setTextSize(16.0f * this.scale * sizeFactor);
            labelPaint.setColor(-48060);
            labelPaint.setAlpha(opacity);
            canvas.drawText("-" + floating.text, floating.x, floating.y, labelPaint);
        }


    }
}
