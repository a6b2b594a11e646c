/*
 * Declares a single operation that registers an EventListener2 with the implementer.
 */
package unnamed;

public interface ListenerRegistrar extends tW {
    void registerListener(EventListener2 eventListener2);
}
