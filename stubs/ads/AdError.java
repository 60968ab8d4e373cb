/*
 * Stand-in for the ad SDK's error (the ad service is not rebuilt here).
 */
package ads;

public class AdError {
}
