package unnamed;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectBuilder;

/** kotlinx.serialization.json.JsonObjectBuilder under its short name. */
public final class rw {
    final JsonObjectBuilder builder = new JsonObjectBuilder();

    /** build(). */
    public JsonObject a() {
        return this.builder.build();
    }

    /** put(key, element), called with the element first. */
    public JsonElement b(JsonElement element, String key) {
        return this.builder.put(key, element);
    }
}
