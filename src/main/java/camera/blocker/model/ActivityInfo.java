/*
 * Holds one component's index, description and fully qualified class name, and orders components
 * by the simple name after the last dot, ignoring case.
 */
package camera.blocker.model;

import androidx.annotation.NonNull;

public class ActivityInfo implements Comparable<ActivityInfo> {

    private static final String TAG = ActivityInfo.class.getSimpleName();
    private int index;
    private String description;
    private String className;


    public ActivityInfo() {

    }

    @Override
    public int compareTo(@NonNull ActivityInfo componentInfo) {
        if (this.className == null || componentInfo.className == null)
            return 0;
        String[] thisComponentClassNameArray = this.className.split("\\.");
        String[] otherComponentClassNameArray = componentInfo.className
                .split("\\.");
        return thisComponentClassNameArray[thisComponentClassNameArray.length - 1]
                .compareToIgnoreCase(otherComponentClassNameArray[otherComponentClassNameArray.length - 1]);
    }

    public String getDescription() {
        return description;
    }


    public int getIndex() {
        return index;
    }

    /**
     * @return full class name of the component
     */
    public String getClassName() {
        return className;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
