/*
 * Stand-in for the store's update client (the store is not rebuilt here): what the store knows of
 * the app's latest version.
 */
package update;

public class UpdateInfo {
    private final int latestVersionCode;

    UpdateInfo(int latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }
}
