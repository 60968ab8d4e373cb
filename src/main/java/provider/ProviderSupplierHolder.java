package provider;

/**
 * Holds the one ProviderSupplier of the process.
 */
final class ProviderSupplierHolder {
    private static final ProviderSupplier INSTANCE = new ProviderSupplier();

    static ProviderSupplier instance() {
        return INSTANCE;
    }
}
