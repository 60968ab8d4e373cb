/*
 * Holds the update source and the settings view that the presenter connects.
 */
package presentation;

import app.repository.UpdateSource;

public class SettingsPresenter {
    private final UpdateSource source;
    private final SettingsView view;

    public SettingsPresenter(UpdateSource source, SettingsView view) {
        this.source = source;
        this.view = view;
    }
}
