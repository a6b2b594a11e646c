/*
 * Concrete BinderBase that only passes its BindingContext to the parent constructor.
 */
package unnamed;

public final class DefaultBinder extends BinderBase {
    public DefaultBinder(BindingContext context) {
        super(context);
    }
}
