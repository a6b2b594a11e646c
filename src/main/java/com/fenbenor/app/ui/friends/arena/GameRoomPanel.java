/*
 * Draws a full-screen panel of three horizontally swiped card pages with Canvas calls: the card
 * from drawMoreGamesCard on pages 0 and 2, and on page 1 the player's game room card with stats, a
 * top-10 table and a pulsing join button. Callers push data through the setters, and onDraw reads
 * those fields on every frame. While transitionProgress is above zero, onDraw schedules the next
 * frame itself. Touches go first to a GestureDetector and then to a manual drag that moves
 * scrollOffset; releasing a drag snaps to the nearest page with an animator. scrollOffset is the
 * shared state that links the drag, the snap, the page dots and the card positions, and
 * onSizeChanged sets it to page 1 on first layout.
 */
package com.fenbenor.app.ui.friends.arena;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.gson.Gson;
import com.fenbenor.app.R;

import java.util.Iterator;
import java.util.List;

import unnamed.ColorPalette;
import unnamed.AvatarRenderer;
import kotlin.jvm.functions.Function0;
import unnamed.DiceBearAvatar;
import unnamed.EmptyCollections;
import unnamed.GameRoomAnimationListener;
import unnamed.LeaderboardEntry;
import unnamed.PanelGestureListener;
import unnamed.PhotoAvatar;
import unnamed.RangeUtils;
import unnamed.TextConcat;
import unnamed.TextTruncate;

/**
 * Every Paint is shared across draw steps and across frames. Each step therefore sets size, color,
 * alignment or shader before drawing and clears any shader afterwards; a step that skips this
 * inherits whatever the previous step left.
 */
public final class GameRoomPanel extends View {
    public static final int INITIAL_PAGE;
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint statPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint buttonTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tableHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint rowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Entries are drawn in list order, with row numbers 1 to 10 taken from their position, so the
     * order given here is the order shown.
     */
    public List<LeaderboardEntry> leaderboard = EmptyCollections.EMPTY_LIST;
    /**
     * A value above 10 brings in the extra self row when no drawn row has the stored nickname. A
     * value of 0 or below shows a dash in the rank stat.
     */
    public int playerRank;
    public int playerWins;
    public int playerKills;
    public int playerDeaths;
    public int onlineHumans;
    public int onlineBots;
    /**
     * Horizontal scroll in pixels. Page k sits at k * getPageWidth(), so 0 is page 0 and one page
     * width is the player card. Dragging keeps it between -0.3 and pageCount - 0.7 page widths.
     */
    public float scrollOffset;
    /**
     * onDraw draws nothing at 0 or below and stops scheduling frames. As the value rises toward 1,
     * the backdrop grows opaque and the content scales up to full size.
     */
    public float transitionProgress;
    public Function0 onJoinArena;
    public Function0 onClose;
    /**
     * Rewritten each time the player card is drawn. The rectangle is in the coordinates that apply
     * before onDraw's outer scale and translate and before the pulse scale, so it matches screen
     * pixels only when transitionProgress is 1.
     */
    public final RectF buttonBounds = new RectF();
    /**
     * Advanced by 0.03 on each onDraw call, so the pulse rate follows the frame rate, not wall
     * time.
     */
    public float pulsePhase;
    public final float density = getResources().getDisplayMetrics().density;
    /**
     * Follows the same coordinate rules as buttonBounds. It holds the last drawn close button's
     * square and stays unchanged while the player card is culled.
     */
    public final RectF closeBounds = new RectF();
    public final int pageCount = 3;
    /**
     * Receives every touch event before onTouchEvent runs its own drag handling, through a
     * PanelGestureListener bound to this panel.
     */
    public final GestureDetector gestureDetector;
    /**
     * X of the last processed pointer position. It is set on down and then moved to each new
     * position while dragging, so each drag step uses only the distance since the previous event.
     */
    public float touchDownX;
    public boolean isDragging;
    /**
     * When set, the next size change moves the panel back to the player page and clears the flag.
     */
    public boolean needsPageReset;

    static {
        INITIAL_PAGE = 0;
    }

    public final List<LeaderboardEntry> getLeaderboard() {
        return this.leaderboard;
    }

    public final void setLeaderboard(List<LeaderboardEntry> list) {
        this.leaderboard = list;
    }

    public final int getPlayerRank() {
        return this.playerRank;
    }

    public final void setPlayerRank(int i) {
        this.playerRank = i;
    }

    public final int getPlayerWins() {
        return this.playerWins;
    }

    public final void setPlayerWins(int i) {
        this.playerWins = i;
    }

    public final int getPlayerKills() {
        return this.playerKills;
    }

    public final void setPlayerKills(int i) {
        this.playerKills = i;
    }

    public final int getPlayerDeaths() {
        return this.playerDeaths;
    }

    public final void setPlayerDeaths(int i) {
        this.playerDeaths = i;
    }

    public final int getOnlineHumans() {
        return this.onlineHumans;
    }

    public final void setOnlineHumans(int i) {
        this.onlineHumans = i;
    }

