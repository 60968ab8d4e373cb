/*
 * Stand-in for the ad SDK's ad request (the ad service is not rebuilt here).
 */
package ads;

public class AdRequestInfo {

    public static class Builder {
        public AdRequestInfo build() {
            return new AdRequestInfo();
        }
    }
}
