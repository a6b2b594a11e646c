/*
 * ProviderListener that only stores its ProviderOwner and declares no methods.
 */
package unnamed;

public final class ProviderWrapper implements ProviderListener {
    public final ProviderOwner owner;

    public ProviderWrapper(ProviderOwner provider) {
        this.owner = provider;
    }
}
