/*
 * Value object wrapping a non-null name, compared and hashed by that name alone.
 */
package unnamed;

public final class Encoding
{
  public final String name;

  public Encoding(String paramString)
  {
    // Rejecting null here lets equals and hashCode call methods on name without checks.
    if (paramString == null)
      throw new NullPointerException("name is null");
    this.name = paramString;
  }

  public final boolean equals(Object paramObject)
  {
    if (this == paramObject)
      return true;
    if (!(paramObject instanceof Encoding))
      return false;
    String str = ((Encoding)paramObject).name;
    return this.name.equals(str);
  }

  public final int hashCode()
  {
    int i = this.name.hashCode();
    // XORs the name's hash with the fixed constant 0xF4243, so equal names still give equal
    // hashes.
    return i ^ 0xF4243;
  }

  public final String toString()
  {
    // The output starts with Encoding{name=" and puts the name inside the quotes.
    StringBuilder localStringBuilder = new StringBuilder("Encoding{name=\"");
    String str = this.name;
    return StringUtils.build(localStringBuilder, str, "\"}");
  }
}
