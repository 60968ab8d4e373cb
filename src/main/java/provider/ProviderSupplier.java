/*
 * Object provider whose get builds a new ProvidedInstance on every call; the shared supplier comes
 * from a holder class.
 */
package provider;

import supplier.ObjectProvider;

public final class ProviderSupplier implements ObjectProvider {
    @Override
    public final Object get() {
        return new ProvidedInstance();
    }

    public static ProviderSupplier getInstance() {
        return ProviderSupplierHolder.instance();
    }
}
