package provider;

/**
 * The object that ProviderSupplier hands out, a new one on each get().
 */
public final class ProvidedInstance {
}
