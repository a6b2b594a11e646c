/*
 * Immutable bundle of ten precomputed color-appearance parameters. DEFAULT is built once in the
 * static block from ColorMath's white point, xyzToRgb matrix and backgroundY. That block converts
 * the white point to RGB and derives a clamped adaptation degree and per-channel scale factors. It
 * then computes a luminance-adaptation value and background-dependent terms, and passes them
 * positionally to the constructor. The constructor only stores its arguments, so each field holds
 * whatever value sits in its argument slot.
 */
package unnamed;

public final class ViewingConditions {
  public static final ViewingConditions DEFAULT;
  public final float adaptingLuminance;
  public final float achromaticResponse;
  public final float surroundFactor;
  public final float chromaticFactor;
  public final float discountFactor;
  public final float illuminanceFactor;
  public final float[] whitePointRgb;
  public final float flareFactor;
  public final float brightnessInduction;
  public final float lightness;

  // Precomputes the default conditions from the standard white point and background.
  static {
    float[] whitePoint = ColorMath.whitePoint;
    float luminance = (float) (ColorMath.backgroundY() * 63.66197723675813 / 100.0);
    float[][] matrix = ColorMath.xyzToRgb;
    float whiteX = whitePoint[0];
    float[] row0 = matrix[0];
    float whiteY = whitePoint[1];
    float whiteZ = whitePoint[2];
    float rW = row0[0] * whiteX + row0[1] * whiteY + row0[2] * whiteZ;
    float[] row1 = matrix[1];
    float gW = row1[0] * whiteX + row1[1] * whiteY + row1[2] * whiteZ;
    float[] row2 = matrix[2];
    float bW = whiteX * row2[0] + whiteY * row2[1] + whiteZ * row2[2];
    // Both operands are constants and the comparison is true, so surround is always 0.69.
    float surround = 1.0F >= 0.9 ? 0.69F : 0.655F;
    float degree = (1.0F - (float) Math.exp((-luminance - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
    double degreeValue = degree;
    if (degreeValue > 1.0) {
      degree = 1.0F;
    } else if (degreeValue < 0.0) {
      degree = 0.0F;
    }
    // Each factor blends 100 divided by the channel's white value with 1, weighted by degree:
    // degree 1 gives 100 / rW, and degree 0 gives 1.
    float[] rgbFactors = {
      100.0F / rW * degree + 1.0F - degree,
      100.0F / gW * degree + 1.0F - degree,
      100.0F / bW * degree + 1.0F - degree
    };
    // With luminance 0, k and k4 are both 1, so luminanceAdaptation comes out as 0.
    float k = 1.0F / (5.0F * luminance + 1.0F);
    float k4 = k * k * k * k;
    float oneMinusK4 = 1.0F - k4;
    float luminanceAdaptation =
        0.1F * oneMinusK4 * oneMinusK4 * (float) Math.cbrt(luminance * 5.0) + k4 * luminance;
    float backgroundRatio = ColorMath.backgroundY() / whitePoint[1];
    double ratio = backgroundRatio;
    // The exponent and induction depend only on the background-to-white ratio; a ratio of 1 gives
    // 2.48 and 0.725.
    float exponent = (float) Math.sqrt(ratio) + 1.48F;
    float induction = 0.725F / (float) Math.pow(ratio, 0.2);
    float[] rgbPow = {
      (float) Math.pow(rgbFactors[0] * luminanceAdaptation * rW / 100.0, 0.42),
      (float) Math.pow(rgbFactors[1] * luminanceAdaptation * gW / 100.0, 0.42),
      (float) Math.pow(rgbFactors[2] * luminanceAdaptation * bW / 100.0, 0.42)
    };
    // Each channel is compressed as 400x / (x + 27.13), which keeps positive inputs below 400.
    float[] rgbAdapted = {
      rgbPow[0] * 400.0F / (rgbPow[0] + 27.13F),
      rgbPow[1] * 400.0F / (rgbPow[1] + 27.13F),
      400.0F * rgbPow[2] / (rgbPow[2] + 27.13F)
    };
    // Red is weighted 2, green 1 and blue 0.05, and the sum is scaled by induction.
    float achromatic = (rgbAdapted[2] * 0.05F + (rgbAdapted[0] * 2.0F + rgbAdapted[1])) * induction;
    // Arguments fill slots by position: backgroundRatio goes to adaptingLuminance, and induction
    // fills both surroundFactor and chromaticFactor. surround lands in discountFactor,
    // luminanceAdaptation in flareFactor, its fourth root in brightnessInduction, and exponent in
    // lightness.
    DEFAULT =
        new ViewingConditions(
            backgroundRatio,
            achromatic,
            induction,
            induction,
            surround,
            1.0F,
            rgbFactors,
            luminanceAdaptation,
            (float) Math.pow(luminanceAdaptation, 0.25),
            exponent);
  }

  public ViewingConditions(
      float adaptingLuminance,
      float achromaticResponse,
      float surroundFactor,
      float chromaticFactor,
      float discountFactor,
      float illuminanceFactor,
      float[] whitePointRgb,
      float flareFactor,
      float brightnessInduction,
      float lightness) {
    this.adaptingLuminance = adaptingLuminance;
    this.achromaticResponse = achromaticResponse;
    this.surroundFactor = surroundFactor;
    this.chromaticFactor = chromaticFactor;
    this.discountFactor = discountFactor;
    this.illuminanceFactor = illuminanceFactor;
    // Java assigns the array reference rather than a copy, so DEFAULT shares the rgbFactors array
    // built in the static block.
    this.whitePointRgb = whitePointRgb;
    this.flareFactor = flareFactor;
    this.brightnessInduction = brightnessInduction;
    this.lightness = lightness;
  }
}
