/*
 * Describes one installed application for a list view: its names, version, category, list of
 * ActivityInfo components, icon, usage count, data size, and enabled and selected flags. Its
 * natural order sorts by sortOrder, from highest to lowest.
 */
package camera.blocker.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Implements the raw Comparable, so compareTo takes Object and casts it, and comparing with
 * anything that is not an AppInfo throws ClassCastException.
 */
public class AppInfo implements Comparable {

    private String appName;
    private String packageName;
    private String versionName;
    private String displayName;
    private List<ActivityInfo> components;
    private int sortOrder;
    private String category;
    private boolean enabled;
    private boolean selected;
    private int usageCount;
    private Drawable icon;
    private int dataSize;

    public AppInfo() {
        enabled = false;
        selected = false;
    }

    @Override
    public int compareTo(@NonNull Object appInfo) {
        // Subtracts this sortOrder from the other one's, which gives descending order. For
        // example, with this at 2 and the other at 5 it returns 5 - 2 = 3, so the item with 5
        // sorts first.
        return ((AppInfo) appInfo).getSortOrder() - this.sortOrder;
    }

    public int getUsageCount() {
        return usageCount;
    }

    /**
     * Name of the application/package
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Package name of the application
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Version name of the application
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * List of components within the package
     */
    public List<ActivityInfo> getComponents() {
        return components;
    }

    /**
     * Sort order of the app in the list view
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * App category
     */
    public String getCategory() {
        return category;
    }


    public int getDataSize() {
        return dataSize;
    }


    public boolean isEnabled() {
        return enabled;
    }


    public boolean isSelected() {
        return selected;
    }


    /**
     * displayName is set on its own, apart from appName, and nothing here derives one from the
     * other.
     */
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }



    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Stores the given list reference as it is, and getComponents returns that same reference, so
     * edits made through either side show in this AppInfo.
     */
    public void setComponents(List<ActivityInfo> components) {
        this.components = components;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
