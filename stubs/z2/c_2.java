/*
 * Stand-in for the ad SDK's initialisation listener (the ad service is not rebuilt here); the
 * names are the ones the app's code uses.
 */
package z2;

public interface c_2 {
    void a(b_2 initializationStatus);
}
