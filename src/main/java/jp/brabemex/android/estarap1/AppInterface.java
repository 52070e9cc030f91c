package jp.brabemex.android.estarap1;

import kotlin.Metadata;

@Metadata(mv = {1, 6, 0}, k = 1, xi = 48, d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000b\n\u0000\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H\u0016\u00a8\u0006\u0006"}, d2 = {"Ljp/brabemex/android/estarap1/AppInterface;", "", "leakCanaryNotification", "", "enable", "", "app_prodRelease"})
public abstract interface AppInterface {
    
    public abstract void leakCanaryNotification(boolean enable);
    
    @kotlin.Metadata(mv = {1, 6, 0}, k = 3, xi = 48)
    public final class DefaultImpls {
        // Default body of leakCanaryNotification: does nothing.
        public static void leakCanaryNotification(AppInterface appInterface, boolean enable) {}
    }
}
