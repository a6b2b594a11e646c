/*
 * Builder whose b() creates an MM from fields b, c and d. It throws IllegalArgumentException when
 * both a and c.j.c are set, and c() returns the builder itself.
 */
package unnamed;

public final class IdleWorkBuilder extends ad0 {
    public IdleWorkBuilder(Class cls) {
        super(cls);
    }

    @Override
    public final bd0 b() {
        if (!this.a || !this.c.j.c) {
            return new MM(this.b, this.c, this.d);
        }
        throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
    }

    @Override
    public final ad0 c() {
        return this;
    }
}
