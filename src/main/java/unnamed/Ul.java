package unnamed;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin.collections.EmptyList under its short name. */
public final class Ul {
    public static final List g = CollectionsKt.emptyList();

    private Ul() {
    }
}
