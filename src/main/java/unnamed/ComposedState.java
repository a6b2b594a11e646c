/*
 * Immutable holder of a Wrapper state, a Settings2 position and a nullable Boolean flag, with
 * equals and hashCode based on those three fields.
 */
package unnamed;

public final class ComposedState
{
  public final Boolean flag;
  public final Wrapper state;
  public final Settings2 position;

  public ComposedState(Wrapper state, Settings2 position, Boolean flag) {

    this.state = state;
    this.position = position;
    this.flag = flag;
  }

  public final boolean equals(Object obj)
  {
    if (this == obj)
      return true;

    if (obj instanceof ComposedState)
    {

      // Equal only when state, position and flag all match by Checks.areEqual; an object of any
      // other type falls through to false.
      if ((true && Checks.areEqual(null, null) && Checks.areEqual(this.state, ((ComposedState)obj).state) && Checks.areEqual(null, null) && Checks.areEqual(null, null) && Checks.areEqual(null, null) && Checks.areEqual(null, null) && Checks.areEqual(this.position, ((ComposedState)obj).position) && Checks.areEqual(this.flag, ((ComposedState)obj).flag) && Checks.areEqual(null, null)))
        return true;
    }
    boolean bool = false;
    return bool;
  }

  public final int hashCode()
  {
    // Each field adds its hash, or 0 when it is null. The multipliers are powers of 31: 887503681
    // is 31^6, 29791 is 31^3 and 923521 is 31^4. The state contributes the hash of its value field
    // rather than of the Wrapper itself.
    int i = (this.state != null ? this.state.value.hashCode() : 0) * 887503681;
    int j = (i + (this.position != null ? this.position.hashCode() : 0)) * 29791;
    return (j + (this.flag != null ? this.flag.hashCode() : 0)) * 923521;
  }
}
