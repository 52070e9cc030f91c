/*
 * Finds which browser package from a fixed candidate list offers a Custom Tabs service, by
 * querying the package manager with a service intent limited to each package in turn. The only
 * state is the context passed to the constructor.
 */
package jp.brabemex.android.estarap1.ui.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import kotlin.collections.CollectionsKt;

import java.util.Collection;

public final class CustomTabsManager {
    private final android.content.Context context;
    
    public CustomTabsManager(android.content.Context context) {
        super();
        this.context = context;
    }
    
    /**
     * Returns the first candidate browser package that provides a Custom Tabs service, or null.
     */
    public final java.lang.String getResolveBrowserPackage() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        // Candidates are tried in order and the first with a matching service wins; with this
        // single entry, the result is either that package or null.
        for (String packageName : CollectionsKt.listOf("com.android.chrome")) {
            Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(packageName);
            // An empty list means the package is not installed or offers no Custom Tabs service.
            Collection<ResolveInfo> services = packageManager.queryIntentServices(serviceIntent, 0);
            if (!services.isEmpty()) {
                return packageName;
            }
        }
        return null;
    }
}
