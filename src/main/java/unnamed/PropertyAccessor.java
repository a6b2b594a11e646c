/*
 * Property reflection contract that adds reading a value, its delegate and its getter.
 */
package unnamed;

public interface PropertyAccessor extends ReflectProperty, mr {
    Object get(Object obj);

    Object getDelegate(Object receiver);

    PropertyGetter getGetter();
}
