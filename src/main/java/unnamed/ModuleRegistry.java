/*
 * Keeps a set of registered module names and a comma-separated list that grows only when a name is
 * new; synchronized keeps the set and the string in step.
 */
package unnamed;

import java.util.HashSet;

public abstract class ModuleRegistry {
    public static final HashSet<String> registeredModules = new HashSet<>();
    public static String moduleList = "media3.common";

    public static synchronized void registerModule(String name) {
        if (registeredModules.add(name)) {
            moduleList += ", " + name;
        }
    }
}
