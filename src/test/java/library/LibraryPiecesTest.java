/*
 * Tests several small library pieces, each test on its own: the custom tabs client against a
 * browser service bound through Robolectric, the package helper's lookups, the delayed work
 * tracker against a recording scheduler, the provider supplier, and the circular progress bar's
 * drawing. The test doubles record what they receive and expose flags, so a test can change their
 * answers partway through and assert on the calls they got.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;
import android.view.View;

import androidx.browser.customtabs.CustomTabsCallback;

import app.packagecheck.PackageContext;
import app.packagecheck.PackageHelperProvider;
import app.scheduling.delay.DelayedWorkTracker;

import camera.blocker.views.CircularProgressBar;

import common.TaskScheduler;

import customtabs.CustomTabsClient;
import customtabs.CustomTabsServiceConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import provider.ProviderSupplier;

import work.WorkSpec;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /** A browser's custom tabs service that accepts or refuses sessions. */
    private static class BrowserService extends ICustomTabsService.Stub {
        /**
         * Read by newSession; a test sets it to false to make the browser refuse new sessions.
         */
        boolean acceptSessions = true;
        /**
         * When set, warmup throws RemoteException, which the client is expected to report as
         * false.
         */
        boolean failWarmup;
        /**
         * Each callback passed to newSession is kept here, whether the session was accepted or
         * refused.
         */
        final List<ICustomTabsCallback> sessions = new ArrayList<>();

        @Override public boolean warmup(long flags) throws RemoteException {
            if (failWarmup) throw new RemoteException();
            return true;
        }
        @Override public boolean newSession(ICustomTabsCallback callback) {
            sessions.add(callback);
            return acceptSessions;
        }
        /**
         * None of the remaining binder methods is called in these tests; they return neutral
         * values.
         */
        @Override public boolean mayLaunchUrl(ICustomTabsCallback c, Uri u, Bundle b, List<Bundle> l) { return false; }
        @Override public Bundle extraCommand(String name, Bundle args) { return null; }
        @Override public boolean updateVisuals(ICustomTabsCallback c, Bundle b) { return false; }
        @Override public boolean requestPostMessageChannel(ICustomTabsCallback c, Uri u) { return false; }
        @Override public int postMessage(ICustomTabsCallback c, String m, Bundle b) { return 0; }
        @Override public boolean validateRelationship(ICustomTabsCallback c, int r, Uri u, Bundle b) { return false; }
    }

    @Test
    public void customTabsClientBindsCreatesSessionsAndWarmsUp() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserService browser = new BrowserService();
        // Robolectric hands back the browser binder only for a bindService intent that matches
        // this one, so the action and package must be exactly what the client uses when it binds.
        Intent bind = new Intent("android.support.customtabs.action.CustomTabsService").setPackage("some.browser");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("some.browser", "Tabs"), browser);
        // A one-element array lets the anonymous connection store the client it receives.
        final CustomTabsClient[] client = new CustomTabsClient[1];
        assertTrue(CustomTabsClient.bindCustomTabsService(app, "some.browser", new CustomTabsServiceConnection() {
            @Override public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient connected) {
                client[0] = connected;
            }
            @Override public void onServiceDisconnected(ComponentName name) {
            }
        }));
        // The connection callback is posted to the main looper, so client[0] is set only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();

        // The browser records the callback whether or not it accepts, so sessions grows even for a
        // refused session; here it accepts and a session object comes back.
        assertNotNull(client[0].newSession(new CustomTabsCallback()));
        assertEquals(1, browser.sessions.size());
        assertTrue(client[0].warmup(0));
        browser.acceptSessions = false;
        // Once the browser refuses, the client is expected to return null rather than a session.
        assertNull(client[0].newSession(new CustomTabsCallback()));
        browser.failWarmup = true;
        assertFalse(client[0].warmup(0));
    }

    @Test
    public void packageHelperAnswersLookUps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The helper is expected to be cached per context, so a second lookup returns the same
        // object.
        PackageContext helper = PackageHelperProvider.forContext(app);
        assertSame(helper, PackageHelperProvider.forContext(app));
        // Label lookups for the app's own package go through the package manager. An unknown
        // package name throws NameNotFoundException rather than returning null.
        assertEquals("Camera Blocker", helper.getApplicationLabel("camera.blocker").toString());
        assertEquals("Camera Blocker", helper.getLabelAndIcon("camera.blocker").label.toString());
        // grantPermissions on the shadow application decides what checkCallingPermission reports:
        // granted for INTERNET, denied for CAMERA, which was never granted.
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        assertEquals(PackageManager.PERMISSION_GRANTED, helper.checkCallingPermission("android.permission.INTERNET"));
        assertEquals(PackageManager.PERMISSION_DENIED, helper.checkCallingPermission("android.permission.CAMERA"));
        assertFalse(helper.isCallerInstantApp());
        try {
            helper.getApplicationLabel("no.such.app");
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }

    @Test
    public void delayedWorkTrackerSchedulesReplacesAndCancels() {
        // State of the recording scheduler: each runnable is mapped to the delay it was scheduled
        // with, and cancel removes it.
        final Map<Runnable, Long> pending = new HashMap<>();
        final List<WorkSpec> ran = new ArrayList<>();
        DelayedWorkTracker tracker = new DelayedWorkTracker(ran::add, new TaskScheduler() {
            @Override public void scheduleWithDelay(long delayMillis, Runnable runnable) {
                pending.put(runnable, delayMillis);
            }
            @Override public void cancel(Runnable runnable) {
                pending.remove(runnable);
            }
        });
        // The run time is 5000 ms from now. The tracker turns it into a delay from its own later
        // clock reading, so the delay can be a little under 5000 ms but not more.
        WorkSpec work = new WorkSpec("work", System.currentTimeMillis() + 5000);
        tracker.schedule(work);
        long delay = pending.values().iterator().next();
        assertTrue(delay > 4000 && delay <= 5000);

        // Scheduling the same work again replaces the pending runnable rather than adding a second
        // one.
        tracker.schedule(work);
        assertEquals(1, pending.size());
        // Running the runnable by hand hands the WorkSpec to the tracker's callback. Running it
        // does not remove it from the map, so the cancel below is still needed.
        pending.keySet().iterator().next().run();
        assertEquals(List.of(work), ran);

        // Cancelling by id removes the pending runnable; an id that was never scheduled is ignored
        // without throwing.
        tracker.cancel("work");
        tracker.cancel("unknown");
        assertTrue(pending.isEmpty());
    }

    @Test
    public void providerSupplierGivesANewInstanceEachCall() {
        ProviderSupplier supplier = ProviderSupplier.getInstance();
        assertSame(supplier, ProviderSupplier.getInstance());
        // getInstance is expected to return one shared supplier, while get builds a new object on
        // each call.
        assertNotSame(supplier.get(), supplier.get());
    }

    /**
     * NATIVE graphics mode makes the canvas draw real pixels, so the colours can be read back from
     * the bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circularProgressBarDrawsTheProgressArc() {
        CircularProgressBar bar = new CircularProgressBar(RuntimeEnvironment.getApplication());
        bar.setStrokeWidth(20);
        bar.setBackgroundPaint(Color.GRAY);
        bar.setForegroundPaint(Color.RED);
        bar.setProgress(25);
        // Measured at exactly 300 by 200, the bar is expected to report width 200, squaring itself
        // to the smaller side.
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(200, bar.getMeasuredWidth());
        bar.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));

        // A quarter from three o'clock clockwise: the lower right is red, the rest of the ring grey.
        assertEquals(Color.RED, bitmap.getPixel(163, 163));
        // With a 200 square and a stroke of 20, the ring is centred at (100,100) with radius about
        // 90. (163,163) is about 89 from the centre inside the quarter arc, while (100,10) at the
        // top and (10,100) at the left lie on the ring outside it.
        assertEquals(Color.GRAY, bitmap.getPixel(100, 10));
        assertEquals(Color.GRAY, bitmap.getPixel(10, 100));
    }
}
