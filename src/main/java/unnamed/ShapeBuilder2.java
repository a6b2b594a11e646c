/*
 * Mutable holder whose three longs and two floats build() passes, in field order, to a new
 * ShapeParams.
 */
package unnamed;

public final class ShapeBuilder2 {
    public long timeA;
    public long timeB;
    public long timeC;
    public float ratioX;
    public float ratioY;
    
    public final ShapeParams build() {
        return new ShapeParams(timeA, timeB, timeC, ratioX, ratioY);
    }
}
