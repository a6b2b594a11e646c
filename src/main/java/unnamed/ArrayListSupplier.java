/*
 * Supplies a new, empty ArrayList on each get() call, presized to a capacity of two through the
 * fixed expectedValuesPerKey field.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class ArrayListSupplier implements ValueFactory, Serializable {
    public final int expectedValuesPerKey;

    public ArrayListSupplier() {
        Rg.i(2, "expectedValuesPerKey");
        this.expectedValuesPerKey = 2;
    }

    @Override
    public final Object get() {
        return new ArrayList<>(this.expectedValuesPerKey);
    }
}
