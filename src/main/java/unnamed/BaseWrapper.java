package unnamed;

/**
 * A program row under construction; the columns live in {@link AbstractBaseRecord#values}.
 */
public abstract class BaseWrapper extends AbstractBaseRecord {
}
