/*
 * Holds two separate mutable lists, both created empty with each instance.
 */
package unnamed;

import java.util.ArrayList;

public final class ListPair {
    
    public final ArrayList primary = new ArrayList();
    public final ArrayList secondary = new ArrayList();
}
