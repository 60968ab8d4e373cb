package registration;

import android.content.Context;
import android.util.Log;

import camera.blocker.R;
import camera.blocker.responses.InstallationResponse;
import camera.blocker.retrofit.Api;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registers this installation with the server once: a successful reply stores
 * "is_app_registered". It blocks on the network, so it runs off the main thread.
 */
public class InstallationRegistrar {
    private static final String TAG = "InstallationRegistrar";
    private final Context context;

    public interface RegistrationCallback {
        void onSuccess();

        void onFailure();
    }

    public InstallationRegistrar(Context context) {
        this.context = context;
    }

    /**
     * The callback gets exactly one outcome: onSuccess for a successful reply, onFailure for an
     * HTTP error, an unreadable reply or an I/O failure.
     */
    public void registerInstallation(String osName, String osVersion, String appVersion, int appId, String languageCode,
                                     String language, String identifier, boolean isInstall, RegistrationCallback callback) {
        InstallationResponse request = new InstallationResponse(appId, identifier, languageCode, isInstall, language,
                appVersion, osName + " " + osVersion, "", "", 0);
        Api api = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.server_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
        boolean registered;
        try {
            Response<InstallationResponse> response = api.registerInstallation(request).execute();
            registered = response.isSuccessful() && response.body() != null;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "registerInstallation failed", e);
            registered = false;
        }
        if (registered) {
            context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit()
                    .putBoolean("is_app_registered", true).commit();
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
