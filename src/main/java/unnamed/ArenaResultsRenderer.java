/*
 * Draws a full-screen arena results overlay onto a Canvas on each draw call. The caller sets the
 * public fields standings, animPhase, countdown and localPlayerId beforehand, and draw returns at
 * once when standings is null. Layout runs top-down by advancing one y coordinate in
 * density-scaled steps: title, avatar, name, rank, stats, leaderboard, then countdown. The shared
 * paints are reconfigured for each element, so every element sets its own size, color and
 * alignment first. Text comes from string resources when context is non-null, and otherwise from
 * hard-coded fallbacks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.fenbenor.app.R;

import java.util.Locale;

/**
 * Canvas-based arena results screen: winner title, stats and top-10 leaderboard.
 */
public final class ArenaResultsRenderer {

    /**
     * Created once and reused on every frame. Size, color, alignment and shader set in one draw
     * carry over to the next, so each use sets what it needs.
     */
    public final Paint titlePaint;
    public final Paint labelPaint;
    public final Paint valuePaint;
    public final Paint backgroundPaint;
    public final Paint dividerPaint;
    public final Paint headerPaint;
    public final Paint rowPaint;
    public final Paint glowPaint;
    /**
     * Multiplies every dp-style size: with density 2.0 the 32f title becomes 64 px.
     */
    public final float density;

    // Animation state
    public float animPhase;       // phase for the title pulse and glow
    public float countdown;       // remaining seconds
    /**
     * Compared with winnerId to choose gold rather than green, and the "you won" title rather than
     * the plain winner title.
     */
    public String localPlayerId;
    public WinnerInfo standings;
    /**
     * May be null; every string lookup then falls back to a literal.
     */
    public final Context context;

    public ArenaResultsRenderer(Context context, float density) {
        this.context = context;
        this.density = density;

        backgroundPaint = new Paint();
        // An alpha of 0xDD (221/255, about 87%) dims whatever lies underneath without hiding it
        // completely.
        backgroundPaint.setColor(0xDD000000);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTypeface(Typeface.create("sans-serif-bold", Typeface.BOLD));

        headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        rowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rowPaint.setTypeface(Typeface.create("sans-serif-bold", Typeface.BOLD));

        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(0x30FFFFFF);
        dividerPaint.setStrokeWidth(1f);
    }

