/*
 * Polynomial over a GaloisField, stored as coefficients from the highest degree down to the
 * constant term. The constructor strips leading zeros, so the zero polynomial is a single-element
 * array holding 0, and isZero and getDegree rely on that. add combines two polynomials over the
 * same field with XOR, and toString prints each nonzero coefficient as a power of a, using the
 * field's logTable.
 */
package unnamed;

public final class GaloisPolynomial {

  public final GaloisField field;
  public final int[] coefficients;

  public GaloisPolynomial(GaloisField galoisField, int[] iArr) {
    // An empty array has no constant term and is refused.
    if (iArr.length == 0) {
      throw new IllegalArgumentException();
    }
    this.field = galoisField;
    int length = iArr.length;
    // Skips leading zeros: {0, 0, 3, 1} becomes {3, 1}, and an all-zero array such as {0, 0, 0}
    // collapses to {0}. Otherwise the caller's array is kept without copying.
    if (length > 1 && iArr[0] == 0) {
        int i = 1;
        while (i < length && iArr[i] == 0) {
            i++;
        }
        if (i == length) {
            this.coefficients = new int[]{0};
        } else {
            this.coefficients = new int[length - i];
            System.arraycopy(iArr, i, this.coefficients, 0, this.coefficients.length);
        }
    } else {
        this.coefficients = iArr;
    }
  }

  /**
   * Returns the sum of two polynomials over the same field; a zero operand returns the other one
   * unchanged.
   */
  public final GaloisPolynomial add(GaloisPolynomial other) {
    if (!this.field.equals(other.field)) {
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }
    if (isZero()) {
      return other;
    }
    if (other.isZero()) {
      return this;
    }
    int[] iArr = this.coefficients;
    int[] otherCoefficients = other.coefficients;
    // Makes iArr the longer array. On equal lengths the two are swapped, which does not change the
    // result.
    if (iArr.length <= otherCoefficients.length) {
      int[] swap = iArr;
      iArr = otherCoefficients;
      otherCoefficients = swap;
    }
    int[] iArr2 = new int[iArr.length];
    // Aligns the arrays at their constant terms: the longer array's extra high-order coefficients
    // are copied as they are, and the overlapping ones are XORed. For {1, 2, 3} plus {5, 6},
    // length is 1 and the result is {1, 2^5, 3^6} = {1, 7, 5}.
    int length = iArr.length - otherCoefficients.length;
    System.arraycopy(iArr, 0, iArr2, 0, length);
    for (int i = length; i < iArr.length; i++) {
      iArr2[i] = otherCoefficients[i - length] ^ iArr[i];
    }
    // Goes through the constructor so that cancelled leading terms are stripped, as when {4, 1}
    // plus {4, 2} gives {0, 3} and becomes {3}.
    return new GaloisPolynomial(this.field, iArr2);
  }

  public final int getDegree() {
    return this.coefficients.length - 1;
  }

  public final boolean isZero() {
    // Relies on normalization: only the zero polynomial has a zero leading coefficient.
    return this.coefficients[0] == 0;
  }

  public final String toString() {
    int[] iArr;
    if (isZero()) {
      return "0";
    }
    StringBuilder sb = new StringBuilder(getDegree() * 8);
    // Walks from the highest degree down; the coefficient of degree d sits at index length - 1 -
    // d.
    for (int degree = getDegree(); degree >= 0; degree--) {
      iArr = this.coefficients;
      int i = iArr[(iArr.length - 1) - degree];
      if (i != 0) {
        if (i < 0) {
          sb.append(degree == getDegree() ? "-" : " - ");
          i = -i;
        } else if (sb.length() > 0) {
          sb.append(" + ");
        }
        // A coefficient of 1 is omitted on non-constant terms. Any other coefficient is shown by
        // its logarithm in the field: 1 for log 0, a for log 1 and a^k above that.
        if (degree == 0 || i != 1) {
          GaloisField galoisField = this.field;
          if (i == 0) {
            galoisField.getClass();
            throw new IllegalArgumentException();
          }
          i = galoisField.logTable[i];
          if (i == 0) {
            sb.append('1');
          } else if (i == 1) {
            sb.append('a');
          } else {
            sb.append("a^");
            sb.append(i);
          }
        }
        // The constant term gets no x; degree 1 prints x and higher degrees print x^d.
        if (degree != 0) {
          if (degree == 1) {
            sb.append('x');
          } else {
            sb.append("x^");
            sb.append(degree);
          }
        }
      }
    }
    return sb.toString();
  }
}
