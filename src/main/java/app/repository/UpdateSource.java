/*
 * Contract for version lookups reported as an int through VersionCallback, for opening the store
 * page, and for switching active protection.
 */
package app.repository;

public interface UpdateSource {
    interface VersionCallback {
        void onVersion(int version);
    }

    void checkForUpdate(VersionCallback callback);

    void getInstalledVersion(VersionCallback callback);

    void openStorePage();

    void setProtectionEnabled(boolean enabled);

}
