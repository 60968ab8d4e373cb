/*
 * Contract for app-list sources: replaceTasks stores a list, and getTasks delivers one through
 * TaskCallback.
 */
package app.repository;

import camera.blocker.model.AppInfo;

import java.util.List;

public interface TaskRepository {

    interface TaskCallback {
        void onTasks(List<AppInfo> tasks);
    }

    void replaceTasks(List<AppInfo> tasks);

    void getTasks(TaskCallback callback);
}
