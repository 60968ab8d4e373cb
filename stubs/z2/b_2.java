/*
 * Stand-in for the ad SDK's initialisation status (the ad service is not rebuilt here); the name
 * is the one the app's code uses.
 */
package z2;

public class b_2 {
}
