/*
 * Supplies an object on demand through its single get method.
 */
package supplier;

public interface ObjectProvider {
    Object get();
}
