package updater;

import app.camera.control.UiUtils;
import app.repository.UpdateSource;

/**
 * Loads the installed and the latest version codes for the update screen, and starts an update.
 */
public class UpdatePresenter {
    public static final int LATEST_VERSION = 1;
    private final UpdateSource source;
    private final UpdateView view;

    public UpdatePresenter(UpdateSource source, UpdateView view) {
        this.source = source;
        this.view = view;
    }

    public void loadInstalledVersion() {
        source.getInstalledVersion(new UpdateSource.VersionCallback() {
            @Override
            public void onVersion(int version) {
                view.onInstalledVersionLoaded(version);
            }
        });
    }

    /**
     * checkForUpdate answers on its listener's thread, so the view is told on the UI thread.
     */
    public void loadLatestVersion() {
        view.showProgress(LATEST_VERSION);
        source.checkForUpdate(new UpdateSource.VersionCallback() {
            @Override
            public void onVersion(final int version) {
                UiUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress(LATEST_VERSION);
                        view.onLatestVersionLoaded(version);
                    }
                });
            }
        });
    }

    public void startUpdate() {
        source.openStorePage();
    }
}
