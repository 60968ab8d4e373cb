/*
 * Serves the app list from a live package scan the first time and from the database cache after
 * that. getTasks posts its work to UiUtils.appLoaderThread. While needsFetch is true, it asks
 * InstalledAppRepository, writes the result into CacheTaskRepository and clears the flag;
 * otherwise it reads CacheTaskRepository. In both paths the caller's callback is invoked through
 * UiUtils.postToUi.
 */
package app.repository;

import android.content.Context;
import android.util.Log;

import app.camera.control.UiUtils;
import camera.blocker.PSApplication;
import camera.blocker.model.AppInfo;

import java.util.List;

public class CombinedTaskRepository implements TaskRepository {

    private static String TAG = CombinedTaskRepository.class.getSimpleName();
    /**
     * Shared by all callers and volatile, so a change made on one thread is seen by the loader
     * thread. It starts true, so the first getTasks scans installed apps, and since it is public,
     * other code can set it back to true to force a new scan.
     */
    public static volatile boolean needsFetch = true;
    private TaskRepository cacheRepo, remoteRepo;
    Context context;

    private static CombinedTaskRepository instance;

    private CombinedTaskRepository(Context context) {
        this.context = context;
        cacheRepo = CacheTaskRepository.getInstance();
        remoteRepo = InstalledAppRepository.getInstance();
    }

    public static CombinedTaskRepository getInstance() {
        if (instance == null) {
            Log.i(TAG, "create REPO_INSTANCE ");
            instance = new CombinedTaskRepository(PSApplication.getContext());
        }
        Log.i(TAG, "return REPO_INSTANCE");
        return instance;
    }


    /**
     * Does nothing; the cache is filled only by saveToCache.
     */
    @Override
    public void replaceTasks(List<AppInfo> tasks) {

    }

    @Override
    public void getTasks(TaskCallback callback) {
        UiUtils.appLoaderThread.post(new Runnable() {
            @Override
            public void run() {
                if (needsFetch) {
                    fetchFromRemote(callback);
                } else {
                    cacheRepo.getTasks(new TaskCallback() {
                        @Override
                        public void onTasks(List<AppInfo> list) {
                            UiUtils.postToUi(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onTasks(list);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void fetchFromRemote(TaskCallback callback) {
        Log.e(TAG, "getTasksNew: ");
        remoteRepo.getTasks(new TaskCallback() {
            @Override
            public void onTasks(List<AppInfo> list) {
                // The cache is rewritten and the flag cleared before the caller receives the list,
                // so a getTasks issued from inside that callback reads the cache.
                saveToCache(list);

                UiUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTasks(list);
                    }
                });
            }
        });
    }

    private void saveToCache(List<AppInfo> list) {
        cacheRepo.replaceTasks(list);
        needsFetch = false;
    }


}
