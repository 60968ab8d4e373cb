/*
 * Holds every camera open while the block preference is on, so the cameras are busy for other
 * apps, and closes them when the preference turns off. One lazily created instance registers a
 * preference listener on the state preferences. enableCameraBlock opens each camera it has not yet
 * claimed; the open callback keeps the device only while holding is set, and a disconnect or error
 * drops it so that a later call opens it again. heldCameras and claimedIds are touched both by
 * callers and by callbacks on the main-looper handler, so each access is synchronized on the
 * instance.
 */
package app.camera.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import camera.blocker.PSApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Blocking on API 29 and above, where the app has no device-admin policy: it opens every camera
 * and holds it, so other apps cannot use one, while "cam_block_enabled" stays true. When the
 * preference turns false the cameras are closed again.
 */
public class DeviceController {
    private static final String TAG = "DeviceController";
    private static DeviceController instance;
    /**
     * Devices that have finished opening and are kept open; releaseCameras closes these.
     */
    private final List<CameraDevice> heldCameras = new ArrayList<>();
    /** Ids of the cameras held or being opened. */
    private final Set<String> claimedIds = new HashSet<>();
    private final SharedPreferences preferences;
    /**
     * Set by enableCameraBlock and cleared by releaseCameras; an open that completes after a
     * release sees false and closes its camera at once.
     */
    private boolean holding;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a listener
     * held nowhere else could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener blockListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Only the block key turning false, or being removed and so reading the
                    // default false, releases the cameras; turning it on opens nothing until
                    // enableCameraBlock is called.
                    if (CameraBlocker.cam_block_enabled.equals(key) && !isBlockEnabled()) {
                        releaseCameras();
                    }
                }
            };

    private DeviceController(Context context) {
        preferences = context.getSharedPreferences(CameraBlocker.state_shared_preferences, Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(blockListener);
    }

    /**
     * Synchronized so that two threads cannot each build an instance, each registering its own
     * listener.
     */
    public static synchronized DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceController(PSApplication.getAppContext());
        }
        return instance;
    }

    private boolean isBlockEnabled() {
        return preferences.getBoolean(CameraBlocker.cam_block_enabled, false);
    }

    /**
     * Opens each camera that is neither held nor being opened, so a camera that the system took
     * back is taken again by a later call.
     */
    public synchronized void enableCameraBlock() {
        // With blocking off this returns before holding is set, so a call never revives a released
        // state.
        if (!isBlockEnabled()) {
            return;
        }
        holding = true;
        CameraManager cameraManager = (CameraManager) PSApplication.getAppContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            // If one openCamera throws, the catch ends the loop, so the remaining ids wait for the
            // next call.
            for (String cameraId : cameraManager.getCameraIdList()) {
                if (claimedIds.contains(cameraId)) {
                    continue;
                }
                cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice camera) {
                        synchronized (DeviceController.this) {
                            if (holding) {
                                heldCameras.add(camera);
                            } else {
                                camera.close();
                            }
                        }
                    }

                    @Override
                    public void onDisconnected(CameraDevice camera) {
                        release(camera);
                    }

                    @Override
                    public void onError(CameraDevice camera, int error) {
                        release(camera);
                    }
                }, PSApplication.getHandler());
                // Claimed only after openCamera returns, so a camera whose open threw is tried
                // again next time.
                claimedIds.add(cameraId);
            }
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "enableCameraBlock: cannot open a camera", e);
        }
    }

    private synchronized void release(CameraDevice camera) {
        heldCameras.remove(camera);
        // Dropping the id lets the next enableCameraBlock open this camera again.
        claimedIds.remove(camera.getId());
        camera.close();
    }

    private synchronized void releaseCameras() {
        holding = false;
        for (CameraDevice camera : heldCameras) {
            camera.close();
        }
        heldCameras.clear();
        // Clearing the ids also forgets cameras still opening; their onOpened sees holding false
        // and closes them.
        claimedIds.clear();
    }
}
