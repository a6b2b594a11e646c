/*
 * Holds one RoundedCornerPathBuilder, created at class load and shared by every user.
 */
package unnamed;

public abstract class SharedInstances {
    public static final RoundedCornerPathBuilder SHARED = new RoundedCornerPathBuilder();
}
