/*
 * Implements yW under the serial name kotlinx.serialization.json.JsonArray, holding a Y4 built
 * from fw.b. a and i are forwarded to the delegate. h and j call the delegate, then return Ul.g
 * and false. The other methods return constants, and e returns the index as a decimal string.
 */
package unnamed;

import java.util.List;

public final class JsonArrayDescriptor implements yW {
    public static final JsonArrayDescriptor INSTANCE = new JsonArrayDescriptor();
    public static final String SERIAL_NAME = "kotlinx.serialization.json.JsonArray";
    public final Y4 delegate;

    public JsonArrayDescriptor() {
        fw jsonElementSerializer = fw.a;
        fw jsonElementSerializer2 = fw.a;
        zW elementDescriptor = fw.b;
        Nc.r(elementDescriptor, "elementDesc");
        this.delegate = new Y4(elementDescriptor);
    }

    @Override
    public int a(String name) {
        Nc.r(name, "name");
        return this.delegate.a(name);
    }

    @Override
    public String b() {
        return SERIAL_NAME;
    }

    @Override
    public CounterBase c() {
        // getClass is called only to dereference delegate; its result is discarded.
        this.delegate.getClass();
        return n10.c;
    }

    @Override
    public int d() {
        this.delegate.getClass();
        return 1;
    }

    @Override
    public String e(int index) {
        this.delegate.getClass();
        // e(2) returns "2"; any int is accepted, negatives included.
        String name = String.valueOf(index);
        return name;
    }

    @Override
    public boolean f() {
        this.delegate.getClass();
        return false;
    }

    @Override
    public void g() {
        this.delegate.getClass();
    }

    @Override
    public List h(int index) {
        // The delegate's result is ignored. The method returns Ul.g whatever h yields.
        this.delegate.h(index);
        return Ul.g;
    }

    @Override
    public yW i(int index) {
        return this.delegate.i(index);
    }

    @Override
    public boolean j(int index) {
        this.delegate.j(index);
        return false;
    }
}
