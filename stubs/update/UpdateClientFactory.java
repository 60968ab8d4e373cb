/*
 * Stand-in for the store's update client (the store is not rebuilt here). The store's latest
 * version is the installed one, unless a test's own call to publishVersion names another.
 */
package update;

import android.content.Context;
import android.content.pm.PackageManager;

import tasks.Task;
import tasks.TaskCompletionSource;

public class UpdateClientFactory {
    private static int publishedVersionCode;

    public static UpdateClient create(Context context) {
        return new UpdateClient(context);
    }

    /** For tests: the store now offers this version code; 0 goes back to the installed one. */
    public static void publishVersion(int versionCode) {
        publishedVersionCode = versionCode;
    }

    public static class UpdateClient {
        private final Context context;

        UpdateClient(Context context) {
            this.context = context;
        }

        public Task<UpdateInfo> getUpdateInfo() {
            TaskCompletionSource source = new TaskCompletionSource();
            try {
                int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                source.setResult(new UpdateInfo(publishedVersionCode != 0 ? publishedVersionCode : installed));
            } catch (PackageManager.NameNotFoundException e) {
                source.setException(e);
            }
            return source.getTask();
        }
    }
}
