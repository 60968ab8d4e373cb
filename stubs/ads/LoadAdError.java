/*
 * Stand-in for the ad SDK's load error (the ad service is not rebuilt here): with no ad service,
 * every load fails with "no fill".
 */
package ads;

public class LoadAdError extends AdError {
}
