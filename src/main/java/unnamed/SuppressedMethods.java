/*
 * Finds Throwable's public addSuppressed(Throwable) by reflection when the class loads and keeps
 * it in addSuppressedMethod. The field stays null if no method with that name and parameter list
 * is found.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class SuppressedMethods {
    public static final Method addSuppressedMethod;

    static {
        // getMethods returns only public methods, inherited ones included.
        Method[] methods = Throwable.class.getMethods();
        Checks.checkNotNull(methods);
        int i = 0;
        int length = methods.length;
        Method found = null;

        // Looks up Throwable.addSuppressed(Throwable), or leaves it null.
        while (i < length) {
            Method method = methods[i];
            if (!Checks.areEqual(method.getName(), "addSuppressed")) {
                i++;
            } else {
                Class[] parameterTypes = method.getParameterTypes();
                Checks.checkValue(parameterTypes, "getParameterTypes(...)");
                // A method named addSuppressed with any other parameter list is passed over, and
                // the scan continues.
                if (Checks.areEqual(parameterTypes.length == 1 ? parameterTypes[0] : null, Throwable.class)) {
                    found = method;
                    break;
                }
                i++;
            }
        }
        addSuppressedMethod = found;
        length = methods.length;
        int index = 0;
        while (index < length && !Checks.areEqual(methods[index].getName(), "getSuppressed")) {
            index++;
        }
    }
}
