package unnamed;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObjectBuilder;

/** kotlinx.serialization.json JsonElementBuildersKt.put under its short names. */
public final class qe0 {
    private qe0() {
    }

    /** put(builder, key, String). */
    public static JsonElement O(JsonObjectBuilder builder, String key, String value) {
        return JsonElementBuildersKt.put(builder, key, value);
    }

    /** put(builder, key, Number). */
    public static JsonElement N(JsonObjectBuilder builder, String key, Number value) {
        return JsonElementBuildersKt.put(builder, key, value);
    }
}
