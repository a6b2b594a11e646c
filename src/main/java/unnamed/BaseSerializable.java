/*
 * Declares an abstract base that is both a ValueFactory and Serializable, adding no members.
 */
package unnamed;

import java.io.Serializable;

public abstract class BaseSerializable implements ValueFactory, Serializable {
}
