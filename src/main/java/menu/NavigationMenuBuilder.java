/*
 * Builds the drawer's entries in a fixed order whose tags match their positions, 0 to 3, adding a
 * fifth upgrade entry, tag 4, only for non-premium users.
 */
package menu;

import camera.blocker.MainActivity;
import camera.blocker.PSApplication;
import camera.blocker.R;
import camera.blocker.main.MainFragment;
import camera.blocker.settings.SettingsFragment;
import camera.blocker.uninstall.UninstallFragment;
import camera.blocker.update.UpdateFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's entries: Main (0), Settings (1), Update (2), Uninstall (3), the positions the
 * screens select, and while not premium the upgrade offer.
 */
public class NavigationMenuBuilder {
    private final MainActivity activity;

    public NavigationMenuBuilder(MainActivity activity) {
        this.activity = activity;
    }

    public List<NavigationMenuItem> build() {
        List<NavigationMenuItem> items = new ArrayList<>();
        items.add(new NavigationMenuItem(activity.getString(R.string.menu_main), new MenuItemData(MainFragment.class, 0, null)));
        items.add(new NavigationMenuItem(activity.getString(R.string.menu_settings), new MenuItemData(SettingsFragment.class, 1, null)));
        items.add(new NavigationMenuItem(activity.getString(R.string.menu_update), new MenuItemData(UpdateFragment.class, 2, null)));
        items.add(new NavigationMenuItem(activity.getString(R.string.menu_uninstall), new MenuItemData(UninstallFragment.class, 3, null)));
        // Premium is checked only when the list is built, so buying does not remove the entry
        // until the list is built again.
        if (!PSApplication.isPremium()) {
            // No fragment class: this entry runs an action that opens the upgrade screen and
            // returns true, which closes the drawer.
            items.add(new NavigationMenuItem(activity.getString(R.string.menu_upgrade), new MenuItemData(null, 4, new MenuItemAction() {
                @Override
                public boolean perform(MainActivity mainActivity) {
                    mainActivity.goToUpgrade(null);
                    return true;
                }
            })));
        }
        return items;
    }
}
