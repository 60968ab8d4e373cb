/*
 * Shows a transparent layout, starts AppInstalledService each time it is created, ignores the back
 * button and tracks in a static flag whether it is in the foreground.
 */
package camera.blocker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import camera.blocker.realtime.AppInstalledService;

public class TransparentActivity extends AppCompatActivity {
    private static final String tag = "TransparentActivity";
    /**
     * Static, so other code can read it without an instance; it is true between onResume and
     * onPause.
     */
    public static boolean resumed = false;

    private void startCameraService() {
        Log.e(tag, "startCameraService: called");
        Intent serviceIntent = new Intent(this, AppInstalledService.class);
        startService(serviceIntent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_transparent);
        startCameraService();
    }

    /**
     * Back presses do nothing, so the user cannot leave this screen with back.
     */
    @Override
    public void onBackPressed() {
        //no-op
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
