package unnamed;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementBuildersKt;

/** kotlinx.serialization.json JsonElementBuildersKt.put under its short names. */
public final class qe0 {
    private qe0() {
    }

    /** put(builder, key, String). */
    public static JsonElement O(rw builder, String key, String value) {
        return JsonElementBuildersKt.put(builder.builder, key, value);
    }

    /** put(builder, key, Number). */
    public static JsonElement N(rw builder, String key, Number value) {
        return JsonElementBuildersKt.put(builder.builder, key, value);
    }
}
