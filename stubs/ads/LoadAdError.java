/*
 * Stand-in for the ad SDK's load error (the ad service is not rebuilt here).
 */
package ads;

public class LoadAdError extends AdError {
    /** No ad was available: what every load answers with no ad service. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
