/*
 * Wraps a Java Class as an fc and returns it from a(). equals compares the wrapped classes with
 * Nc.d, hashCode uses the class's own hash, and toString adds a note that Kotlin reflection is not
 * available.
 */
package unnamed;

public final class ClassReference implements fc {
    public final Class<?> jClass;

    public ClassReference(Class<?> jClass) {
        Nc.r(jClass, "jClass");
        this.jClass = jClass;
    }

    @Override
    public final Class<?> a() {
        return this.jClass;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ClassReference) {
            Class<?> other = ((ClassReference) obj).jClass;
            if (Nc.d(this.jClass, other)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
