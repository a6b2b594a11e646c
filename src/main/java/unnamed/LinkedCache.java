/*
 * A StoreBase whose entries sit in a LinkedHashMap, which keeps insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class LinkedCache extends StoreBase {
   public final LinkedHashMap entries = new LinkedHashMap();
}
