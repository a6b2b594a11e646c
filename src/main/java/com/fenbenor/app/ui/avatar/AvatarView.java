/*
 * Draws a user avatar as a circle or a rounded square from one of three ColorPalette kinds.
 * DiceBear and photo avatars are fetched as bitmaps through the Coil loader held by
 * AvatarRenderer, with a bitmap cache keyed by URL and shape, and delivered through an
 * AvatarLoadTarget. Initials avatars are painted locally from a gradient derived from the
 * nickname. setAvatar resets the current bitmap and URL, then either starts a load or redraws, and
 * onDraw paints the shape with an optional status dot on top. Turning the status dot on disables
 * outline clipping, because the dot reaches past the circle's edge.
 */
package com.fenbenor.app.ui.avatar;
import coil.transform.Transformation;
import coil.transform.CircleCropTransformation;
import coil.request.ImageRequest;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import com.fenbenor.app.network.ApiClient;

import unnamed.ArrayExt;
import unnamed.AvatarLoadTarget;
import unnamed.AvatarRenderer;
import unnamed.AvatarStore;
import unnamed.CircleOutlineProvider;
import unnamed.ColorPalette;
import unnamed.DiceBearAvatar;
import unnamed.FlowMerge;
import kotlin.NoWhenBranchMatchedException;
import coil.ImageLoader;
import unnamed.InitialsAvatar;
import unnamed.LogUtil;
import unnamed.ObjectChecks;
import unnamed.PhotoAvatar;
import unnamed.RoundedOutlineProvider;
import unnamed.StringConcat;
import unnamed.StringUtils2;

public final class AvatarView extends View {
    public final Paint backgroundPaint = new Paint(1);
    public final Paint shadePaint = new Paint(1);
    public final Paint imagePaint = new Paint(1);

    public final Paint initialsPaint = LogUtil.newPaint(1,-1);

    public final Paint statusPaint = new Paint(1);
    public final Paint statusRingPaint = LogUtil.newPaint(1,-15592942);

    /**
     * A negative value means circle mode; see isSquare.
     */
    public float cornerRadius = -1.0F;

    /**
     * Null until a cache hit or a finished load, and cleared by every setAvatar call.
     */
    public Bitmap avatarBitmap;

    /**
     * Absolute URL of the last request, compared in loadImage to skip repeat loads.
     */
    public String avatarUrl;

    /**
     * Kept so setSquareCorners can re-apply it after the shape changes.
     */
    public ColorPalette avatarSource;

    public boolean online;

