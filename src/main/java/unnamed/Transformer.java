/*
 * Abstract one-method transform from an object to another value. toString gives the simple class
 * name, "@" and the text from DebugUtils.hexAddress(this).
 */
package unnamed;

public abstract class Transformer {
    public abstract Object transform(Object user);

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("@");
        sb.append(DebugUtils.hexAddress(this));
        return sb.toString();
    }
}
