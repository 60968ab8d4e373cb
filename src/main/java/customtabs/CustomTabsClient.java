/*
 * Wraps a bound Custom Tabs browser service. The static bind call starts the connection, and the
 * connection callback later hands back a client holding the service interface and its component
 * name. The client then opens sessions and asks for warmup through that interface, turning remote
 * failures into null or false.
 */
package customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsCallback;

import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

public class CustomTabsClient {
    private final ICustomTabsService service;
    private final ComponentName componentName;

    CustomTabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // A null or empty package leaves the intent implicit, so any app exposing the action may
        // match. Naming a package binds only to that browser.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // BIND_AUTO_CREATE creates the service when needed, and BIND_WAIVE_PRIORITY keeps this
        // binding from raising the service's priority. The result only says whether binding
        // started; the client itself arrives later through the connection.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public CustomTabsSession newSession(CustomTabsCallback callback) {
        // The service calls back into this stub, and the stub also goes into the session so later
        // session calls are tied to it.
        ICustomTabsCallback.Stub stub = new ICustomTabsCallback.Stub() {
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onMessageChannelReady(Bundle extras) throws RemoteException {

            }

            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras) {
            }

            @Override
            public void onRelationshipValidationResult(int relation, Uri originalUri, boolean wasSuccessful, Bundle extras) throws RemoteException {
            }

            @Override
            public void extraCallback(String elementName, Bundle args) throws RemoteException {
            }

            @Override
            public void onPostMessage(String elementName, Bundle args) throws RemoteException {
            }
        };
        try {
            // A refused session and a remote failure both give null, so callers must check for it.
            if (!service.newSession(stub)) return null;
        } catch (RemoteException e) {
            return null;
        }

        return new CustomTabsSession(service, stub, componentName);
    }

    public boolean warmup(long flags) {
        try {
            // Warmup reports false when the remote call fails.
            return service.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }

}
