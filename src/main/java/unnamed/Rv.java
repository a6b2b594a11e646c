package unnamed;

import java.util.ArrayList;
import kotlinx.serialization.json.JsonElement;

/** kotlinx.serialization.json.JsonArrayBuilder under its short name: `a` holds the elements. */
public final class Rv {
    public final ArrayList<JsonElement> a = new ArrayList<>();
}