    public final int getOnlineBots() {
        return this.onlineBots;
    }

    public final void setOnlineBots(int i) {
        this.onlineBots = i;
    }

    public final Function0 getOnJoinArena() {
        return this.onJoinArena;
    }

    public final void setOnJoinArena(Function0 callback2) {
        this.onJoinArena = callback2;
    }

    public final Function0 getOnClose() {
        return this.onClose;
    }

    public final void setOnClose(Function0 callback2) {
        this.onClose = callback2;
    }

    /**
     * Only the text paints get a fixed typeface and alignment here; sizes and colors are set at
     * draw time. In the Typeface.create calls, style 0 is Typeface.NORMAL and style 1 is
     * Typeface.BOLD.
     */
    public GameRoomPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        this.labelPaint.setTypeface(Typeface.create("sans-serif-medium", 0));

        this.headerPaint.setTextAlign(Paint.Align.CENTER);
        this.headerPaint.setTypeface(Typeface.create("sans-serif-black", 1));
        this.statPaint.setTextAlign(Paint.Align.CENTER);
        this.statPaint.setTypeface(Typeface.create("sans-serif-bold", 1));
        this.buttonTextPaint.setTextAlign(Paint.Align.CENTER);
        this.buttonTextPaint.setTypeface(Typeface.create("sans-serif-bold", 1));
        this.buttonTextPaint.setColor(-1);
        this.rowPaint.setTypeface(Typeface.create("sans-serif-bold", 1));
        this.gestureDetector = new GestureDetector(context, new PanelGestureListener(this));
    }

    // Lets the gesture listener read the page currently in view.
    public static final int currentPageOf(GameRoomPanel panel) {
        return panel.getCurrentPage();
    }

    /**
     * A page is 90% of the view width, so before layout, when the width is 0, the page width is
     * also 0.
     */
    private final float getPageWidth() {
        return ((float) getWidth()) * 0.9f;
    }

    /**
     * Rounds scrollOffset to the nearest page by adding half a page before dividing, then passes
     * bounds 0 and pageCount - 1 to RangeUtils.clampInt. Example: a width of 1000 gives a 900 px
     * page, and an offset of 1300 gives (1300 + 450) / 900 = 1.94, which casts to 1. With width 0
     * the quotient is NaN, and casting NaN to int yields 0.
     */
    private final int getCurrentPage() {
        return RangeUtils.clampInt((int) ((this.scrollOffset + (getPageWidth() / 2.0f)) / getPageWidth()), 0, pageCount - 1);
    }

    /**
     * Animates from the current scrollOffset to the target page's offset over 250 ms with
     * deceleration. Each frame's value goes to a GameRoomAnimationListener built with this panel
     * and selector 0.
     */
    public final void scrollToPage(int i) {
        float f = ((float) i) * getPageWidth();
        ValueAnimator scrollAnim = ValueAnimator.ofFloat(scrollOffset, f);
        scrollAnim.setDuration(250L);
        scrollAnim.setInterpolator(new DecelerateInterpolator());
        scrollAnim.addUpdateListener(new GameRoomAnimationListener(this, 0));
        scrollAnim.start();
    }

    /**
     * Animates from the current transitionProgress down to 0 over 200 ms. Each value goes to a
     * GameRoomAnimationListener built with selector 2.
     */
    public final void animateHide() {
        ValueAnimator transitionAnim = ValueAnimator.ofFloat(transitionProgress, 0.0f);
        transitionAnim.setDuration(200L);
        transitionAnim.setInterpolator(new DecelerateInterpolator());
        transitionAnim.addUpdateListener(new GameRoomAnimationListener(this, 2));
        transitionAnim.start();
    }

    /**
     * f is the view width, f2 the view height, and f3 the page center computed in onDraw. The card
     * is 85% of the width and 78% of the height, centered vertically, and skipped when it lies
     * more than 50 px past either screen edge. cardPaint switches to STROKE for the outline and
     * back to FILL at the end, because the player card's fills reuse it.
     */
    public final void drawMoreGamesCard(Canvas canvas, float f, float f2, float f3) {
        float cardW = f * 0.85f;
        float cardH = 0.78f * f2;
        float cardLeft = (f3 - (cardW / 2.0f)) + (f / 2.0f);
        float cardTop = (f2 - cardH) / 2.0f;
        RectF rect = new RectF(cardLeft, cardTop, cardLeft + cardW, cardTop + cardH);
        float corner = 20.0f * this.density;
        if ((cardLeft > f + 50.0f) || (cardLeft + cardW < -50.0f)) {
            return;
        }
        this.cardPaint.setColor(-15658718);
        canvas.drawRoundRect(rect, corner, corner, this.cardPaint);
        this.cardPaint.setStyle(Paint.Style.STROKE);
        this.cardPaint.setStrokeWidth(1.0f * this.density);
        this.cardPaint.setColor(822083583);
        canvas.drawRoundRect(rect, corner, corner, this.cardPaint);
        this.cardPaint.setStyle(Paint.Style.FILL);
        float cardCenterX = cardLeft + (cardW / 2.0f);
        float cardCenterY = cardTop + (cardH / 2.0f);
        this.headerPaint.setTextSize(48.0f * this.density);
        this.headerPaint.setColor(872415231);
        canvas.drawText("\ud83c\udfae", cardCenterX, cardCenterY - (25.0f * this.density), this.headerPaint);
        String string;
        this.headerPaint.setTextSize(20.0f * this.density);
        this.headerPaint.setColor(1442840575);
        Context context = getContext();
        // Uses the string resource when a context is available; otherwise it uses the built-in
        // English title.
        if ((context == null || (string = context.getString(R.string.arena_more_games_title)) == null)) {
            string = "More games";
        }
        canvas.drawText(string, cardCenterX, cardCenterY + (25.0f * this.density), this.headerPaint);
        this.labelPaint.setTextSize(14.0f * this.density);
        this.labelPaint.setColor(872415231);
        canvas.drawText("Netrukus...", cardCenterX, cardCenterY + (50.0f * this.density), this.labelPaint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here also skips postInvalidateOnAnimation, so a hidden panel stops its own
        // redraw loop. It needs another invalidate after transitionProgress rises again.
        if (transitionProgress <= 0.0f) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        this.pulsePhase += 0.03f;
        // Background alpha scales with progress up to 232 of 255. At progress 0.5 it is 116, which
        // is shifted into the top byte of each of the three gradient colors.
        int bgAlpha = (int) (transitionProgress * 232);
        this.backgroundPaint.setShader(new RadialGradient(
                w / 2.0f, h * 0.4f, h * 0.7f,
                new int[]{(bgAlpha << 24) | 0xa1f14, (bgAlpha << 24) | 0x60d1a, (bgAlpha << 24) | 0x20206},
                new float[]{0.0f, 0.5f, 1.0f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawRect(0.0f, 0.0f, w, h, this.backgroundPaint);
        this.backgroundPaint.setShader(null);
        // This save is restored just before the page dots, so the scale and slide-in apply to all
        // three cards but not to the dots. At progress 0 the content is at 85% size and 40 dp
        // lower; at progress 0.5 it is at 92.5% and 20 dp lower.
        canvas.save();
        float scale = 0.85f + (transitionProgress * 0.15f);
        canvas.scale(scale, scale, w / 2.0f, h / 2.0f);
        canvas.translate(0.0f, (1.0f - transitionProgress) * 40.0f * this.density);
        // Each page's center is baseOffset + k * pageWidth - pageWidth / 2. Example: width 1000
        // and scrollOffset 900 give baseOffset -400, so page 0 is centered at -850, page 1 at 50
        // and page 2 at 950. Adding half the width and subtracting half of the 850 px card puts
        // the player card's left edge at 125.
        float baseOffset = (w / 2.0f) - this.scrollOffset;
        float startPlayer = baseOffset + (0.0f * getPageWidth()) - (getPageWidth() / 2.0f);
        drawMoreGamesCard(canvas, w, h, startPlayer);
        // Player card (page 1)
        float centerPlayer = baseOffset + (1.0f * getPageWidth()) - (getPageWidth() / 2.0f);
        float cardW = w * 0.85f;
        float cardH = 0.78f * h;
        float cardLeft = centerPlayer - (cardW / 2.0f) + (w / 2.0f);
        float cardTop = (h - cardH) / 2.0f;
        float cardRight = cardLeft + cardW;
        float cardBottom = cardTop + cardH;
        RectF rect = new RectF(cardLeft, cardTop, cardRight, cardBottom);
        float corner = 20.0f * this.density;
        // Culling uses the same 50 px margin as drawMoreGamesCard. When the player card is
        // skipped, closeBounds and buttonBounds keep their previous values.
        if (!(cardLeft > w + 50.0f) && !(cardRight < -50.0f)) {
            this.cardPaint.setShader(new LinearGradient(
                    cardLeft, cardTop, cardLeft, cardBottom,
                    new int[]{-15053522, -15588800, -16119270},
                    new float[]{0.0f, 0.4f, 1.0f},
                    Shader.TileMode.CLAMP
            ));
            canvas.drawRoundRect(rect, corner, corner, this.cardPaint);
            this.cardPaint.setShader(null);
            // The glow is a radial gradient centered on the middle of the card's top edge, with a
            // radius of half the card width. It is painted through the same rounded rectangle, so
            // it stays inside the corners.
            this.glowPaint.setShader(new RadialGradient(
                    cardLeft + (cardW / 2.0f), cardTop, cardW * 0.5f,
                    new int[]{807254356, 0},
                    null,
                    Shader.TileMode.CLAMP
            ));
            canvas.drawRoundRect(rect, corner, corner, this.glowPaint);
            this.glowPaint.setShader(null);
            float playerCenterX = cardLeft + (cardW / 2.0f);
            this.cardPaint.setStyle(Paint.Style.STROKE);
            this.cardPaint.setStrokeWidth(1.5f * this.density);
            this.cardPaint.setShader(new LinearGradient(
                    cardLeft, cardTop, cardLeft, cardBottom,
                    new int[]{-13710223, -14829228, 1075689812},
                    new float[]{0.0f, 0.3f, 1.0f},
                    Shader.TileMode.CLAMP
            ));
            canvas.drawRoundRect(rect, corner, corner, this.cardPaint);
            this.cardPaint.setShader(null);
            this.cardPaint.setStyle(Paint.Style.FILL);
            float closeSize = 32.0f * this.density;
            float closeX = (cardRight - (12.0f * this.density)) - closeSize;
            float closeY = cardTop + (10.0f * this.density);
            // The close button's hit area is the full 32 dp square around the circle, set 12 dp in
            // from the card's right edge and 10 dp below its top.
            this.closeBounds.set(closeX, closeY, closeX + closeSize, closeY + closeSize);
            float closeCenterX = closeX + (closeSize / 2.0f);
            float closeCenterY = closeY + (closeSize / 2.0f);
            this.cardPaint.setColor(822083583);
            canvas.drawCircle(closeCenterX, closeCenterY, closeSize / 2.0f, this.cardPaint);
            this.labelPaint.setTextSize(16.0f * this.density);
            this.labelPaint.setColor(-855638017);
            this.labelPaint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative and descent is positive, so subtracting half their sum from the
            // center puts the glyph's vertical middle on the circle's center. The button label
            // uses the same rule.
            float fontHeight = this.labelPaint.ascent() + this.labelPaint.descent();
            canvas.drawText("\u2715", closeCenterX, closeCenterY - (fontHeight / 2.0f), this.labelPaint);
            int topCount = leaderboard.size();
            if (topCount > 10) {
                topCount = 10;
            }
            // An extra row for the player is needed when ranked below the top 10 and not listed.
            boolean showHighlightBelow;
            if (playerRank > 10) {
                showHighlightBelow = true;
                Iterator inTop = leaderboard.subList(0, topCount).iterator();
                // Scans only the first 10 entries, the rows actually drawn, and matches by nickname.
                // The player counts as listed whenever any of them has the same nickname.
                while (inTop.hasNext()) {
                    LeaderboardEntry nickEntry = (LeaderboardEntry) inTop.next();
                    // The nickname comes from SharedPreferences, with null treated as empty. It is
                    // read again for each entry compared.
                    String nickCheck = getContext().getSharedPreferences("fenbenor_prefs", 0).getString("user_nickname", "");
                    if (nickCheck == null) {
                        nickCheck = "";
                    }
                    if (nickEntry.nickname.equals(nickCheck)) {
                        showHighlightBelow = false;
                        break;
                    }
                }
            } else {
                showHighlightBelow = false;
            }
            // The layout budget sets aside a fixed 340 dp beside the table and any extra row;
            // whatever height the card has left is divided by 7 and added at each gap that uses
            // extraSpace. Example at density 1 with a 1000 px tall view: the card is 780, ten rows
            // take 220 and there is no extra row, so extraSpace = (780 - 560) / 7 ≈ 31.4. If the
            // content is taller than the card, extraSpace is 0 and nothing shrinks.
            float rowH = 22.0f * this.density;
            float tableH = rowH * topCount;
            float highlightH = showHighlightBelow ? rowH + (8.0f * this.density) : 0.0f;
            float availH = tableH + highlightH + (340.0f * this.density);
            float extraSpace = RangeUtils.atLeast(cardH - availH, 0.0f) / 7.0f;
            float distributedY = cardTop + (30.0f * this.density);
            this.headerPaint.setTextSize(12.0f * this.density);
            this.headerPaint.setColor(-1711276033);
            this.headerPaint.setLetterSpacing(0.25f);
            // Letter spacing is reset right after this line, because headerPaint is reused for the
            // larger titles.
            canvas.drawText("GAME ROOM", playerCenterX, distributedY, this.headerPaint);
            this.headerPaint.setLetterSpacing(0.0f);
            distributedY += 28.0f * this.density + extraSpace;
            this.headerPaint.setTextSize(30.0f * this.density);
            this.headerPaint.setColor(-1);
            canvas.drawText("\u2694\ufe0f", playerCenterX, distributedY, this.headerPaint);
            distributedY += 30.0f * this.density + extraSpace;
            this.headerPaint.setTextSize(22.0f * this.density);
            this.headerPaint.setColor(-14829228);
            canvas.drawText("Friend Arena", playerCenterX, distributedY, this.headerPaint);
            // The 20 dp corner radius doubles as the line step here and below.
            distributedY += corner;
            this.labelPaint.setTextSize(11.0f * this.density);
            this.labelPaint.setColor(-1426063361);
            String infoStr = "";
            Context context = getContext();
            if (context != null) {
                String infoStrCheck = context.getString(R.string.arena_info_line);
                if (infoStrCheck != null) {
                    infoStr = infoStrCheck;
                }
            }
            canvas.drawText(infoStr, playerCenterX, distributedY, this.labelPaint);
            distributedY += corner;
            // If either count is above 0, the formatted online line is shown. The empty-room
            // message appears only when both counts are 0 or below.
            if (onlineHumans > 0 || onlineBots > 0) {
                this.labelPaint.setTextSize(12.0f * this.density);
                this.labelPaint.setColor(-14829228);
                String onlineStr = "";
                Context context2 = getContext();
                if (context2 != null) {
                    String onlineStrCheck = context2.getString(R.string.arena_online_format, onlineHumans, onlineBots);
                    if (onlineStrCheck != null) {
                        onlineStr = onlineStrCheck;
                    }
                }
                canvas.drawText(onlineStr, playerCenterX, distributedY, this.labelPaint);
            } else {
                this.labelPaint.setTextSize(12.0f * this.density);
                this.labelPaint.setColor(1728053247);
                String emptyStr = "";
                Context context2 = getContext();
                if (context2 != null) {
                    String emptyStrCheck = context2.getString(R.string.arena_nobody_playing);
                    if (emptyStrCheck != null) {
                        emptyStr = emptyStrCheck;
                    }
                }
                canvas.drawText(emptyStr, playerCenterX, distributedY, this.labelPaint);
            }
            distributedY += 24.0f * this.density + extraSpace;
            // The stats sit at 20%, 50% and 80% of the card width: rank on the left, wins in the
            // middle, K/D on the right. Each has a small label 16 dp below it.
            float statMarginX = cardW * 0.2f;
            float statSpread = cardW * 0.8f;
            float statLeftX = cardLeft + statMarginX;
            float statRightX = cardLeft + statSpread;
            this.statPaint.setTextSize(22.0f * this.density);
            this.labelPaint.setTextSize(10.0f * this.density);
            this.statPaint.setColor(-10496);
            // The rank text comes from TextConcat.concat with the rank and "#"; a rank of 0 or
            // below shows an em dash.
            canvas.drawText(playerRank > 0 ? TextConcat.concat(playerRank, "#") : "\u2014", statLeftX, distributedY, this.statPaint);
            this.labelPaint.setColor(-1996488705);
            String rankLabel = "Rank";
            Context context3 = getContext();
            if (context3 != null) {
                String rankLabelCheck = context3.getString(R.string.arena_rank_label);
                if (rankLabelCheck != null) {
                    rankLabel = rankLabelCheck;
                }
            }
            canvas.drawText(rankLabel, statLeftX, distributedY + (16.0f * this.density), this.labelPaint);
            this.statPaint.setColor(-14829228);
            canvas.drawText(String.valueOf(playerWins), playerCenterX, distributedY, this.statPaint);
            String winsLabel = "Wins";
            Context context4 = getContext();
            if (context4 != null) {
                String winsLabelCheck = context4.getString(R.string.arena_wins);
                if (winsLabelCheck != null) {
                    winsLabel = winsLabelCheck;
                }
            }
            canvas.drawText(winsLabel, playerCenterX, distributedY + (16.0f * this.density), this.labelPaint);
            this.statPaint.setColor(-48060);
            // With deaths, K/D is kills / deaths to one decimal through String.format, which uses
            // the default locale's decimal mark: 7 kills and 2 deaths show 3.5. With no deaths it
            // shows the kill count itself, so 4 kills and 0 deaths show 4.
            canvas.drawText(playerDeaths > 0 ?
                            String.format("%.1f", new Object[]{(float) this.playerKills / (float) playerDeaths}) :
                            String.valueOf(this.playerKills)
                    , statRightX, distributedY, this.statPaint);
            canvas.drawText("K/D", statRightX, distributedY + (16.0f * this.density), this.labelPaint);
            distributedY += 38.0f * this.density + extraSpace;
            float sepLeft = cardLeft + (cardW * 0.1f);
            float sepRight = cardLeft + (cardW * 0.9f);
            this.cardPaint.setShader(new LinearGradient(
                    sepLeft, distributedY, sepRight, distributedY,
                    new int[]{1947988, 1344125268, 1947988},
                    null,
                    Shader.TileMode.CLAMP
            ));
            // A 1 dp horizontal gradient line across the middle 80% of the card separates the
            // stats from the table.
            canvas.drawRect(sepLeft, distributedY, sepRight, distributedY + (1.0f * this.density), this.cardPaint);
            this.cardPaint.setShader(null);
            distributedY += 16.0f * this.density;
            this.labelPaint.setTextSize(13.0f * this.density);
            this.labelPaint.setColor(-10496);
            canvas.drawText("\ud83c\udfc6 TOP 10", playerCenterX, distributedY, this.labelPaint);
            distributedY += 18.0f * this.density;
            // Column anchors: names start at 6% of the card width plus 32 dp, and the three number
            // columns are right-aligned at 62%, 76% and 93% of the width.
            float tableLeft = cardLeft + (cardW * 0.06f);
            float colWin = cardLeft + (cardW * 0.62f);
            float colKill = cardLeft + (cardW * 0.76f);
            float colKD = cardLeft + (cardW * 0.93f);
            this.tableHeaderPaint.setTextSize(9.0f * this.density);
            this.tableHeaderPaint.setColor(1728053247);
            this.tableHeaderPaint.setTextAlign(Paint.Align.LEFT);
            String playerLabel = "Player";
            Context context5 = getContext();
            if (context5 != null) {
                String playerLabelCheck = context5.getString(R.string.arena_player);
                if (playerLabelCheck != null) {
                    playerLabel = playerLabelCheck;
                }
            }
            canvas.drawText(playerLabel, tableLeft + (26.0f * this.density), distributedY, this.tableHeaderPaint);
            this.tableHeaderPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("Win", colWin, distributedY, this.tableHeaderPaint);
            canvas.drawText("Kill", colKill, distributedY, this.tableHeaderPaint);
            canvas.drawText("K/D", colKD, distributedY, this.tableHeaderPaint);
            // The first row's baseline sits 0.65 of a row below the headers, and row i sits at
            // rowY + i * rowH.
            distributedY += 0.65f * rowH;
            String myNick = getContext().getSharedPreferences("fenbenor_prefs", 0).getString("user_nickname", "");
            if (myNick == null) {
                myNick = "";
            }
            boolean foundSelf = false;
            Iterator iter = leaderboard.iterator();
            float rowY = distributedY;
            Paint paint;
            // The loop walks the list but stops at index 10, matching topCount, so the rows land
            // inside the tableH reserved above. Every row whose nickname equals the stored one is
            // highlighted, so duplicate names highlight several rows.
            for (int i = 0; iter.hasNext(); i++) {
                LeaderboardEntry entry = (LeaderboardEntry) iter.next();
                if (i >= 10) {
                    break;
                }
                float dy = rowY + (i * rowH);
                boolean isSelf = entry.nickname.equals(myNick);
                if (isSelf) {
                    foundSelf = true;
                    Paint bgPaint = new Paint();
                    bgPaint.setColor(622704980);
                    // The highlight runs from 0.6 of a row above the baseline to 0.2 below it,
                    // across 3% to 97% of the card width, and uses a new Paint for each
                    // highlighted row.
                    RectF highlightRect = new RectF(cardLeft + (cardW * 0.03f), dy - (rowH * 0.6f), cardLeft + (cardW * 0.97f), dy + (rowH * 0.2f));
                    float highlightCorner = 4.0f * this.density;
                    canvas.drawRoundRect(highlightRect, highlightCorner, highlightCorner, bgPaint);
                }
                this.rowPaint.setTextSize(12.0f * this.density);
                this.rowPaint.setTextAlign(Paint.Align.LEFT);
                // Positions 1 to 3 keep their podium colors even when the row is the player's. The
                // player's accent color applies to the number only from position 4 on, while the
                // name below always uses the accent.
                this.rowPaint.setColor(i == 0 ? -10496 : (i == 1 ? -4144960 : (i == 2 ? -3309774 : (isSelf ? -14829228 : -1426063361))));
                paint = this.rowPaint;
                canvas.drawText((i + 1) + ".", tableLeft, dy, paint);
                // The avatar is placed one row height right of tableLeft and 0.22 of a row above
                // the baseline, at size 0.35 of a row. The entry's avatarType and avatarData are
                // passed through unchanged.
                AvatarRenderer.drawAvatar(canvas, entry.nickname, entry.avatarType, entry.avatarData, tableLeft + rowH,
                        dy - (rowH * 0.22f), rowH * 0.35f, getContext());
                // Only the player's name uses the bold rowPaint. Other names borrow
                // tableHeaderPaint, which is then set back to 11 dp and right alignment for the
                // numbers.
                paint = isSelf ? this.rowPaint : this.tableHeaderPaint;
                paint.setTextSize(12.0f * this.density);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(isSelf ? -14829228 : -570425345);
                String nick = entry.nickname;
                // A name may use the space from its start to the Win column, minus 38 dp. If it
                // measures wider, the text from TextTruncate.take(10, nick) plus ".." is drawn
                // without being measured again.
                float maxW = colWin - tableLeft - (38.0f * this.density);
                if (paint.measureText(nick) > maxW) {
                    nick = TextTruncate.take(10, nick) + "..";
                }
                canvas.drawText(nick, tableLeft + (32.0f * this.density), dy, paint);
                this.tableHeaderPaint.setTextSize(11.0f * this.density);
                this.tableHeaderPaint.setTextAlign(Paint.Align.RIGHT);
                this.tableHeaderPaint.setColor(isSelf ? -14829228 : -855638017);
                canvas.drawText(String.valueOf(entry.wins), colWin, dy, this.tableHeaderPaint);
                canvas.drawText(String.valueOf(entry.kills), colKill, dy, this.tableHeaderPaint);
                float kd = entry.deaths > 0 ?
                        (float) entry.kills / (float) entry.deaths :
                        (float) entry.kills;
                canvas.drawText(entry.deaths > 0 ?
                                String.format("%.1f", new Object[]{kd}) :
                                String.valueOf(entry.kills)
                        , colKD, dy, this.tableHeaderPaint);
            }
            // highlightY starts at the end of the reserved table height, which is based on
            // topCount and equals the number of rows the loop draws.
            float highlightY = rowY + tableH;
            // This row is drawn only when no listed row matched the stored nickname and playerRank
            // is above 10. It sits 6 dp below the table and uses the player's own fields, not a
            // leaderboard entry.
            if (!foundSelf && playerRank > 10) {
                float divDy = highlightY + (6.0f * this.density);
                this.cardPaint.setColor(419430399);
                RectF selfRect = new RectF(cardLeft + (cardW * 0.03f), divDy - (rowH * 0.55f), cardLeft + (cardW * 0.97f), divDy + (rowH * 0.25f));
                float selfCorner = 4.0f * this.density;
                canvas.drawRoundRect(selfRect, selfCorner, selfCorner, this.cardPaint);
                this.rowPaint.setTextSize(12.0f * this.density);
                this.rowPaint.setTextAlign(Paint.Align.LEFT);
                this.rowPaint.setColor(-14829228);
                canvas.drawText(playerRank + ".", tableLeft, divDy, this.rowPaint);
                // No avatar is drawn when the stored nickname is empty. Otherwise
                // AvatarRenderer.currentAvatar picks the source: a DiceBearAvatar is drawn as
                // "dicebear" with its params turned into JSON by Gson, a PhotoAvatar as "photo"
                // with its url, and any other kind with a null type and data. With no current
                // avatar, initials from AvatarRenderer.currentNickname are drawn instead.
                if (myNick.length() > 0) {
                    float myAvSize = rowH * 0.35f;
                    float myAvX = tableLeft + rowH;
                    float myAvY = divDy - (rowH * 0.22f);
                    Context avatarContext = getContext();
                    ColorPalette currentAvatar = AvatarRenderer.currentAvatar;
                    if (currentAvatar != null) {
                        boolean isDiceBear = currentAvatar instanceof DiceBearAvatar;
                        String avatarType = isDiceBear ? "dicebear" : (currentAvatar instanceof PhotoAvatar ? "photo" : null);
                        String avatarData = isDiceBear ?
                                new Gson().toJson(((DiceBearAvatar) currentAvatar).params) :
                                (currentAvatar instanceof PhotoAvatar ? ((PhotoAvatar) currentAvatar).url : null);
                        AvatarRenderer.drawAvatar(canvas, AvatarRenderer.currentNickname, avatarType, avatarData,
                                myAvX, myAvY, myAvSize, avatarContext);
                    } else {
                        AvatarRenderer.drawInitials(canvas, AvatarRenderer.currentNickname, myAvX, myAvY, myAvSize);
                    }
                }
                this.rowPaint.setTextSize(12.0f * this.density);
                this.rowPaint.setColor(-14829228);
                // The label falls back from the stored nickname to the arena_you_short string, and
                // then to the literal "You".
                String displayNick = myNick.length() > 0 ? myNick :
                        (getContext() != null ?
                                getContext().getString(R.string.arena_you_short) : "You");
                if (displayNick == null) displayNick = "You";
                canvas.drawText(displayNick, tableLeft + (32.0f * this.density), divDy, this.rowPaint);
                this.tableHeaderPaint.setTextSize(11.0f * this.density);
                this.tableHeaderPaint.setTextAlign(Paint.Align.RIGHT);
                this.tableHeaderPaint.setColor(-14829228);
                canvas.drawText(String.valueOf(playerWins), colWin, divDy, this.tableHeaderPaint);
                canvas.drawText(String.valueOf(playerKills), colKill, divDy, this.tableHeaderPaint);
                float selfKD = playerDeaths > 0 ?
                        (float) playerKills / (float) playerDeaths :
                        (float) playerKills;
                canvas.drawText(playerDeaths > 0 ?
                                String.format("%.1f", new Object[]{selfKD}) :
                                String.valueOf(playerKills)
                        , colKD, divDy, this.tableHeaderPaint);
                // After the extra row, the button area starts 6 dp plus one row below that row's
                // baseline. Otherwise it starts 12 dp plus one extraSpace below the table; both
                // paths add another extraSpace at btnTop.
                highlightY = (6.0f * this.density) + rowH + divDy;
            } else {
                highlightY = (12.0f * this.density) + extraSpace + highlightY;
            }
            // The button is 60% of the card width and 44 dp tall, centered on the card. A corner
            // radius of half the height makes its ends fully round.
            float btnW = cardW * 0.6f;
            float btnH = 44.0f * this.density;
            float btnLeft = cardLeft + (cardW / 2.0f) - (btnW / 2.0f);
            float btnTop = highlightY + extraSpace;
            float btnRight = btnLeft + btnW;
            float btnBottom = btnTop + btnH;
            // buttonBounds is given the unscaled rectangle, because it is set before the pulse
            // scale is applied.
            this.buttonBounds.set(btnLeft, btnTop, btnRight, btnBottom);
            // The pulse scale is 0.96 + 0.04 * sin(1.5 * pulsePhase), which stays between 0.92 and
            // 1.0. It is applied around the button's center and undone by the restore below, so
            // the hint text is not scaled.
            float pulse = (float) ((Math.sin(this.pulsePhase * 1.5) * 0.04f) + 0.96f);
            canvas.save();
            canvas.scale(pulse, pulse, cardLeft + (cardW / 2.0f), btnTop + (btnH / 2.0f));
            this.buttonPaint.setShader(new LinearGradient(
                    btnLeft, btnTop, btnRight, btnTop,
                    new int[]{-14829228, -15228087},
                    null,
                    Shader.TileMode.CLAMP
            ));
            float btnCorner = btnH / 2.0f;
            canvas.drawRoundRect(this.buttonBounds, btnCorner, btnCorner, this.buttonPaint);
            this.buttonPaint.setShader(null);
            this.buttonTextPaint.setTextSize(15.0f * this.density);
            canvas.drawText("\u2694\ufe0f  PRISIJUNGTI", playerCenterX, btnTop + (btnH / 2.0f) -
                    ((this.buttonTextPaint.descent() + this.buttonTextPaint.ascent()) / 2.0f), this.buttonTextPaint);
            canvas.restore();
            this.labelPaint.setTextSize(9.0f * this.density);
            this.labelPaint.setColor(1157627903);
            String swipeHint = "";
            Context context6 = getContext();
            if (context6 != null) {
                String swipeHintCheck = context6.getString(R.string.arena_swipe_hint);
                if (swipeHintCheck != null) {
                    swipeHint = swipeHintCheck;
                }
            }
            // The hint is placed 16 dp below the unscaled bottom of the button.
            canvas.drawText(swipeHint, playerCenterX, btnBottom + (16.0f * this.density), this.labelPaint);
        }

        float startMoreGames = baseOffset + (2.0f * getPageWidth()) - (getPageWidth() / 2.0f);
        drawMoreGamesCard(canvas, w, h, startMoreGames);

        canvas.restore();
        // The dots are drawn after the restore, so they are unscaled and fixed at 95% of the
        // height. With three pages and 14 dp spacing, the first dot sits 14 dp left of center, and
        // the current page's dot is drawn 1.3 times larger.
        float dotY = h * 0.95f;
        float dotSpacing = 14.0f * this.density;
        float dotRadius = 3.5f * this.density;
        float dotsStartX = (w / 2.0f) - (((pageCount - 1) * dotSpacing) / 2.0f);
        int curPage = getCurrentPage();
        for (int i2 = 0; i2 < pageCount; i2++) {
            boolean active = i2 == curPage;
            this.dotPaint.setColor(active ? -14829228 : 1090519039);
            canvas.drawCircle(dotsStartX + (i2 * dotSpacing), dotY,
                    active ? 1.3f * dotRadius : dotRadius, this.dotPaint);
        }
        // Requests the next frame after every visible draw, which keeps the pulse moving and picks
        // up field changes without a separate invalidate. Only the early return at the top breaks
        // this loop.
        postInvalidateOnAnimation();
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        if (needsPageReset || i3 == 0) {
            this.scrollOffset = ((float) i) * 0.9f;
            needsPageReset = false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // The GestureDetector sees every event, including the ones this method handles itself. Its
        // result is ignored, and every action returns true, so the view keeps the whole gesture.
        this.gestureDetector.onTouchEvent(motionEvent);
        switch (motionEvent.getAction()) {
            // 0 is ACTION_DOWN: it clears the drag flag and records the starting x.
            case 0:
                this.touchDownX = motionEvent.getX();
                this.isDragging = false;
                return true;
            // 1 and 3 are ACTION_UP and ACTION_CANCEL. Only a drag snaps to the nearest page; a
            // tap leaves scrollOffset unchanged.
            case 1:
            case 3:
                if (this.isDragging) {
                    scrollToPage(getCurrentPage());
                }
                this.isDragging = false;
                return true;
            // 2 is ACTION_MOVE. The 8 dp threshold is measured from touchDownX, which stays at the
            // down position until dragging starts; after that each move applies only the distance
            // since the previous event. Moving the finger right lowers scrollOffset and reveals
            // the page to the left.
            case 2:
                if (Math.abs(motionEvent.getX() - this.touchDownX) > 8.0f * this.density) {
                    this.isDragging = true;
                }
                if (this.isDragging) {
                    this.scrollOffset -= motionEvent.getX() - this.touchDownX;
                    // Allows 30% of a page of overscroll at each end. With a 900 px page, the
                    // range is -270 to 2070, which is 2.3 pages.
                    this.scrollOffset = RangeUtils.clampFloat(this.scrollOffset,
                            (-getPageWidth()) * 0.3f,
                            (this.pageCount - 0.7f) * getPageWidth()
                    );
                    this.touchDownX = motionEvent.getX();
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }
}
