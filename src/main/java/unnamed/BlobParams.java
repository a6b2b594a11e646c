package unnamed;

/**
 * One coloured blob of the animated onboarding gradient: its radius (a fraction of the view size),
 * colour, sway (fractions of width and height), centre (fractions of width and height), speed
 * (turns per second) and start phase (radians).
 */
public final class BlobParams {
    public final float radius;
    public final int color;
    public final float swayX;
    public final float swayY;
    public final float centerX;
    public final float centerY;
    public final float speed;
    public final float phase;

    public BlobParams(float radius, int color, float swayX, float swayY, float centerX, float centerY, float speed, float phase) {
        this.radius = radius;
        this.color = color;
        this.swayX = swayX;
        this.swayY = swayY;
        this.centerX = centerX;
        this.centerY = centerY;
        this.speed = speed;
        this.phase = phase;
    }
}
