/*
 * Stateless marker class: any two instances are equal, and every instance returns the same
 * constant hash code.
 */
package unnamed;

public final class ZeroValue {
    @Override
    public final boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || ZeroValue.class != object.getClass())
            return false;
        return Float.compare(0.0f, 0.0f) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(0.0f) + 16337;
    }
}
