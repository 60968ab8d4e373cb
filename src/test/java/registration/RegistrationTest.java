/*
 * Tests first-start registration end to end. The app is started with the JVM's HTTP proxy set to a
 * MockWebServer, which answers registration POSTs with a status the test can set and answers every
 * other request with a plain body. The tests check the stored registered flag and the fields of
 * the registration body. They also check that a successful registration is not sent again on a
 * later start, while a failed one is.
 */
package registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import camera.blocker.AppStartTest;
import camera.blocker.MainActivity;
import camera.blocker.PSApplication;
import camera.blocker.initialize.InitializeFragment;
import camera.blocker.main.MainFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import navigation.BackStackManager;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's HTTP traffic (the connectivity check and the registration) goes through a JVM proxy
 * setting to a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the body of each registration POST in arrival order. It is copy-on-write because the
     * dispatcher adds to it on the server's thread while the test thread reads it.
     */
    private final List<String> registrations = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the dispatcher reads it on the server thread; a test sets it to 500 to make
     * registration fail.
     */
    private volatile int registrationStatus = 200;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A request sent through a proxy carries the absolute URI in its request line, so
                // matching the method, the full URL and the trailing space picks out exactly the
                // registration endpoint.
                if (request.getRequestLine().startsWith("POST http://registration.camera-blocker.test/api1/Configuration/installstats ")) {
                    registrations.add(request.getBody().readUtf8());
                    return new MockResponse().setResponseCode(registrationStatus).setBody("{\"message\":\"ok\"}");
                }
                // Any other request, such as the connectivity check, gets a 200 response with the
                // body "online".
                return new MockResponse().setBody("online");
            }
        });
        server.start();
        // http.proxyHost and http.proxyPort send plain http connections through the mock server;
        // stopServer clears them so that later tests connect directly.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private static SharedPreferences state() {
        return PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
    }

    /** Starts the app and runs it for the given number of 100 ms steps, letting the threads work. */
    private MainActivity runApp(int steps) throws InterruptedException {
        // BackStackManager is a singleton, so fragments from an earlier start must be cleared or
        // they would carry into this one.
        BackStackManager.getInstance().fragmentStack.clear();
        // Grants every permission the activity asks for, so the start is not stopped by a
        // permission request.
        shadowOf(PSApplication.getInstance()).grantPermissions(MainActivity.requiredPermissions);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.runUntil(steps, () -> false);
        return activity;
    }

    @Test
    public void firstStartRegistersOnceWithTheDeviceFields() throws Exception {
        MainActivity activity = runApp(10);
        // Waits up to 300 steps, about 30 seconds, for the registered flag to be stored.
        AppStartTest.runUntil(300, () -> state().getBoolean("is_app_registered", false));
        assertTrue(state().getBoolean("is_app_registered", false));
        AppStartTest.waitFor(activity, MainFragment.class);
        assertTrue(InitializeFragment.appStarted);
        assertEquals(1, registrations.size());
        JsonObject body = JsonParser.parseString(registrations.get(0)).getAsJsonObject();
        assertEquals(13001, body.get("labelId").getAsInt());
        assertTrue(body.get("isInstall").getAsBoolean());
        assertEquals("1.0", body.get("appVer").getAsString());
        // machineId is expected to end with the SDK level and the release name separated by a
        // space, for example "33 13".
        assertTrue(body.get("machineId").getAsString().endsWith(Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE));
        assertEquals(java.util.Locale.getDefault().getISO3Language(), body.get("isoLang").getAsString());

        // A second start on the now-registered app must not send another registration, so the
        // count stays 1.
        runApp(40);
        assertEquals(1, registrations.size());
    }

    @Test
    public void serverErrorLeavesTheAppUnregistered() throws Exception {
        // With a 500 answer the app is expected to stay unregistered and finish the activity while
        // it is still on the initialise screen.
        registrationStatus = 500;
        MainActivity activity = runApp(10);
        AppStartTest.runUntil(300, () -> !registrations.isEmpty());
        AppStartTest.runUntil(50, activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(activity.getCurrentFragment() instanceof InitializeFragment);
        // Because the flag was never stored, a later start tries again, giving two recorded
        // registrations.
        runApp(40);
        assertFalse(state().getBoolean("is_app_registered", false));
        assertEquals(2, registrations.size());
    }
}
