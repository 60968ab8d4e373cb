/*
 * Two mutable global switches, both on by default and readable anywhere.
 */
package navigation;

public class FeatureFlags {
    public static boolean featureEnabled = true;
    public static boolean secondFeatureEnabled = true;
}
