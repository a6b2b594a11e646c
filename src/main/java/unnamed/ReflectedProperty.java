/*
 * Abstract property reference whose reflected form is itself; getter and delegate requests go to
 * that reflected form, and invoke reads the property through get.
 */
package unnamed;

public abstract class ReflectedProperty extends PropertyReferenceBase implements PropertyAccessor {

    public ReflectedProperty(Object receiver, Class type, String name, String signature, int flags) {
        super(receiver, type, name, signature, flags);
    }

    public PropertyGetter getGetter_2() {
        getGetter();
        return null;
    }

    @Override
    public ReflectedCallable computeReflected() {
        ReflectionRegistry.factory.getClass();
        return this;
    }

    @Override
    public Property1Getter getGetter() {
        ((PropertyAccessor) getReflected()).getGetter();
        return null;
    }

    @Override
    public Object getDelegate(Object obj) {
        return ((PropertyAccessor) getReflected()).getDelegate(obj);
    }

    @Override
    public Object invoke(Object obj) {
        return get(obj);
    }
}
