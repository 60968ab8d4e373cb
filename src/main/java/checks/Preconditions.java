/*
 * Throws IllegalStateException or NullPointerException with the given message when a check fails;
 * checkNotNull returns the reference for inline use.
 */
package checks;

public final class Preconditions {

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
