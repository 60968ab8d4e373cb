package menu;

/**
 * One row of the drawer: its title and what it does. The current row is the screen on show.
 */
public class NavigationMenuItem {
    private final String title;
    private final MenuItemData data;
    private boolean current;

    public NavigationMenuItem(String title, MenuItemData data) {
        this.title = title;
        this.data = data;
    }

    public MenuItemData getData() {
        return data;
    }

    public boolean isCurrent() {
        return current;
    }

    void setCurrent(boolean current) {
        this.current = current;
    }

    @Override
    public String toString() {
        return title;
    }
}
