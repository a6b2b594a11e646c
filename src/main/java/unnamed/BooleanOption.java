/*
 * Holds a boolean that may be absent: the no-argument constructor makes an empty option and the
 * other a present value, and equals and hashCode both use the presence flag and the value.
 */
package unnamed;

import java.util.Arrays;

public final class BooleanOption
extends OptionBase {
    public static final OptionCreator CREATOR;
    public static final String FIELD_ONE;
    public static final String FIELD_TWO;
    public final boolean hasValue;
    public final boolean value;

    static {
        // Radix 36 of 1 and 2 gives the keys "1" and "2".
        FIELD_ONE = Integer.toString((int)1, (int)36);
        FIELD_TWO = Integer.toString((int)2, (int)36);
        CREATOR = new OptionCreator(9);
    }

    public BooleanOption() {
        super();
        // An empty option stores false, so hasValue is what tells it apart from a present false in
        // equals.
        this.hasValue = false;
        this.value = false;
    }

    public BooleanOption(boolean value) {
        super();
        this.hasValue = true;
        this.value = value;
    }

    public final boolean equals(Object other) {
        boolean result = false;
        if (other instanceof BooleanOption) {
            if (this.value == ((BooleanOption)other).value && this.hasValue == ((BooleanOption)other).hasValue) {
                result = true;
            }
        }
        return result;
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.hasValue, this.value});
    }
}
