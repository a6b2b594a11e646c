package unnamed;

/**
 * A marker interface. It adds no members to BaseSupport.
 */
public interface SupportBase extends BaseSupport {
}