    public void draw(Canvas canvas, int width, int height) {
        WinnerInfo s = standings;
        if (s == null) return;

        float w = width, h = height;
        float cx = w / 2f;

        // === Background ===
        canvas.drawRect(0, 0, w, h, backgroundPaint);

        // === Radial glow behind winner ===
        float glowRadius = kotlin.ranges.RangesKt.coerceAtLeast(w * 0.4f, 0.1f);
        float glowAlpha = kotlin.ranges.RangesKt.coerceIn((float) (0.25f + Math.sin(animPhase * 2.0) * 0.15f), 0f, 1f);
        // Gold when winnerId matches the local player id, green otherwise.
        int glowColor = s.winnerId.equals(localPlayerId) ? 0xFFFFD700 : 0xFF1DB954;
        // A new gradient is allocated on each frame, fading from the tinted center to fully
        // transparent at glowRadius.
        glowPaint.setShader(new RadialGradient(
            cx, h * 0.2f, glowRadius,
            new int[]{((int) (glowAlpha * 80) << 24) | (glowColor & 0x00FFFFFF), 0x00000000},
            null, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, h * 0.2f, glowRadius, glowPaint);
        // Clearing the shader keeps the gradient from staying attached to glowPaint after this
        // step.
        glowPaint.setShader(null);

        float y = h * 0.1f;

        // === "WINNER" title with pulse animation ===
        boolean isLocalWin = s.winnerId.equals(localPlayerId);
        titlePaint.setTextSize(32f * density);
        titlePaint.setColor(isLocalWin ? 0xFFFFD700 : 0xFF1DB954);

        // Pulse scale
        float pulse = (float) (0.92f + Math.sin(animPhase * 3.0) * 0.08f);
        float titleY = y + 20f * density;

        // The save, scale and restore confine the pulse (a scale of 0.84 to 1.00) to the title,
        // scaling around its own anchor. Without restore, everything drawn below would be scaled
        // too.
        canvas.save();
        canvas.scale(pulse, pulse, cx, titleY);
        String winText;
        if (context != null) {
            winText = isLocalWin ? context.getString(R.string.arena_you_won) : context.getString(R.string.arena_winner);
        } else {
            winText = isLocalWin ? "🏆 YOU WON!" : "🏆 WINNER";
        }
        canvas.drawText(winText, cx, titleY, titlePaint);
        canvas.restore();

        // === Winner avatar + name (large) ===
        y += 50f * density;
        float avatarSize = 22f * density;
        float avatarY = y + 0.3f * avatarSize;
        // The avatar key is the lowercased name using Locale.ROOT, so device-locale case rules do
        // not change the lookup. A missing entry falls back to initials.
        AvatarSpec avatar = AvatarRenderer.avatarSpecs.get(s.winnerName.toLowerCase(Locale.ROOT));
        if (avatar != null) {
            AvatarRenderer.drawAvatar(canvas, s.winnerName, avatar.getType(), avatar.getData(), cx, avatarY,
                    avatarSize, context);
        } else {
            AvatarRenderer.drawInitials(canvas, s.winnerName, cx, avatarY, avatarSize);
        }
        // Moves past the avatar: 8 dp of gap plus 44 dp, which is twice avatarSize, for 52 dp in
        // all.
        y += 8f * density + 22f * 2f * density;

        titlePaint.setTextSize(24f * density);
        titlePaint.setColor(0xFFFFFFFF);
        String winName = s.winnerIsBot ? "🤖 " + s.winnerName : s.winnerName;
        canvas.drawText(winName, cx, y, titlePaint);
        y += 28f * density;

        // === Leaderboard Rank ===
        if (s.rank > 0) {
            // The rank line and its 25 dp gap appear only for a positive rank. Zero or a negative
            // rank leaves them out, and the stats move up.
            labelPaint.setTextSize(14f * density);
            labelPaint.setColor(0xFFFFCC00); // Gold for rank
            String rankTxt;
            if (context != null) {
                rankTxt = context.getString(R.string.arena_rank_format, s.rank);
            } else {
                rankTxt = "Rank: #" + s.rank;
            }
            canvas.drawText(rankTxt, cx, y, labelPaint);
            y += 25f * density;
        }

        // === Stats row ===
        y += 5f * density;
        valuePaint.setTextSize(20f * density);

        // Three stat columns at 20%, 50% and 80% of the width. Value and label share each x
        // because both paints are center-aligned.
        float col1 = w * 0.2f, col2 = w * 0.5f, col3 = w * 0.8f;

        // Kills
        valuePaint.setColor(0xFFFF4444);
        canvas.drawText(String.valueOf(s.kills), col1, y, valuePaint);
        labelPaint.setTextSize(11f * density);
        labelPaint.setColor(0xAAFFFFFF);
        String kTxt = context != null ? context.getString(R.string.arena_kills) : "Kills";
        canvas.drawText(kTxt, col1, y + 16f * density, labelPaint);

        // Damage
        valuePaint.setColor(0xFFFFAA00);
        canvas.drawText(String.valueOf(s.damage), col2, y, valuePaint);
        labelPaint.setTextSize(11f * density);
        String dTxt = context != null ? context.getString(R.string.arena_damage) : "Damage";
        canvas.drawText(dTxt, col2, y + 16f * density, labelPaint);

        // Time Alive
        valuePaint.setColor(0xFF88CCFF);
        // Formats survivalSeconds as m:ss; for example 125 becomes 2:05.
        canvas.drawText(s.survivalSeconds / 60 + ":" + String.format("%02d", s.survivalSeconds % 60), col3, y, valuePaint);
        labelPaint.setTextSize(11f * density);
        String tTxt = context != null ? context.getString(R.string.arena_time) : "Time";
        canvas.drawText(tTxt, col3, y + 16f * density, labelPaint);

        y += 40f * density;

        // === Divider ===
        canvas.drawLine(w * 0.15f, y, w * 0.85f, y, dividerPaint);
        y += 15f * density;

        // === Leaderboard ===
        labelPaint.setTextSize(15f * density);
        labelPaint.setColor(0xFFFFD700);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("TOP 10", cx, y, labelPaint);
        y += 22f * density;

        // Column headers
        float colName = w * 0.08f;
        float colWin = w * 0.58f;
        float colKill = w * 0.74f;
        float colDmg = w * 0.92f;
        float rowH = 22f * density;

        headerPaint.setTextSize(10f * density);
        headerPaint.setColor(0x88FFFFFF);
        headerPaint.setTextAlign(Paint.Align.LEFT);
        
        String pHdr = context != null ? context.getString(R.string.arena_player) : "Player";
        canvas.drawText(pHdr, colName, y, headerPaint);

        headerPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("Win", colWin, y, headerPaint);
        canvas.drawText("Kill", colKill, y, headerPaint);
        canvas.drawText("Dmg", colDmg, y, headerPaint);
        // Places the first row's baseline 0.7 of a row height below the header baseline.
        y += rowH * 0.7f;

        int row = 0;
        // Rows are drawn in list order until a baseline would pass 92% of the height. This leaves
        // space for the countdown at 95%, so entries that do not fit are not drawn.
        for (LeaderboardEntry le : s.leaderboard) {
            // The winner's row is matched by nickname alone, so every entry that shares winnerName
            // is highlighted.
            boolean isWinnerRow = le.nickname.equals(s.winnerName);
            float ry = y + row * rowH;
            if (ry > h * 0.92f) break;

            // Highlight the winner's row
            if (isWinnerRow) {
                // The band runs from 0.65 row heights above the baseline to 0.15 below it,
                // covering the text and its descenders.
                Paint highlight = new Paint();
                highlight.setColor(0x20FFD700);
                canvas.drawRect(w * 0.04f, ry - rowH * 0.65f,
                        w * 0.96f, ry + rowH * 0.15f, highlight);
            }

            // Rank Number (1, 2, 3...) with medal colors
            rowPaint.setTextSize(13f * density);
            rowPaint.setTextAlign(Paint.Align.LEFT);
            // Rows 0, 1 and 2 get gold, silver and bronze; every later row gets translucent white.
            rowPaint.setColor(row == 0 ? 0xFFFFD700 : (row == 1 ? 0xFFC0C0C0 : (row == 2 ? 0xFFCD7F32 : 0xAAFFFFFF)));
            canvas.drawText((row + 1) + ".", colName - 4f * density, ry, rowPaint);

            AvatarRenderer.drawAvatar(canvas, le.nickname, le.avatarType, le.avatarData, colName + 16f * density, ry - rowH * 0.25f, rowH * 0.38f, context);

            // Player name
            Paint namePaint = isWinnerRow ? rowPaint : headerPaint;
            namePaint.setTextSize(13f * density);
            namePaint.setTextAlign(Paint.Align.LEFT);
            namePaint.setColor(isWinnerRow ? 0xFFFFD700 : 0xDDFFFFFF);
            canvas.drawText(le.nickname, colName + 30f * density, ry, namePaint);

            // Stats columns
            headerPaint.setTextSize(12f * density);
            headerPaint.setTextAlign(Paint.Align.RIGHT);
            headerPaint.setColor(0xCCFFFFFF);
            canvas.drawText(String.valueOf(le.wins), colWin, ry, headerPaint);
            canvas.drawText(String.valueOf(le.kills), colKill, ry, headerPaint);
            canvas.drawText(String.valueOf(le.damageDealt), colDmg, ry, headerPaint);
            row++;
        }

        // === Bottom countdown ===
        float cdY = h * 0.95f;
        // The cast truncates toward zero, so 2.9 seconds shows as 2.
        int secs = (int) countdown;
        labelPaint.setTextSize(14f * density);
        labelPaint.setColor(0xAAFFFFFF);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Naujas raundas po " + secs + "s...", cx, cdY, labelPaint);

        // Progress bar
        float barW = w * 0.5f, barH = 3f * density;
        float barX = (w - barW) / 2f, barY2 = cdY + 8f * density;
        // The floor of 1 keeps the division finite when countdownSeconds is 0. Progress is 1 -
        // countdown / total; for example 3 of 10 seconds remaining fills 0.7 of the bar.
        float totalSeconds = Math.max(1, s.countdownSeconds);
        float progress = 1f - (countdown / totalSeconds);

        dividerPaint.setColor(0x30FFFFFF);
        dividerPaint.setStrokeWidth(barH);
        canvas.drawLine(barX, barY2, barX + barW, barY2, dividerPaint);
        dividerPaint.setColor(0xFF1DB954);
        canvas.drawLine(barX, barY2, barX + barW * progress, barY2, dividerPaint);
        // Restores the 1-px divider settings so the next frame's divider line draws thin again.
        dividerPaint.setColor(0x30FFFFFF);
        dividerPaint.setStrokeWidth(1f);
    }
}
