/*
 * Update screen callbacks: progress shown or hidden per code, and loaded version codes.
 */
package updater;

public interface UpdateView {
    void showProgress(int code);

    void hideProgress(int code);

    void onInstalledVersionLoaded(int installedVersion);

    void onLatestVersionLoaded(int latestVersion);
}