    /**
     * Set only by setOnlineStatus; nothing in this class resets it to false.
     */
    public boolean statusShown;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new CircleOutlineProvider());
        setClipToOutline(true);
        // The ripple is added only if the view is already clickable at construction, for example
        // from XML. Its oval mask matches the circular outline.
        if (isClickable())
            setForeground(new RippleDrawable(
                    ColorStateList.valueOf(1090519039),
                    null,
                    new ShapeDrawable(new OvalShape())));
        initialsPaint.setTextAlign(Paint.Align.CENTER);
        // Style 1 is Typeface.BOLD.
        initialsPaint.setTypeface(Typeface.create("sans-serif-medium", 1));
    }

    public final boolean isSquare() { return this.cornerRadius >= 0.0F; }

    public final void setSquareCorners(float cornerRadius) {
        this.cornerRadius = cornerRadius * getResources().getDisplayMetrics().density;
        setOutlineProvider(new RoundedOutlineProvider(this, 0));
        // Clipping stays off once a status dot is shown, so the dot is not cut off.
        setClipToOutline(!this.statusShown);
        if (isClickable()) {
            float c = this.cornerRadius;
            // Eight entries form the x,y radius pairs for the four corners, all equal here.
            float[] arrayOfFloat = new float[8];
            for (byte b = 0; b < 8; b++)
                arrayOfFloat[b] = c;
            setForeground(new RippleDrawable(
                    ColorStateList.valueOf(1090519039),
                    null,
                    new ShapeDrawable(new RoundRectShape(arrayOfFloat, null, null))));
        }
        ColorPalette data = this.avatarSource;
        // The avatar is reloaded because square mode uses a different cache key and skips the
        // circle crop.
        if (data != null) {
            setAvatar(data);
        }
        invalidateOutline();
        invalidate();
    }

    public final void drawAvatarShape(Canvas canvas, Paint paint) {
        if (isSquare()) {
            float width = getWidth();
            float height = getHeight();
            float regionRadius = this.cornerRadius;
            canvas.drawRoundRect(0.0F, 0.0F, width, height, regionRadius, regionRadius, paint);
        } else {
            float drawRadius = Math.min(getWidth() / 2.0F, getHeight() / 2.0F);
            canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, drawRadius, paint);
        }
    }

    public final void setNickname(String nickname) {
        int[][] GRADIENT_COLORS = ColorPalette.GRADIENT_COLORS;
        setAvatar(new InitialsAvatar(nickname));
    }

    public final void setAvatar(ColorPalette data) {
        this.avatarSource = data;
        // Until a new bitmap arrives, onDraw falls back to the plain fill for image avatars.
        this.avatarBitmap = null;
        this.avatarUrl = null;
        if (data instanceof DiceBearAvatar) {
            // DiceBear avatars are requested at 256.
            loadImage(((DiceBearAvatar)data).params.toDiceBearUrl(256));
        } else if (data instanceof PhotoAvatar) {
            loadImage(((PhotoAvatar)data).url);
        } else if (data instanceof InitialsAvatar) {
            invalidate();
        } else {
            // Any other subtype, and also null, reaches this branch and throws.
            throw new NoWhenBranchMatchedException();
        }
    }

    public final void setOnlineStatus(boolean online) {
        this.statusShown = true;
        this.online = online;
        setClipToOutline(false);
        invalidate();
    }

    public final void loadImage(String url) {
        // The check is case-sensitive. URLs not starting with "http" are treated as relative and
        // prefixed with the API base URL.
        if (!StringUtils2.startsWith(url, "http", false))
            url = StringConcat.concat(ApiClient.INSTANCE
                    .getBaseUrlForHealthCheck(),
                    url);
        // setAvatar nulls both fields, so this early return only applies when loadImage is called
        // again directly with an image already present.
        if (ObjectChecks.areEqual(url, this.avatarUrl) && this.avatarBitmap != null)
            return;
        this.avatarUrl = url;
        // Square and circle-cropped bitmaps of the same URL get separate cache entries.
        String cacheKey = isSquare() ? StringConcat.concat(url, "#sq") : url;
        String tag = AvatarRenderer.TAG;
        // On a cache hit the bitmap is used immediately and no request is made.
        Bitmap cached = (Bitmap) AvatarRenderer.bitmapCache.get(cacheKey);
        if (cached != null) {
            this.avatarBitmap = cached;
            invalidate();
            return;
        }
        Context context = getContext();
        // Initialisation runs before imageLoader is read below.
        AvatarRenderer.ensureInitialized(context);
        Context context2 = getContext();
        ImageRequest.Builder builder = new ImageRequest.Builder(context2);
        builder.data(url);
        if (!isSquare())
            builder.transformations(AvatarStore.toReadOnlyList(ArrayExt.toList(new Transformation[] { new CircleCropTransformation() })));
        builder.target(new AvatarLoadTarget(this, 3, cacheKey));
        ImageRequest request = builder.build();
        ImageLoader imageLoader = AvatarRenderer.imageLoader;
        // If no loader exists, no request is made and the view keeps showing its fallback fill.
        if (imageLoader != null)
            imageLoader.enqueue(request);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ColorPalette data = this.avatarSource;
        if (data == null)
            return;
        float centerX = getWidth() / 2.0F;
        float centerY = getHeight() / 2.0F;
        float radius = Math.min(centerX, centerY);
        Bitmap img = this.avatarBitmap;
        if (img != null && (
                data instanceof DiceBearAvatar ||
                        data instanceof PhotoAvatar)) {
            float z;
            if (isSquare()) {
                // In square mode the shorter bitmap side is scaled to the longer view side; in a
                // 100x60 view, z is 100.
                z = Math.max(getWidth(), getHeight());
            } else {
                z = radius * 2.0F;
            }
            float diameter = z;
            Paint paint = this.imagePaint;
            BitmapShader bitmapShader = new BitmapShader(img, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Center-crop scale. A 200x100 bitmap with diameter 80 gives scale 0.8, that is
            // 160x80, and the translate below centres it so the overflow falls outside the drawn
            // shape.
            float scale = diameter / Math.min(img.getWidth(), img.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(centerX - img.getWidth() * scale / 2.0F, centerY - img.getHeight() * scale / 2.0F);
            bitmapShader.setLocalMatrix(matrix);
            paint.setShader(bitmapShader);
            drawAvatarShape(canvas, paint);
        } else if (data instanceof InitialsAvatar) {
            InitialsAvatar avatar = (InitialsAvatar)data;
            int[][] GRADIENT_COLORS = ColorPalette.GRADIENT_COLORS;
            Paint bg = this.backgroundPaint;
            String nickname = avatar.nickname;
            int[] colors = AvatarStore.gradientColors(nickname);
            // The nickname hash picks one of eight directions in 45-degree steps; a remainder of 3
            // gives 135 degrees.
            float angle = (Math.abs(nickname.hashCode()) % 8) * 45.0F;
            double angleRad = Math.toRadians(angle);
            float dx = (float)(Math.cos(angleRad) * radius);
            float dy = (float)(Math.sin(angleRad) * radius);
            // The gradient runs across a full diameter in that direction, from colors[0] to
            // colors[1].
            Shader linearGradient = new LinearGradient(centerX - dx, centerY - dy, centerX + dx, centerY + dy, colors[0], colors[1], Shader.TileMode.CLAMP);
            bg.setShader(linearGradient);
            drawAvatarShape(canvas, bg);
            Paint shade = this.shadePaint;
            float shadeOffset = 0.3F * radius;
            // A highlight shifted up and left by 0.3 of the radius, with radius 0.8r, that fades
            // to transparent.
            RadialGradient radialGradient = new RadialGradient(centerX - shadeOffset, centerY - shadeOffset, radius * 0.8F, new int[] { 822083583, 0 }, null, Shader.TileMode.CLAMP);
            shade.setShader(radialGradient);
            drawAvatarShape(canvas, shade);
            Paint text = this.initialsPaint;
            text.setTextSize(0.85F * radius);
            // Ascent is negative and descent positive, so subtracting their average centres the
            // glyphs vertically on centerY.
            float offset = (text.descent() + text.ascent()) / 2.0F;
            canvas.drawText(AvatarStore.initials(nickname), centerX, centerY - offset, text);
        } else {
            this.backgroundPaint.setShader(null);
            // Fallback used while an image avatar has no bitmap yet.
            this.backgroundPaint.setColor(-14013910);
            drawAvatarShape(canvas, this.backgroundPaint);
        }
        if (this.statusShown) {
            // The dot has 18% of the radius and sits 0.62r right of and above the centre; for
            // radius 50 it is a 9px dot at (cx+31, cy-31).
            float dotR = 0.18F * radius;
            float cx = centerX + 0.62F * radius;
            float cy = centerY - 0.62F * radius;
            Paint paint = this.statusPaint;
            int statusColor = this.online ? -14829228 : -11184811;
            paint.setColor(statusColor);
            // A ring 2px larger is drawn first, then the dot on top, leaving a thin outline.
            canvas.drawCircle(cx, cy, dotR + 2.0F, this.statusRingPaint);
            Paint dotPaint = this.statusPaint;
            canvas.drawCircle(cx, cy, dotR, dotPaint);
        }
    }

    /**
     * When bit value 2 is set in n, the given attributeSet is ignored and null is passed instead.
     */
    public AvatarView(Context context, AttributeSet attributeSet, int n) { this(context, (n & 2) != 0 ? null : attributeSet); }

}
