/*
 * Abstract subclass of CounterBase that only forwards the version number to its superclass
 * constructor.
 */
package unnamed;

public abstract class AbstractCounterBase extends CounterBase {
    public AbstractCounterBase(int version) {
        super(version);
    }
}
