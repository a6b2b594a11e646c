/*
 * Immutable value key made of a non-empty string, two Descriptor objects and two ints. The
 * constructor rejects bad input, and equals and hashCode both use all five fields, so equal keys
 * hash alike in hash-based collections.
 */
package unnamed;

import android.text.TextUtils;

public final class CacheKey2
{
  public final int endOffset;
  public final Descriptor key;
  public final String primary;
  public final int secondary;
  public final Descriptor startOffset;

  public CacheKey2(String primary, Descriptor key, Descriptor startOffset, int secondary, int endOffset)
  {
    // At least one of secondary and endOffset must be zero: the condition passed to
    // Checks.checkArgument is false for a key with both set, such as 2 and 5.
    Checks.checkArgument((secondary == 0) || (endOffset == 0));
    if (TextUtils.isEmpty(primary))
      throw new IllegalArgumentException();
    this.primary = primary;
    // Calling getClass() on a null reference throws NullPointerException, so a null key or
    // startOffset fails here before it is stored.
    key.getClass();
    this.key = key;
    startOffset.getClass();
    this.startOffset = startOffset;
    this.secondary = secondary;
    this.endOffset = endOffset;
  }

  public final boolean equals(Object obj)
  {
    boolean bool1 = true;
    boolean bool2 = true;
    if (this == obj)
      return bool2;
    if (obj != null)
    {
      Class localClass2 = obj.getClass();
      Class localClass1 = CacheKey2.class;
      if (localClass1 == localClass2)
      {
        CacheKey2 localCacheKey2 = (CacheKey2)obj;
        // Any single mismatch among the five fields makes the result false. Because obj passed an
        // exact class comparison rather than instanceof, only CacheKey2 instances can reach this
        // point.
        if ((this.secondary != localCacheKey2.secondary) || (this.endOffset != localCacheKey2.endOffset) || (!this.primary.equals(localCacheKey2.primary)) || (!this.key.equals(localCacheKey2.key)) || (!this.startOffset.equals(localCacheKey2.startOffset)))
          bool1 = false;
        return bool1;
      }
    }
    return false;
  }

  public final int hashCode()
  {
    // Seeds with 527 (17 * 31) and folds in secondary, then endOffset, multiplying by 31 at each
    // step. The string is mixed in by StringUtils.hashCombine, and key and startOffset follow the
    // same multiply-by-31 pattern.
    int i = StringUtils.hashCombine(31 * (31 * (527 + this.secondary) + this.endOffset), 31, this.primary);
    int k = 31 * (i + this.key.hashCode());
    int m = this.startOffset.hashCode();
    return k + m;
  }
}
