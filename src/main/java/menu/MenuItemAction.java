package menu;

import camera.blocker.MainActivity;

/**
 * A drawer entry that does something instead of showing a screen. True closes the drawer.
 */
public interface MenuItemAction {
    boolean perform(MainActivity activity);
}
