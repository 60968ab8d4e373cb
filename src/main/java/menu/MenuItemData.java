/*
 * Describes a drawer entry: a fragment class to show, a numeric tag, or an action to run.
 */
package menu;

import navigation.BaseFragment;

/**
 * What a drawer entry does: show a screen of fragmentClass, or run action.
 */
public class MenuItemData {
    public boolean disabled;
    public Class<? extends BaseFragment> fragmentClass;
    public int tag;
    public MenuItemAction action;

    public MenuItemData(Class<? extends BaseFragment> fragmentClass, int tag, MenuItemAction action) {
        this.fragmentClass = fragmentClass;
        this.tag = tag;
        this.action = action;
    }

    public BaseFragment createFragment() {
        try {
            // Needs a public no-argument constructor; otherwise the failure is rethrown as
            // IllegalStateException. An action entry has a null class, so calling this on it
            // throws NullPointerException.
            return fragmentClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException("Cannot create " + fragmentClass.getName(), e);
        }
    }
}
