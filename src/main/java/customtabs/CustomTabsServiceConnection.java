/*
 * Adapts the platform ServiceConnection. When the binder arrives, it is converted with asInterface
 * into the service interface and wrapped in a new client, with the bound name as its component
 * name. Subclasses then receive that client through their hook.
 */
package customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import android.support.customtabs.ICustomTabsService;

public abstract class CustomTabsServiceConnection implements ServiceConnection {

    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient customTabsClient);

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onCustomTabsServiceConnected(name, new CustomTabsClient(ICustomTabsService.Stub.asInterface(service), name));
    }

}
