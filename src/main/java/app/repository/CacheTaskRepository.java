/*
 * Keeps the app list in AppDatabase. replaceTasks wipes the stored apps, components and cache,
 * then inserts the given list. getTasks passes the stored apps to the callback on the caller's own
 * thread. One lazily created instance holds the PSApplication context.
 */
package app.repository;

import android.content.Context;
import android.util.Log;

import camera.blocker.PSApplication;
import camera.blocker.model.AppInfo;
import database.AppDatabase;

import java.util.List;

public class CacheTaskRepository implements TaskRepository {

    private static CacheTaskRepository instance;
    private final Context context;
    private static String TAG = CacheTaskRepository.class.getSimpleName();

    private CacheTaskRepository(Context context) {
        this.context = context;
    }

    /**
     * The instance is created on the first call; every later call returns that same object.
     */
    public static CacheTaskRepository getInstance() {
        if (instance == null) {
            Log.i(TAG, "create REPO_INSTANCE ");
            instance = new CacheTaskRepository(PSApplication.getContext());
        }
        Log.i(TAG, "return REPO_INSTANCE");
        return instance;
    }

    @Override
    public void replaceTasks(List<AppInfo> tasks) {
        // All three stores are cleared before any insert, so an empty list leaves them empty. A
        // null list fails in the loop after the clearing has already happened.
        AppDatabase.getInstance().clearApps();
        AppDatabase.getInstance().clearComponents();
        AppDatabase.getInstance().clearCache();

        for (AppInfo info : tasks) {
            AppDatabase.getInstance().insertApp(info);
        }
    }

    @Override
    public void getTasks(TaskCallback callback) {
        callback.onTasks(AppDatabase.getInstance().getApps());
    }


}
