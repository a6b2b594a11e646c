/*
 * Concrete subclass of Gson's TypeToken that adds no members.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

public final class JsonTypeToken extends TypeToken {
}
