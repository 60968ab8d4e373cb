package presentation;

/**
 * The settings screen as its presenter sees it.
 */
public interface SettingsView {
}
